/*
 * Shows the account settings screen and sends each tap to another screen, a browser page or a
 * presenter. onViewCreated binds the row views and sets click handlers. It creates each presenter
 * only while its field is null, re-attaches all of them to every new view, and then renders the
 * stored auth method; onDestroyView detaches them again. Presenters report back through the view
 * callbacks, which update the row subtitles or push the next screen onto the host fragment
 * manager. The passport link is rechecked in onResume and on each back stack change while this
 * fragment is the topmost non-pager fragment. The arguments from newInstance select a
 * security-only layout and let onTimeout hand a result to the caller.
 */
package com.velnebex.smartcashier.screen.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.auth.SessionStore;
import app.checkout.AccountView;
import app.checkout.BiometricAuthenticator;
import app.checkout.BiometricView;
import app.checkout.SmsResendView;
import app.checkout.RefreshListener;
import app.checkout.SmsResendPresenter;
import app.checkout.SmsSettingPresenter;
import app.checkout.SmsSettingView;
import app.checkout.TimeoutListener;
import app.license.LicenseFragment;
import app.payment.PhoneNumberRegistrationFragment;
import app.terms.TermsFragment;
import app.walkthrough.WalkThroughFragment;
import smsverify.VerifySmsFragment;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.model.AppData;
import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity;
import com.velnebex.smartcashier.presenter.AccountPresenter;
import com.velnebex.smartcashier.presenter.AccountPresenter.MujiPassportIdStatus;
import com.velnebex.smartcashier.screen.accountinfo.AccountInfoViewFragment;
import com.velnebex.smartcashier.screen.authselectioncompleted.From;
import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment;
import com.velnebex.smartcashier.screen.creditcardlist.CreditCardListViewFragment;
import com.velnebex.smartcashier.screen.main.MainActivity;

import base.BaseFragment;
import timber.log.Timber;
import securitycheck.SecurityCheckViewFragment;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One instance implements all six callback interfaces, so it is the view for all four presenters
 * and also the target of the refresh and timeout callbacks.
 */
public final class AccountViewFragment extends BaseFragment implements AccountView, SmsSettingView, BiometricView, RefreshListener, SmsResendView, TimeoutListener {
    /**
     * Holds the factory; build instances through newInstance so that the arguments this screen
     * reads are present.
     */
    public static final Companion Companion = new Companion();
    /**
     * The only use here is a null check: when non-null, onViewCreated shows the linked subtitle,
     * otherwise the not-linked one. The NO_LINK status resets it to null.
     */
    @State
    public String mMujiPassportId;
    @State
    public boolean mReceiptPrinting;
    /** Rechecks the passport link on back stack changes; registered once, removed in onDestroy. */
    private final FragmentManager.OnBackStackChangedListener backStackListener = () -> refreshMujiPassportId(this);
    /**
     * PassportIdの状態.
     */
    private MujiPassportIdStatus mujiPassportIdStatus = MujiPassportIdStatus.ERROR;
    private TextView versionTextView;

    /**
     * Filled only by updateMujipayIdText, with the formatted pay id from SessionStore.
     */
    private TextView mujipayIdTextView;
    /**
     * クレジットカードボタン.
     */
    private LinearLayout creditLayout;
    /**
     * アカウント情報ボタン.
     */
    private LinearLayout accountInfoLayout;
    /**
     * 認証機能の利用ボタン.
     */
    private LinearLayout authMethodSettingLayout;
    /**
     * 変更のボタンレイアウト.
     */
    private LinearLayout changePhoneNumberLayout;
    /**
     * ご利用ガイドボタンレイアウト.
     */
    private LinearLayout walkThroughLayout;
    /**
     * アプリとプライバシーボタンレイアウト.
     */
    private LinearLayout privacyPolicyLayout;
    /**
     * 外部送信規定ボタンレイアウト.
     */
    private LinearLayout extSendPolicyLayout;
    /**
     * よくあるご質問ボタンレイアウト.
     */
    private LinearLayout faqLayout;
    /**
     * 利用規約ボタンレイアウト.
     */
    private LinearLayout termsOfServiceLayout;
    /**
     * ライセンスボタンレイアウト.
     */
    private LinearLayout licenseLayout;
    /**
     * PassportIdテキスト ビュー.
     */
    private TextView mujiPassportLinkTextView;
    /**
     * 認証機能の利用テキストフィールド.
     */
    private TextView authMethodSettingTextView;
    /**
     * 変更のテキストフィールド.
     */
    private TextView currentPhoneNumberTextView;
    /**
     * Passport Id Presenter.
     */
    private AccountPresenter accountPresenter;
    /**
     * SMS 設定 Presenter.
     */
    private SmsSettingPresenter smsSettingPresenter;
    /**
     * 指紋認証 Presenter.
     */
    private BiometricAuthenticator biometricPresenter;
    /**
     * SMS Resend Presenter.
     */
    private SmsResendPresenter smsResendPresenter;

    /**
     * The layout id goes to the base class, but onCreateView inflates its own layout and picks the
     * security-only one when the fragment was opened from the store QR code view.
     */
    public AccountViewFragment() {
        super(R.layout.account_view);
    }

    /**
     * 認証機能の利用 サブタイトル.
     *
     * @param value AuthMethod?
     * @return String
     */
    private String authMethodSubtitle(AuthMethod value) {
        String result;
        if (value == null) {
            return "";
        }
        switch (value) {
            case BIOMETRIC: {
                result = getString(R.string.AccountView_authMethodSetting_subtitle_text_biometric);
                break;
            }
            case PIN:
                result = getString(R.string.AccountView_authMethodSetting_subtitle_text_pin);
                break;
            case SMS: {
                // The SMS subtitle is first formatted with "-" in place of the phone number;
                // onSmsSettingLoaded later formats the same resource again with the contact token.
                // Arrays.copyOf only copies the one-element array that is passed as the varargs.
                String format = getString(R.string.AccountView_authMethodSetting_subtitle_text_sms);
                Object[] objectArray = {"-"};
                result = String.format(format, Arrays.copyOf(objectArray, objectArray.length));
                break;
            }
            // Any other enum constant gets an empty subtitle, just like null.
            default:
                result = "";
        }
        return result;
    }

    /**
     * PassportId サブタイトル
     *
     * @param value MujiPassportIdStatus
     * @return String
     */
    private String mujiPassportIdSubtitle(MujiPassportIdStatus value) {
        // The nested conditional maps LOADING, LINK and ERROR to their own messages and maps
        // anything else, NO_LINK or null, to the not-linked message, then wraps the result in the
        // account subtitle format.
        String string = getString(R.string.AccountView_account_subtitle_text, getString(value == MujiPassportIdStatus.LOADING ? R.string.AppMessage_account_loadingMujiPassportId : value == MujiPassportIdStatus.LINK ? R.string.AccountView_account_subtitle_text_alignment : value == MujiPassportIdStatus.ERROR ? R.string.AccountView_linkMujiPassport_subtitle_error : R.string.AccountView_account_subtitle_text_not_alignment));
        return string;
    }

    /**
     * アプリの表示フローの分岐。
     */
    private boolean isFromStoreQrCodeView() {
        // Reads the flag that newInstance stores; a fragment built without arguments counts as not
        // opened from the store QR code view.
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getBoolean("isFromStoreQrCodeViewKey") : false;
    }

    /**
     * 最上位の関数.
     *
     * @return Boolean
     */
    private boolean isTopOfBackStack() {
        // The host manager is set in onViewCreated; before that it is null, the check fails and no
        // passport recheck runs.
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return false;
        }
        // Pages hosted by the view pager ("f0", "f1") are not part of the back stack.
        ArrayList<Fragment> backStackFragments = new ArrayList<>();
        Iterator<Fragment> iterator = fragments.iterator();
        while (iterator.hasNext()) {
            Fragment fragmentInstance = iterator.next();
            String tag = fragmentInstance.getTag();
            if (!"f0".equals(tag) && !"f1".equals(tag)) {
                backStackFragments.add(fragmentInstance);
            }
        }
        if (backStackFragments.isEmpty()) {
            return false;
        }
        // Example: for fragments [f0, f1, this], the last remaining entry is this fragment, so the
        // result is true; after another screen is added on top, that screen is last and the result
        // is false.
        return backStackFragments.get(backStackFragments.size() - 1) instanceof AccountViewFragment;
    }

    /**
     * Passport Id.の設定
     */
    private static void refreshMujiPassportId(AccountViewFragment accountFragment) {
        // When another screen is on top, nothing happens. Otherwise the status becomes LOADING
        // before the request, so a later callback that carries a null status shows the loading
        // text.
        if (accountFragment.isTopOfBackStack()) {
            accountFragment.mujiPassportIdStatus = MujiPassportIdStatus.LOADING;
            AccountPresenter accountPresenter = accountFragment.accountPresenter;
            if (accountPresenter != null) {
                accountPresenter.checkPassportLink();
            }
        }
    }

    /**
     * クリックのリスナー。
     */
    private void setClickListeners() {
        // Each row gets a handler only if its view was found in the inflated layout. Every handler
        // is a static method that receives this fragment.
        LinearLayout linearLayout = this.creditLayout;
        if (linearLayout != null) {
            linearLayout.setClickable(true);
        }
        LinearLayout creditLayout = this.creditLayout;
        if (creditLayout != null) {

            creditLayout.setOnClickListener(v -> onCreditCardClicked(this, v));
        }
        LinearLayout accountInfoLayout = this.accountInfoLayout;
        if (accountInfoLayout != null) {

            accountInfoLayout.setOnClickListener(v -> onAccountInfoClicked(this, v));
        }
        LinearLayout authMethodSetting = this.authMethodSettingLayout;
        if (authMethodSetting != null) {

            authMethodSetting.setOnClickListener(v -> onAuthMethodSettingClicked(this, v));
        }
        LinearLayout changePhoneNumber = this.changePhoneNumberLayout;
        if (changePhoneNumber != null) {

            changePhoneNumber.setOnClickListener(v -> onChangePhoneNumberClicked(this, v));
        }
        LinearLayout walkThroughLayout = this.walkThroughLayout;
        if (walkThroughLayout != null) {

            walkThroughLayout.setOnClickListener(v -> onWalkThroughClicked(this, v));
        }
        LinearLayout privacyPolicy = this.privacyPolicyLayout;
        if (privacyPolicy != null) {

            privacyPolicy.setOnClickListener(v -> onPrivacyPolicyClicked(this, v));
        }
        LinearLayout extSendPolicy = this.extSendPolicyLayout;
        if (extSendPolicy != null) {

            extSendPolicy.setOnClickListener(v -> onExtSendPolicyClicked(this, v));
        }
        LinearLayout faqLayout = this.faqLayout;
        if (faqLayout != null) {

            faqLayout.setOnClickListener(v -> onFaqClicked(this, v));
        }
        LinearLayout termsOfServiceLayout = this.termsOfServiceLayout;
        if (termsOfServiceLayout != null) {

            termsOfServiceLayout.setOnClickListener(v -> onTermsOfServiceClicked(this, v));
        }
        LinearLayout licenseLayout = this.licenseLayout;
        if (licenseLayout != null) {

            licenseLayout.setOnClickListener(v -> onLicenseClicked(this, v));
        }
    }

    /**
     * The action depends on the stored auth method. A null method does nothing, and any
     * unhandled value throws IllegalArgumentException.
     */
    private static final void onAuthMethodSettingClicked(AccountViewFragment accountFragment, View it) {
        Context requireContext = accountFragment.requireContext();
        SessionStore obtain = SessionStore.Companion.obtain(requireContext);
        if (obtain.getAuthMethod() == null) {
            return;
        }
        switch (obtain.getAuthMethod()) {
            case PIN: {
                // The listener is registered before the confirm screen is pushed, under the same
                // key that the confirm fragment receives, so that its result reaches
                // ConfirmResultListener. Registering again for the same key replaces the earlier
                // listener.
                FragmentKt.setFragmentResultListener(accountFragment, "authMethodConfirmRequestKey", new ConfirmResultListener(accountFragment));
                ConfirmIdentifierViewFragment fragment = ConfirmIdentifierViewFragment.Companion.newInstance("authMethodConfirmRequestKey", false);
                String tag = fragment.getClass().getName();
                FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
                if (fragmentManager == null) {
                    return;
                }
                // The screen is added over R.id.main instead of replacing it, so this fragment
                // stays underneath. The back stack entry, named by the class name, pops back to
                // it.
                FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
                if (add == null) {
                    return;
                }
                FragmentTransaction addToBackStack = add.addToBackStack(tag);
                if (addToBackStack == null) {
                    return;
                }
                addToBackStack.commit();
                break;
            }
            case SMS: {
                // SMS path: asks for a new code; on success the presenter's callback onSmsResent
                // opens the verification screen.
                SmsResendPresenter smsResendPresenter = accountFragment.smsResendPresenter;
                if (smsResendPresenter != null) {
                    smsResendPresenter.resendSms();
                }
                break;
            }
            case BIOMETRIC: {
                // Biometric path: the result of the prompt comes back through onBiometricSuccess,
                // onNotEnrolled or onAuthFailed below.
                BiometricAuthenticator biometricAuthenticator = accountFragment.biometricPresenter;
                if (biometricAuthenticator != null) {
                    biometricAuthenticator.authenticate();
                }
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    private static final void onChangePhoneNumberClicked(AccountViewFragment accountFragment, View it) {
        // Uses the simple class name as tag and back stack name, while most other rows here use
        // the full class name.
        String tag = PhoneNumberRegistrationFragment.class.getSimpleName();
        FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, PhoneNumberRegistrationFragment.Companion.newInstance(true), tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    private static final void onWalkThroughClicked(AccountViewFragment accountFragment, View it) {
        // The usage guide is pushed over this screen with the same add-and-back-stack steps as the
        // other rows.
        WalkThroughFragment fragment = WalkThroughFragment.Companion.newInstance(false);
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    private static final void onPrivacyPolicyClicked(AccountViewFragment accountFragment, View it) {
        // Opens the privacy policy URL from string resources with ACTION_VIEW in whichever app
        // handles it.
        accountFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(accountFragment.getString(R.string.AccountView_privacy_policy_url))));
    }

    private static final void onExtSendPolicyClicked(AccountViewFragment accountFragment, View it) {
        // Same as the privacy row, using the external-transmission policy URL resource.
        accountFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(accountFragment.getString(R.string.AccountView_extSendPolicy_url))));
    }

    private static final void onFaqClicked(AccountViewFragment accountFragment, View it) {
        // Same as the privacy row, using the FAQ URL resource.
        accountFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(accountFragment.getString(R.string.AccountView_faq_url))));
    }

    private static final void onTermsOfServiceClicked(AccountViewFragment accountFragment, View it) {
        // Terms screen, pushed over R.id.main and tagged by its class name.
        TermsFragment fragment = TermsFragment.Companion.newInstance(1);
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    private static final void onLicenseClicked(AccountViewFragment accountFragment, View it) {
        // The license screen needs no arguments and is tagged by its class name.
        LicenseFragment fragment = new LicenseFragment();
        String tag = LicenseFragment.class.getName();
        FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    private static final void onCreditCardClicked(AccountViewFragment accountFragment, View it) {
        // Unlike the other rows, the card list goes into R.id.accountView. Its class-name tag is
        // what onResume looks up to refresh the list instead of rechecking the passport.
        CreditCardListViewFragment fragment = CreditCardListViewFragment.Companion.newInstance(true);
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.accountView, fragment, tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    private static final void onAccountInfoClicked(AccountViewFragment accountFragment, View it) {
        // The account info screen receives the fixed request key "requestKey" and is pushed over
        // this one.
        AccountInfoViewFragment fragment = AccountInfoViewFragment.Companion.newInstance("requestKey");
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = accountFragment.getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    /**
     * Passport Idを反映
     *
     * @param passportId String
     */
    private void showLinkedMujiPassportId(String passportId) {
        // Stores the rendered subtitle for the current status in the saved field, not passportId.
        // After recreation, onViewCreated only checks whether that field is non-null, so it shows
        // the linked text. Only AppData receives the raw passportId below.
        String it = this.mMujiPassportId = mujiPassportIdSubtitle(mujiPassportIdStatus);
        if (this.mujiPassportLinkTextView != null) {
            this.mujiPassportLinkTextView.setText(it);
        }
        AppData.MujiPassportIdStatus.Companion.linkPassportId(passportId);
    }

    /**
     * Fills the pay id row through the id format resource; does nothing when the layout has no
     * such view.
     */
    private void updateMujipayIdText() {
        TextView textView = mujipayIdTextView;
        if (textView != null) {
            Resources resources = getResources();
            Object[] objArr = new Object[1];
            Context requireContext = requireContext();
            SessionStore obtain = SessionStore.Companion.obtain(requireContext);
            objArr[0] = obtain != null ? obtain.getFormattedPayId() : null;
            textView.setText(resources.getString(R.string.AccountView_mujipay_id_text, objArr));
        }
    }

    /**
     * Opens the page that describes the daily verification limit; showSmsResendError attaches it
     * to the first button of the limit dialog.
     */
    private static final void onExceedLimitDetailClicked(AccountViewFragment accountFragment, DialogInterface dialog, int which) {
        accountFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(accountFragment.getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))));
    }

    @Override
    public void onSmsResent() {
        String verifySmsFragmentName = VerifySmsFragment.class.getSimpleName();
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {
                // replace removes whatever is in R.id.main before adding the verification screen
                // with From.SETTING. commitAllowingStateLoss still commits when the activity has
                // already saved its state, but that step is then not part of the saved state.
                FragmentTransaction replace = fragmentTransaction.replace(R.id.main, VerifySmsFragment.Companion.newInstance(From.SETTING));
                if (replace != null) {
                    FragmentTransaction addToBackStack = replace.addToBackStack(verifySmsFragmentName);
                    if (addToBackStack != null) {
                        addToBackStack.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    public void onError(MujiError error) {
        Timber.d("showSmsSettingError");
        Context it = getContext();
        if (it == null) {
            return;
        }
        SessionStore sessionPrefs = SessionStore.Companion.obtain(it);
        // Any stored auth method marks the phone row as failed, and only SMS also marks the auth
        // subtitle. With no stored method, both rows stay as they are.
        if (sessionPrefs != null) {
            AuthMethod authMethod = sessionPrefs.getAuthMethod();
            if (authMethod != null) {
                if (authMethod == AuthMethod.SMS) {
                    String string = getString(R.string.AccountView_authMethodSetting_subtitle_text_sms_error);
                    if (this.authMethodSettingTextView != null) {
                        this.authMethodSettingTextView.setText(string);
                    }
                }
                if (this.currentPhoneNumberTextView != null) {
                    this.currentPhoneNumberTextView.setText(getString(R.string.AccountView_changePhoneNumber_subtitle_text_error));
                }
            }
        }
    }

    public void showSmsResendError(MujiError error) {
        Timber.d("showSmsResendError");
        // Expects MainActivity as host, and the cast throws for any other activity; when detached,
        // nothing is shown.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Only the daily authentication limit error gets the two-button dialog with the detail
        // link and Close; every other error goes to the generic error display.
        if (MujiError.reachedTheMaximumNumberOfAuthenticationPerDay == error) {
            activity.showErrorDialog(error, R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                    (dialog, which) -> onExceedLimitDetailClicked(this, dialog, which), R.string.Shared_Close, null);
        } else {
            activity.showError(error, null);
        }
    }

    @Override
    public void onTimeout() {
        // Does nothing unless the fragment was opened from the store QR code view. In that case it
        // sends an empty result under the caller's key and immediately pops the top back stack
        // entry. A missing key throws IllegalArgumentException, and the pop happens only when a
        // host manager has been set.
        if (!isFromStoreQrCodeView()) {
            return;
        }
        Bundle arguments = getArguments();
        String string = arguments != null ? arguments.getString("requestKey") : null;
        if (string != null) {
            FragmentKt.setFragmentResult(this, string, BundleKt.bundleOf());
            FragmentManager fragmentManager = getHostFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.popBackStackImmediate();
                return;
            }
            return;
        }
        throw new IllegalArgumentException("requestKey must be set.");
    }

    @Override
    public void onBiometricSuccess() {
        // After a passed biometric check, pushes the security check screen, the same screen that
        // ConfirmResultListener opens after a passed PIN check.
        SecurityCheckViewFragment fragment = SecurityCheckViewFragment.Companion.newInstance();
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction add = fragmentManager.beginTransaction().add(R.id.main, fragment, tag);
        if (add == null) {
            return;
        }
        FragmentTransaction addToBackStack = add.addToBackStack(tag);
        if (addToBackStack == null) {
            return;
        }
        addToBackStack.commit();
    }

    @Override
    public void onNotEnrolled() {
        AccountPresenter accountPresenter = this.accountPresenter;
        // When no biometric is enrolled, asks the presenter to apply the auth method again.
        if (accountPresenter != null) {
            accountPresenter.applyAuthMethod();
        }
    }

    /**
     * A failed biometric attempt changes nothing on this screen.
     */
    @Override
    public void onAuthFailed() {
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void refresh() {
        // After the identity check was changed: shows the new method.
        if (accountPresenter != null) {
            accountPresenter.applyAuthMethod();
        }
    }

    public void showSecuritySettings() {
        Timber.d("showSecuritySettings");
        // Hands the security settings off to MainActivity, and does nothing while detached.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showSecuritySettings();
        }
    }

    @Override
    public void showError(MujiError error) {
        Timber.d("showError");
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showError(error, null);
        }
    }

    @Override
    public void onAuthMethod(AuthMethod value) {
        // The auth subtitle follows the method, and the phone row is reset to the "-" placeholder
        // until the SMS settings arrive.
        if (this.authMethodSettingTextView != null) {
            this.authMethodSettingTextView.setText(authMethodSubtitle(value));
        }
        TextView textView2 = this.currentPhoneNumberTextView;
        if (textView2 != null) {
            String string = getString(R.string.AccountView_changePhoneNumber_subtitle_text);
            Object[] objArr = {"-"};
            String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
            textView2.setText(format);
        }
        // From the store QR code view, settings load only for SMS, so for PIN or biometric the
        // phone row keeps "-". Elsewhere they always load, so the phone row is filled whatever the
        // method.
        if (isFromStoreQrCodeView()) {
            if (value != AuthMethod.SMS) {
                return;
            }
            SmsSettingPresenter smsSettingPresenter = this.smsSettingPresenter;
            if (smsSettingPresenter == null) {
                return;
            }
            smsSettingPresenter.loadSmsSetting();
            return;
        }
        if (this.smsSettingPresenter != null) {
            this.smsSettingPresenter.loadSmsSetting();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Timber.d("onCreateView");
        // Inflates the reduced security-only layout when opened from the store QR code view. Any
        // row missing from the chosen layout leaves its field null, and the null checks throughout
        // allow for that.
        return inflater.inflate(isFromStoreQrCodeView() ? R.layout.account_only_security_view : R.layout.account_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener here rather than in onDestroyView, because it is registered only
        // while the account presenter is missing and so lasts across view recreation.
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears each presenter's view reference but keeps the presenters in their fields;
        // onViewCreated attaches them again to the next view.
        AccountPresenter accountPresenter = this.accountPresenter;
        if (accountPresenter != null) {
            accountPresenter.setView(null);
        }
        SmsSettingPresenter smsSettingPresenter = this.smsSettingPresenter;
        if (smsSettingPresenter != null) {
            smsSettingPresenter.setView(null);
        }
        if (this.biometricPresenter != null) {
            this.biometricPresenter.setView(null);
        }
        SmsResendPresenter smsResendPresenter = this.smsResendPresenter;
        if (smsResendPresenter != null) {
            smsResendPresenter.attachView(null);
        }
    }

    @Override
    public void onResume() {
        Fragment findFragmentByTag;
        super.onResume();
        Timber.d("onResume");
        // A null presenter means onViewCreated had no activity to create it with, so nothing is
        // refreshed.
        if (this.accountPresenter == null) {
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager != null) {
            // While the card list is in the host manager, only its list is refreshed, and the
            // passport and auth method checks are skipped.
            findFragmentByTag = fragmentManager.findFragmentByTag(CreditCardListViewFragment.class.getName());
        } else {
            findFragmentByTag = null;
        }
        CreditCardListViewFragment creditCardListViewFragment = (CreditCardListViewFragment) findFragmentByTag;
        if (creditCardListViewFragment != null) {
            creditCardListViewFragment.refreshCardList();
            return;
        }
        // Otherwise, every resume marks the passport LOADING, requests the link status and applies
        // the auth method again.
        this.mujiPassportIdStatus = MujiPassportIdStatus.LOADING;
        AccountPresenter accountPresenter = this.accountPresenter;
        if (accountPresenter != null) {
            accountPresenter.checkPassportLink();
        }
        AccountPresenter accountPresenter2 = this.accountPresenter;
        if (accountPresenter2 != null) {
            accountPresenter2.applyAuthMethod();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Icepick writes mMujiPassportId and mReceiptPrinting into outState; onViewCreated reads
        // them back before it binds the views.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("onViewCreated");
        // Restores before the rows are bound so the initial passport subtitle sees the saved id; a
        // null bundle leaves the fields unchanged.
        Icepick.restoreInstanceState(this, savedInstanceState);
        this.creditLayout = (LinearLayout) view.findViewById(R.id.credit);
        this.accountInfoLayout = (LinearLayout) view.findViewById(R.id.accountInfo);
        this.authMethodSettingLayout = (LinearLayout) view.findViewById(R.id.authMethodSetting);
        this.changePhoneNumberLayout = (LinearLayout) view.findViewById(R.id.changePhoneNumber);
        this.walkThroughLayout = (LinearLayout) view.findViewById(R.id.walkThrough);
        this.privacyPolicyLayout = (LinearLayout) view.findViewById(R.id.privacyPolicy);
        this.extSendPolicyLayout = (LinearLayout) view.findViewById(R.id.extSendPolicy);
        this.faqLayout = (LinearLayout) view.findViewById(R.id.faq);
        this.termsOfServiceLayout = (LinearLayout) view.findViewById(R.id.termsOfService);
        this.licenseLayout = (LinearLayout) view.findViewById(R.id.license);
        this.mujiPassportLinkTextView = (TextView) view.findViewById(R.id.mujiPassportLinkTextField);
        this.authMethodSettingTextView = (TextView) view.findViewById(R.id.authMethodSettingTextField);
        this.currentPhoneNumberTextView = (TextView) view.findViewById(R.id.currentPhoneNumberTextField);
        this.versionTextView = (TextView) view.findViewById(R.id.version);
        mujipayIdTextView = (TextView) view.findViewById(R.id.mujipayId);
        setClickListeners();
        TextView textView = this.mujiPassportLinkTextView;
        if (textView != null) {
            // Initial passport text until the check answers: linked when an id was saved,
            // otherwise not linked.
            textView.setText(mujiPassportIdSubtitle(this.mMujiPassportId != null ? MujiPassportIdStatus.LINK : MujiPassportIdStatus.NO_LINK));
        }
        if (this.versionTextView != null) {
            // Fills the version row through the version format resource, using a fixed string.
            this.versionTextView.setText(getResources().getString(R.string.AccountView_version_text, "1.0.4"));
        }
        updateMujipayIdText();
        // Runs while the account presenter is null, normally on the first view only, so the host
        // manager and the back stack listener are set once and paired with the removal in
        // onDestroy. The host is the activity's support fragment manager, so every screen pushed
        // from here is added at activity level.
        if (this.accountPresenter == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                this.accountPresenter = new AccountPresenter(activity);
                AccountPresenter accountPresenter = this.accountPresenter;
                if (accountPresenter != null) {
                    accountPresenter.setView(this);
                }
            }
            FragmentActivity activity2 = getActivity();
            setHostFragmentManager(activity2 != null ? activity2.getSupportFragmentManager() : null);
            FragmentManager fragmentManager = getHostFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.addOnBackStackChangedListener(backStackListener);
            }
        }
        // Each of these presenters is created once per fragment instance; BiometricAuthenticator
        // keeps the context and activity it received at creation.
        if (this.smsSettingPresenter == null) {
            SmsSettingPresenter smsSettingPresenter = new SmsSettingPresenter();
            this.smsSettingPresenter = smsSettingPresenter;
            if (smsSettingPresenter != null) {
                smsSettingPresenter.setView(this);
            }
        }
        if (this.biometricPresenter == null) {
            BiometricAuthenticator biometricAuthenticator = new BiometricAuthenticator(getContext(), getActivity());
            this.biometricPresenter = biometricAuthenticator;
            if (biometricAuthenticator != null) {
                biometricAuthenticator.setView(this);
            }
        }
        if (this.smsResendPresenter == null) {
            SmsResendPresenter smsResendPresenter = new SmsResendPresenter();
            this.smsResendPresenter = smsResendPresenter;
            if (smsResendPresenter != null) {
                smsResendPresenter.attachView(this);
            }
        }
        // onDestroyView detached the kept presenters, so each new view attaches them again.
        if (this.accountPresenter != null) {
            this.accountPresenter.setView(this);
        }
        // These three are non-null here because the blocks above create them.
        this.smsSettingPresenter.setView(this);
        this.biometricPresenter.setView(this);
        this.smsResendPresenter.attachView(this);
        Context requireContext = requireContext();
        SessionStore obtain = SessionStore.Companion.obtain(requireContext);
        // Renders the auth method stored in SessionStore at once, which also starts the SMS
        // settings load under onAuthMethod's rules.
        onAuthMethod(obtain.getAuthMethod());
    }

    @Override
    public void onAuthenticated() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.onAuthenticated();
        }
    }

    @Override
    public void onPassportStatus(MujiPassportIdStatus value, String passportId) {
        // Ignored when the layout has no passport row. A null status keeps the previous one, for
        // example the LOADING set by onResume.
        if (this.mujiPassportLinkTextView == null) {
            return;
        }
        if (value != null) {
            this.mujiPassportIdStatus = value;
        }
        switch (this.mujiPassportIdStatus) {
            case LOADING: {
                TextView textView = this.mujiPassportLinkTextView;
                if (textView != null) {
                    textView.setText(mujiPassportIdSubtitle(this.mujiPassportIdStatus));
                    return;
                }
                return;
            }
            case ERROR: {
                TextView textView2 = this.mujiPassportLinkTextView;
                if (textView2 != null) {
                    textView2.setText(mujiPassportIdSubtitle(this.mujiPassportIdStatus));
                    return;
                }
                return;
            }
            case NO_LINK: {
                // NO_LINK clears the saved id so that a recreated view shows not linked, and
                // records NOT_LINK in AppData when its instance exists.
                this.mMujiPassportId = null;
                if (this.mujiPassportLinkTextView != null) {
                    this.mujiPassportLinkTextView.setText(mujiPassportIdSubtitle(this.mujiPassportIdStatus));
                }
                AppData navLocal = AppData.Companion.getInstance();
                if (navLocal == null) {
                    return;
                }
                navLocal.setPassportIdStatus(AppData.MujiPassportIdStatus.NOT_LINK);
                return;
            }
            case LINK: {
                // LINK sets the row text and passes passportId on to AppData.
                showLinkedMujiPassportId(passportId);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public String getTitle() {
        String string = getString(R.string.AccountView_title);
        return string;
    }

    @Override
    public void onSmsSettingLoaded(SmsSettingEntity entity) {
        Context it = getContext();
        if (it == null) {
            return;
        }
        SessionStore sessionPrefs = SessionStore.Companion.obtain(it);
        if (sessionPrefs != null) {
            AuthMethod authMethod = sessionPrefs.getAuthMethod();
            if (authMethod != null) {
                if (authMethod == AuthMethod.SMS) {
                    String string = getString(R.string.AccountView_authMethodSetting_subtitle_text_sms);
                    // The contact token replaces the "-" that onAuthMethod set. The auth subtitle
                    // is changed only for SMS, and the phone row whenever any method is stored; a
                    // null entity passes null to the format.
                    Object[] objArr = {entity != null ? entity.getContactToken() : null};
                    String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
                    if (this.authMethodSettingTextView != null) {
                        this.authMethodSettingTextView.setText(format);
                    }
                }
                TextView textView2 = this.currentPhoneNumberTextView;
                if (textView2 != null) {
                    String string2 = getString(R.string.AccountView_changePhoneNumber_subtitle_text);
                    Object[] objArr2 = {entity != null ? entity.getContactToken() : null};
                    String format2 = String.format(string2, Arrays.copyOf(objArr2, objArr2.length));
                    textView2.setText(format2);
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stateのインスタンス
         *
         * @param requestKey String
         * @param isFromStoreQrCodeView Boolean
         * @return AccountViewFragment
         */
        public AccountViewFragment newInstance(String requestKey, boolean isFromStoreQrCodeView) {
            // Stores requestKey, which onTimeout reads, and the store QR flag, which controls the
            // layout and when SMS settings load.
            AccountViewFragment fragment = new AccountViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("requestKey", requestKey);
            bundle.putBoolean("isFromStoreQrCodeViewKey", isFromStoreQrCodeView);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
