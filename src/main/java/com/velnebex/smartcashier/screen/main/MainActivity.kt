/*
 * Hosts the cashier screens in one activity. It places TopFragment in the main container, shows
 * and removes a loading overlay, and sends most dialog requests through showResDialogFull and
 * showDialogFull, which build a non-cancelable AlertDialog and keep it in dialog; many public
 * methods just forward to these builders under other names. Back presses go through handleBackKey,
 * which backLocked can block. onStop sets a deadline from timeoutMinutes, Icepick keeps it across
 * recreation, and onStart pops the fragment back stack to its root once the deadline has passed,
 * unless onCreate found the device rooted.
 */
package com.velnebex.smartcashier.screen.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import app.checkout.TimeoutListener
import app.checkout.RefreshListener
import icepick.Icepick
import icepick.State
import java.io.File
import java.io.IOException
import java.util.Date
import loading.LoadingFragment
import timber.log.Timber
import tab.PagesFragment
import tab.TabFragment
import app.top.TopFragment

class MainActivity : AppCompatActivity() {

    companion object

    /**
     * Assigned in onCreate; until then every call made through it with ?. does nothing.
     */
    private var fragmentManager: FragmentManager? = null
    var pages: PagesFragment? = null
    /**
     * Set true by showInputScreen, read by needsReload and overwritten by setProgressVisible.
     */
    var inputScreenShown = false
    /**
     * While true, handleBackKey returns at once, so back presses are swallowed.
     */
    var backLocked = false

    /**
     * Holds only the most recently shown dialog, because each show overwrites it; dismissDialog
     * and onDestroy can only close that one.
     */
    private var dialog: AlertDialog? = null
    var pager: ViewPager2? = null
    /**
     * Computed once in onCreate; when true, onStart skips the background-timeout reset.
     */
    private var rooted = false
    /**
     * Returns true at the first listed path that exists, where a SecurityException counts as
     * absent; failing that, looks for a file named su in each PATH directory.
     */
    private fun checkSuBinaries(): Boolean {
        val locations =
            arrayOf(
                "/system/app/Superuser.apk",
                "/system/etc/init.d/99SuperSUDaemon",
                "/dev/com.koushikdutta.superuser.daemon/",
                "/system/xbin/daemonsu",
                "/system/xbin/busybox",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/su",
                "/data/local/xbin/su",
            )
        locations.forEach {
            val file = File(it)
            val exists = try {
                file.exists()
            } catch (e: SecurityException) {
                // not accessible, treated as absent
                false
            }
            if (exists) return true
        }
        // PATH is split on colons; when PATH is unset, the list holds one empty entry, so the loop
        // below still runs once.
        val pathToSu = System.getenv("PATH")?.split(":") ?: listOf("")
        return pathToSu.any {
            try {
                File(it, "su").exists()
            } catch (e: SecurityException) {
                false
            }
        }
    }


    /**
     * If starting "su" succeeds, the process is destroyed at once and the device counts as rooted;
     * an IOException or any other exception (the latter logged) falls back to checkSuBinaries.
     */
    private fun isDeviceRooted(): Boolean {
        var rooted = false
        try {
            val process = Runtime.getRuntime().exec("su")
            process.destroy()
            rooted = true
        } catch (e: IOException) {
            // not rooted
        } catch (e: Exception) {
            Timber.e(e, "fail su command")
        }
        if (!rooted) {
            rooted = checkSuBinaries()
        }
        return rooted
    }


    /**
     * Icepick reads and writes this field directly through MainActivity$$Icepick; it stays null
     * until an onStop runs with timeoutMinutes set.
     */
    @JvmField
    @State
    var backgroundTimeoutDeadline: Date? = null
    /**
     * Set only by setStoreName and not saved in the instance state; while null, onStop leaves the
     * deadline as it was.
     */
    var timeoutMinutes: Int? = null

    /**
     * 現在表示されているページか
     */
    fun isPageCurrent(page: Int): Boolean {
        // With no pager, currentItem is null, so this is false for every page.
        return page == pager?.currentItem
    }

    fun showLoadingFragment() {
        // The tag check keeps at most one loading overlay; commitAllowingStateLoss lets this run
        // even after the state has been saved.
        if (fragmentManager?.findFragmentByTag(LoadingFragment::class.java.name) != null) {
            return
        }
        fragmentManager
            ?.beginTransaction()
            ?.add(
                R.id.main,
                LoadingFragment(),
                LoadingFragment::class.java.name
            )
            ?.commitAllowingStateLoss()
    }

    fun removeLoadingFragment() {
        fragmentManager?.findFragmentByTag(LoadingFragment::class.java.name)?.let {
            fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
        }
    }

    fun showInputScreen() {
        inputScreenShown = true
        // Jumps to page 1 without a smooth-scroll animation.
        pager?.setCurrentItem(1, false)
    }

    private fun isTimeoutExpired(): Boolean {
        // No recorded deadline means the timeout never counts as expired.
        if (backgroundTimeoutDeadline == null) return false

        val currentDate: Date = Date(System.currentTimeMillis())
        // Expired when now is at or after the deadline: a deadline of t and a check at exactly t
        // gives not-before, so true.
        return !currentDate.before(backgroundTimeoutDeadline!!)
    }

    private fun resetToRoot() {
        // バックスタックが無い場合は何もしない
        val stackCount = fragmentManager?.backStackEntryCount ?: 0
        if (stackCount == 0) {
            return
        }

        // The reset happens only while page 0 is showing; on any other page the back stack is left
        // alone.
        if (isPageCurrent(0)) {
            // Closes the tracked dialog first, so a dialog from a deeper screen does not stay over
            // the root.
            dismissDialog()
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The fragments that
            // implement RefreshListener are then asked to refresh.
            fragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentManager?.fragments?.forEach { fragment ->
                if (fragment is RefreshListener) {
                    fragment.refresh()
                }
            }
        }
    }

    private fun dismissDialog() {
        val d = dialog ?: return
        d.dismiss()
        dialog = null
    }

    /**
     * A title id of 0 means no title. OK resets to root only for MujiError.invalidCart. Because
     * the dialog can't be cancelled, onDismiss runs only after OK is tapped.
     */
    fun showErrorDialog(error: MujiError?, onDismiss: DialogInterface.OnDismissListener? = null) {
        val builder = AlertDialog.Builder(this)
        val title = MujiError.toDialogTitleResId(error)
        if (title != 0) {
            builder.setTitle(title)
        }
        builder.setMessage(MujiError.toMessageResId(error))
        builder.setPositiveButton(R.string.Shared_OK) { _, _ ->
            when (error) {
                MujiError.invalidCart -> {
                    resetToRoot()
                }
                else -> {
                }
            }
        }
        onDismiss?.let { builder.setOnDismissListener(it) }
        builder.setCancelable(false)
        dialog = builder.show()
    }

    fun showResDialog(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?
    ) {
        showResDialogFull(titleResId, msgResId, positiveResId, positiveListener, null, null, null)
    }

    fun showErrorDialogWithButtons(
        error: MujiError?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?
    ) {
        showResDialogFull(
            MujiError.toDialogTitleResId(error),
            MujiError.toMessageResId(error),
            positiveResId,
            positiveListener,
            negativeResId,
            negativeListener,
            null
        )
    }

    fun showErrorDialogWithDismiss(
        error: MujiError?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        showResDialogFull(
            MujiError.toDialogTitleResId(error),
            MujiError.toMessageResId(error),
            positiveResId,
            positiveListener,
            negativeResId,
            negativeListener,
            dismissListener
        )
    }

    fun showResDialogFull(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        val message = msgResId?.let {
            this.getString(it)
        }
        showDialogFull(
            titleResId,
            message,
            positiveResId,
            positiveListener,
            negativeResId,
            negativeListener,
            dismissListener
        )
    }

    fun showDialogFull(
        titleResId: Int?,
        msgStr: String?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) {
        val builder = AlertDialog.Builder(this)
        // A title id of 0 is ignored the same way as null.
        titleResId?.takeIf { it != 0 }?.let {
            builder.setTitle(it)
        }
        msgStr?.let {
            builder.setMessage(msgStr)
        }
        positiveResId?.let {
            // The wrapper shows the button even when positiveListener is null; tapping it then
            // only closes the dialog.
            builder.setPositiveButton(it) { dialogInterface: DialogInterface, i: Int ->
                positiveListener?.onClick(dialogInterface, i)
            }
        }
        negativeResId?.let {
            builder.setNegativeButton(it) { dialogInterface: DialogInterface, i: Int ->
                negativeListener?.onClick(dialogInterface, i)
            }
        }
        dismissListener?.let {
            builder.setOnDismissListener(it)
        }
        // If both button ids are null, the dialog has no buttons and can't be cancelled, so it
        // stays until code dismisses it (resetToRoot or onDestroy).
        builder.setCancelable(false)
        dialog = builder.show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        rooted = isDeviceRooted()
        // Restores backgroundTimeoutDeadline from the bundle; with a null bundle the injector
        // leaves the field as it is.
        Icepick.restoreInstanceState(this, bundle)
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        setContentView(R.layout.activity_main)
        fragmentManager = this.supportFragmentManager

        // Added only on first creation; on recreation the fragment manager restores the existing
        // fragments, so adding again would stack a second TopFragment.
        if (bundle == null) {
            fragmentManager
                ?.beginTransaction()
                ?.add(R.id.main, TopFragment.newInstance(rooted))
                ?.commit()
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback is disabled while handleBackKey runs so that the dispatcher's
                    // onBackPressed in its else branch skips this callback and does the default
                    // back action; left enabled, that call would re-enter handleBackKey without
                    // end.
                    isEnabled = false
                    this@MainActivity.handleBackKey()
                    isEnabled = true
                }
            },
        )
    }

    fun showBiometricErrorDialog() {
        showResDialogFull(
            R.string.BiometricSettings_error_dialog_title,
            R.string.BiometricSettings_error_dialog_message,
            R.string.Shared_OK,
            null,
            null,
            null,
            null
        )
    }

    fun showBiometricSettingsDialog() {
        showResDialogFull(
            R.string.BiometricSettings_security_settings_dialog_title,
            R.string.BiometricSettings_security_settings_dialog_message,
            R.string.Shared_OK,
            null,
            null,
            null,
            null
        )
    }

    // The names the screens call these by.

    fun showError(error: MujiError?, onDismiss: DialogInterface.OnDismissListener? = null) =
        showErrorDialog(error, onDismiss)

    /**
     * These overloads are told apart by the type of the first argument, MujiError or Int, and by
     * the parameter count.
     */
    fun showErrorDialog(
        error: MujiError?,
        positiveButtonTitle: Int?,
        positiveButtonClickListener: DialogInterface.OnClickListener?,
        negativeButtonTitle: Int?,
        negativeButtonClickListener: DialogInterface.OnClickListener?
    ) = showErrorDialogWithButtons(
        error, positiveButtonTitle, positiveButtonClickListener, negativeButtonTitle, negativeButtonClickListener
    )

    fun showErrorDialog(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?
    ) = showResDialog(titleResId, msgResId, positiveResId, positiveListener)

    fun showRetryDialog(
        error: MujiError?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?
    ) = showErrorDialogWithButtons(error, positiveResId, positiveListener, negativeResId, negativeListener)

    fun showDialog(
        error: MujiError?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?
    ) = showErrorDialogWithButtons(error, positiveResId, positiveListener, negativeResId, negativeListener)

    fun showChoiceDialog(
        error: MujiError?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) = showErrorDialogWithDismiss(
        error, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    fun showDialog(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) = showResDialogFull(
        titleResId, msgResId, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    fun showAlert(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) = showResDialogFull(
        titleResId, msgResId, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    fun showConfirmDialog(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) = showResDialogFull(
        titleResId, msgResId, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    fun showCloseConfirmDialog(
        titleResId: Int?,
        msgResId: Int?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) = showResDialogFull(
        titleResId, msgResId, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    fun showMessageDialog(
        titleResId: Int?,
        msgStr: String?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) = showDialogFull(
        titleResId, msgStr, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    fun showCartDialog(
        titleResId: Int?,
        msgStr: String?,
        positiveResId: Int?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeResId: Int?,
        negativeListener: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?
    ) = showDialogFull(
        titleResId, msgStr, positiveResId, positiveListener, negativeResId, negativeListener, dismissListener
    )

    // A biometric prompt that ends locked out (BiometricView.onAuthenticated) or fails.
    fun onBiometricError() = showBiometricErrorDialog()

    /**
     * onAuthenticated and closeScreen both show the same biometric error dialog as
     * onBiometricError.
     */
    fun onAuthenticated() = showBiometricErrorDialog()

    fun closeScreen() = showBiometricErrorDialog()

    // No biometrics enrolled on the device.
    fun showSecuritySettings() = showBiometricSettingsDialog()

    fun openSecuritySettings() = showBiometricSettingsDialog()

    fun hasAccess(page: Int): Boolean = isPageCurrent(page)

    fun isTabSelected(page: Int): Boolean = isPageCurrent(page)

    // After a payment the history page is shown and asked to reload.
    fun onPaymentFinished() = showInputScreen()

    /**
     * True after showInputScreen until setProgressVisible(false) clears it.
     */
    fun needsReload(): Boolean = inputScreenShown

    fun setProgressVisible(reload: Boolean) {
        inputScreenShown = reload
    }

    // The back key is ignored while the payment QR code is shown, until the payment completes.
    fun setQrCodeMode(locked: Boolean) {
        // setQrCodeMode and setPaymentInProgress write the same flag, so the last call wins; false
        // from either one unlocks back even if the other set true.
        backLocked = locked
    }

    fun setPaymentInProgress(locked: Boolean) {
        backLocked = locked
    }

    // The checked-in store's auto-checkout minutes set the background timeout.
    fun setStoreName(minutes: Int?) {
        // Only stores the minutes; they take effect at the next onStop.
        timeoutMinutes = minutes
    }

    private fun handleBackKey() {
        if (backLocked) {
            return
        }
        // A back stack count of 0 looks up the fragment in R.id.tab; otherwise the top entry's
        // name is used.
        val stackCount = fragmentManager?.backStackEntryCount ?: 0
        val currentFragment =
            when (stackCount) {
                0 -> {
                    // Fragmentのバックスタックが無い場合はR.id.tabのFragmentを取得
                    supportFragmentManager.findFragmentById(R.id.tab) ?: return
                }
                else -> {
                    // The entry name is looked up as a fragment tag, so entries must be added
                    // under the same string as their fragment's tag; a null or unmatched name
                    // gives null and falls to the default back action.
                    val entryName = fragmentManager?.getBackStackEntryAt(stackCount - 1)?.name
                    supportFragmentManager.findFragmentByTag(entryName)
                }
            }
        // TimeoutListener is checked first, so a fragment that is both a TimeoutListener and a
        // TabFragment gets onTimeout, not finish.
        when (currentFragment) {
            is TimeoutListener -> {
                currentFragment.onTimeout()
            }
            is TabFragment -> {
                finish()
            }
            else -> {
                this.onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing so that its window does not outlive the
        // destroyed activity.
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes backgroundTimeoutDeadline into outState through the Icepick injector.
        Icepick.saveInstanceState(this, outState)
    }

    override fun onStart() {
        super.onStart()
        // On a device found rooted, an expired deadline never resets the screens.
        if (rooted) return
        if (this.isTimeoutExpired()) {
            resetToRoot()
        }
    }

    override fun onStop() {
        super.onStop()
        // With timeoutMinutes = 1 the deadline equals the stop time, so any restart counts as
        // expired; with 0 it is one minute before. The product is computed as an Int, so values of
        // 35793 minutes or more wrap around.
        timeoutMinutes?.let {
            // The deadline is timeoutMinutes - 1 minutes after the stop time; with
            // timeoutMinutes = 15 that is 14 minutes.
            backgroundTimeoutDeadline = Date(System.currentTimeMillis() + (60 * 1000 * (it - 1)))
            Timber.d("after Time = $backgroundTimeoutDeadline")
        }
    }
}
