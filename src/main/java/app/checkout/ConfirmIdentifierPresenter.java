/*
 * Runs the PIN confirmation screen. The phase field decides whether an entered PIN is checked, and
 * each decision reads or writes the miss count and lock limit date that SessionStore keeps for the
 * current context. A wrong PIN raises the count. Reaching the threshold stores a limit date, and
 * lockIfNeeded then shows LOCK and starts a CountdownTimer whose onResult reopens INPUT. Biometric
 * prompts and delayed view refreshes are posted to a main-looper Handler, so they run after the
 * calling method has returned. A view must be set before load or PIN entry, and setView(null)
 * drops the context and stops the timer.
 */
package app.checkout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import b6.FeedbackUtil;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment;
import com.velnebex.smartcashier.utility.BiometricUtil;

import timber.log.Timber;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import app.auth.CountdownTimer;
import app.auth.SessionStore;

/**
 * Presenter for the PIN confirmation screen. It switches between INPUT and LOCK phases, counts
 * wrong PINs in SessionStore, and after the fifth miss locks entry for 10 minutes. It also offers
 * biometric sign-in when the user has not opted out and biometrics are enrolled.
 */
public final class ConfirmIdentifierPresenter implements CountdownTimer.ExpiryListener {

    /**
     * Static holder instance; Companion declares nothing but its private constructor.
     */
    public static final Companion Companion = new Companion();

    /**
     * Null until load, lockIfNeeded, onResult or a PIN result sets it, and headerTextFor throws
     * IllegalStateException when asked to render null. onPinEntered compares PINs only while this
     * is INPUT.
     */
    private ConfirmIdentifierViewFragment.Phase phase;
    /**
     * Non-null only while a lock countdown runs; stopTimer stops and clears it, and lockIfNeeded
     * stops any previous timer before replacing it.
     */
    private CountdownTimer pinLockTimer;

    /**
     * Bound to the main looper, so posted biometric prompts and delayed refreshes run on the main
     * thread after the current call returns.
     */
    private final Handler handler;

    private ConfirmIdentifierView view;
    private Context context;
    /**
     * Holds an activity, which authenticateBiometric hands to BiometricUtil as the host of the
     * prompt.
     */
    private FragmentActivity fragmentManager;

    /**
     * Context and fragment manager are kept until setView(null) clears them. Every SessionStore
     * lookup below dereferences context, so these methods need an attached presenter.
     */
    public ConfirmIdentifierPresenter(Context context, FragmentActivity fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        handler = new Handler(Looper.getMainLooper());
    }

    // Expiry callback -> trigger UI update
    @Override
    public void onResult(boolean isSuccess) {
        // Receives the CountdownTimer result: true reopens INPUT and clears the miss count, while
        // false keeps LOCK.
        Timber.d("onFinish: %s", isSuccess);
        phase = (isSuccess == true)
                ? ConfirmIdentifierViewFragment.Phase.INPUT
                : ConfirmIdentifierViewFragment.Phase.LOCK;

        // Reset state as needed
        if (isSuccess == true) {
            // Clearing the count before headerTextFor runs makes the INPUT header use the plain
            // prompt instead of the remaining-attempts text.
            SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
            Context mContext = this.context;
            Intrinsics.checkNotNull(mContext);
            instanceHolder.obtain(mContext).resetMissCount();
        }

        ConfirmIdentifierView callback = view;
        if (callback != null) {
            // checkBiometric is called before updateState, but the prompt itself is posted, so the
            // screen update happens first.
            checkBiometric();
            view.updateState(isSuccess, headerTextFor(phase), phase);
        }
    }

    /**
     * Prompts only when not locked, biometrics are not turned off in SessionStore, and the lock
     * status is Enrolled. The prompt is posted, so it starts after the current call has returned.
     */
    public void checkBiometric() {
        // While locked, no progress is shown and no prompt is posted.
        if (isLocked()) {
            return;
        }
        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context mContext = this.context;
        Intrinsics.checkNotNull(mContext);
        SessionStore sessionPrefs = instanceHolder.obtain(mContext);
        Intrinsics.checkNotNull(sessionPrefs);
        if (sessionPrefs.isNotBiometric()) {
            return;
        }
        // Check status
        BiometricUtil biometrics = BiometricUtil.instance;
        Context mContext2 = this.context;
        Intrinsics.checkNotNull(mContext2);
        if (biometrics.getLockStatus(mContext2) != BiometricUtil.LockStatus.Enrolled) {
            return;
        }

        // Call the biometric API
        if (view != null) {
            // BiometricCallback hides this progress indicator in both of its outcomes.
            view.showProgress();
        }
        final ConfirmIdentifierPresenter presenter = this;
        // The lambda passes the presenter along, so the static authenticateBiometric reads
        // fragmentManager when the message runs, not when it is posted.
        handler.post(() -> authenticateBiometric(presenter));
    }

    /**
     * Sets the phase from the stored limit date, then tidies the miss count according to
     * fromPhase. When fromPhase is null and there is no lock, a count of 5 or more is reset. When
     * fromPhase is LOCK and the lock has passed, the count is always reset. When fromPhase is
     * INPUT, the count is left unchanged.
     */
    public void load(ConfirmIdentifierViewFragment.Phase fromPhase) {
        Timber.d("load");
        boolean locked = isLocked();
        phase = (locked)
                ? ConfirmIdentifierViewFragment.Phase.LOCK
                : ConfirmIdentifierViewFragment.Phase.INPUT;

        if (fromPhase == null) {
            if (locked == false) {
                SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
                Context mContext = this.context;
                Intrinsics.checkNotNull(mContext);
                SessionStore sessionPrefs = instanceHolder.obtain(mContext);
                Intrinsics.checkNotNull(sessionPrefs);
                // Without an active lock, a count of 5 would make the INPUT header format 5 - 5 =
                // 0 attempts left, so the count is cleared.
                if (sessionPrefs.getMissCount() >= 5) {
                    SessionStore.InstanceHolder instanceHolder2 = SessionStore.Companion;
                    Context mContext2 = this.context;
                    Intrinsics.checkNotNull(mContext2);
                    instanceHolder2.obtain(mContext2).resetMissCount();
                }
            }
        } else if (fromPhase == ConfirmIdentifierViewFragment.Phase.LOCK && locked == false) {
            SessionStore.InstanceHolder instanceHolder3 = SessionStore.Companion;
            Context mContext2 = this.context;
            Intrinsics.checkNotNull(mContext2);
            instanceHolder3.obtain(mContext2).resetMissCount();
        }

        // The boolean is true unless the phase is LOCK, matching the rule stated on
        // ConfirmIdentifierView.updateState.
        view.updateState((phase != ConfirmIdentifierViewFragment.Phase.LOCK), headerTextFor(phase), phase);
    }

    /**
     * Does nothing without a view or an active lock. Otherwise it shows LOCK and starts a fresh
     * timer that runs to the stored limit date; the timer's onResult reopens INPUT.
     */
    public void lockIfNeeded() {
        Timber.d("lockIfNeeded");

        // Null-action if the view isn't set
        ConfirmIdentifierView v = view;
        if (v == null) {
            return;
        }

        // Null-action if we're not locked
        if (isLocked() == false) {
            return;
        }

        // Stopping first keeps at most one timer alive when lockIfNeeded runs again during a lock.
        stopTimer();

        // Update UI state
        phase = ConfirmIdentifierViewFragment.Phase.LOCK;
        view.updateState(false, headerTextFor(phase), phase);

        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context mContext = this.context;
        Intrinsics.checkNotNull(mContext);
        SessionStore sessionPrefs = instanceHolder.obtain(mContext);
        Intrinsics.checkNotNull(sessionPrefs);
        // isLocked has just found a non-null date later than now, so the timer gets a future end
        // point.
        Date date = sessionPrefs.getLimitDate();

        // The presenter is passed as the ExpiryListener, so the timer's result comes back through
        // onResult.
        CountdownTimer timer = new CountdownTimer(this, date);
        pinLockTimer = timer;
        Intrinsics.checkNotNull(pinLockTimer);
        timer.start();
    }

    /**
     * Only INPUT checks the PIN; in LOCK the input is ignored, but the delayed refresh still runs.
     * The refresh 500 ms later redraws from the phase and count that handlePinResult just changed.
     * For example, after the second miss the header formats 5 - 2 = 3 attempts left.
     */
    public void onPinEntered(String pin) {
        if (phase == ConfirmIdentifierViewFragment.Phase.INPUT) {
            SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
            Context mContext = this.context;
            Intrinsics.checkNotNull(mContext);
            SessionStore sessionPrefs = instanceHolder.obtain(mContext);
            Intrinsics.checkNotNull(sessionPrefs);
            String savedPin = sessionPrefs.getPin();
            // areEqual counts two nulls as equal and a null against a string as unequal.
            boolean resultSuccess = Intrinsics.areEqual(pin, savedPin);
            handlePinResult(resultSuccess);
        }

        // Refresh UI
        final ConfirmIdentifierPresenter presenter = this;
        handler.postDelayed(() -> refreshView(presenter), 500L);
    }

    /**
     * A null view detaches the presenter: context and fragmentManager are dropped, and the lock
     * timer is stopped so it does not call back later.
     */
    public final void setView(ConfirmIdentifierView callback) {
        Timber.d("setConfirmIdentifierPresenter");
        view = callback;

        if (callback == null) {
            context = null;
            fragmentManager = null;
            stopTimer();
        }
    }

    public void stopTimer() {
        Timber.d("stopRunningPinLockTimer");
        CountdownTimer timer = pinLockTimer;
        // With no running timer, this call does nothing.
        if (timer != null) {
            Intrinsics.checkNotNull(pinLockTimer);
            pinLockTimer.stop();
            pinLockTimer = null;
        }
    }

    /**
     * Locked means a limit date is stored and the current time is strictly before it. With no date
     * stored, or once that moment is reached, entry is open.
     */
    private final boolean isLocked() {
        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context mContext = this.context;
        Intrinsics.checkNotNull(mContext);
        SessionStore sessionPrefs = instanceHolder.obtain(mContext);
        Intrinsics.checkNotNull(sessionPrefs);
        Date date = sessionPrefs.getLimitDate();
        if (date == null) {
            return false;
        }

        Date now = new Date();
        return now.before(date);
    }

    /**
     * On success, the count is cleared and the screen closes. On failure, the count is incremented
     * and read again: counts 1 to 4 stay in INPUT, and a count of 5 or more switches to LOCK
     * through startLockout. For example, the fourth miss gives 4 < 5 and later a header with 1
     * attempt left; the fifth miss locks.
     */
    private final void handlePinResult(boolean isSuccess) {
        if (isSuccess == true) {

            // Reset miscount
            SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
            Context mContext = this.context;
            Intrinsics.checkNotNull(mContext);
            instanceHolder.obtain(mContext).resetMissCount();

            // Close the view
            view.closeScreen();

        } else {

            // Increment miscount
            SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
            Context mContext = this.context;
            Intrinsics.checkNotNull(mContext);
            instanceHolder.obtain(mContext).incrementMissCount();

            // Lock if necessary
            Context mContext2 = this.context;
            Intrinsics.checkNotNull(mContext2);
            // The count is read again after the increment, so the threshold check sees the updated
            // value.
            SessionStore sessionPrefs2 = instanceHolder.obtain(mContext2);
            Intrinsics.checkNotNull(sessionPrefs2);
            int missCount = sessionPrefs2.getMissCount();
            if (missCount < 5) {
                phase = ConfirmIdentifierViewFragment.Phase.INPUT;
            } else {
                phase = ConfirmIdentifierViewFragment.Phase.LOCK;
                startLockout();
            }

            // Failure feedback
            FeedbackUtil feedback = FeedbackUtil.instance;
            // Feedback fires on every miss, including the miss that triggers the lock.
            feedback.trigger(context);

            // Reset pin entry
            if (view != null) {
                // The PIN field is cleared on every miss, so the next attempt starts empty.
                view.clearPin();
            }
        }
    }

    /**
     * INPUT with no misses gives the plain prompt. INPUT with misses formats the failed header
     * with 5 - missCount attempts left, so two misses show 3. LOCK gives the lock header. A null
     * phase, or any other phase, throws IllegalStateException.
     */
    private final String headerTextFor(ConfirmIdentifierViewFragment.Phase mode) {
        String text;

        // Set header text
        if (mode != null) {
            switch (mode) {
                case INPUT: {
                    // Lookup miscount
                    SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
                    Context mContext = this.context;
                    Intrinsics.checkNotNull(mContext);
                    SessionStore sessionPrefs = instanceHolder.obtain(mContext);
                    Intrinsics.checkNotNull(sessionPrefs);
                    int missCount = sessionPrefs.getMissCount();

                    // Handle "enter PIN" / miss-count
                    if (missCount > 0) {
                        Context mContext2 = this.context;
                        Intrinsics.checkNotNull(mContext2);
                        String format = mContext2.getString(R.string.ConfirmIdentifier_header_text_failed, 5 - missCount);
                        text = format;
                    } else {
                        Context mContext2 = this.context;
                        Intrinsics.checkNotNull(mContext2);
                        String header = mContext2.getString(R.string.ConfirmIdentifier_header_text_input);
                        text = header;
                    }

                    break;
                }
                case LOCK: {
                    Context mContext3 = this.context;
                    Intrinsics.checkNotNull(mContext3);
                    String header = mContext3.getString(R.string.ConfirmIdentifier_header_text_lock);
                    text = header;
                    break;
                }
                default: {
                    throw new IllegalStateException("mPhase must be set.");
                }
            }
        } else {
            throw new IllegalStateException("mPhase must be set.");
        }

        return text;
    }

    /**
     * Order matters here. The limit date is stored first, so the isLocked check inside
     * lockIfNeeded sees the lock and starts the timer. The count is cleared, so the attempts after
     * the lock start again from zero.
     */
    private final void startLockout() {
        Timber.d("lock");

        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context mContext = this.context;
        Intrinsics.checkNotNull(mContext);
        instanceHolder.obtain(mContext).setLimitDateInMinutes(10);

        Context mContext2 = this.context;
        Intrinsics.checkNotNull(mContext2);
        instanceHolder.obtain(mContext2).resetMissCount();

        lockIfNeeded();
    }

    // MARK: Biometrics -----------------------------
    private static final void authenticateBiometric(ConfirmIdentifierPresenter owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        BiometricUtil biometrics = BiometricUtil.instance;
        FragmentActivity mFragmentManager = owner.fragmentManager;
        Intrinsics.checkNotNull(mFragmentManager);
        // The callback is bound to this presenter, so its outcome can update the presenter's view
        // and the stored miss count.
        biometrics.authenticate(mFragmentManager, new BiometricCallback(owner));
    }

    /**
     * Routes the biometric outcome back into the presenter; a success is treated like a correct
     * PIN.
     */
    private static final class BiometricCallback implements BiometricUtil.AuthCallback {
        final ConfirmIdentifierPresenter presenter;

        BiometricCallback(ConfirmIdentifierPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Follows the PIN success path: the miss count is cleared, progress is hidden, then the
         * screen closes.
         */
        @Override
        public void onSuccess() {
            // Reset miscount
            SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
            Context mContext = presenter.context;
            Intrinsics.checkNotNull(mContext);
            instanceHolder.obtain(mContext).resetMissCount();

            // Close progress view
            ConfirmIdentifierView view = presenter.view;
            if (view != null) {
                view.hideProgress();
            }

            // Close the view
            ConfirmIdentifierView view2 = presenter.view;
            if (view2 != null) {
                view2.closeScreen();
            }
        }

        @Override
        public void onResult(boolean isCanceled) {
            // Hide the progress view
            ConfirmIdentifierView view = presenter.view;
            if (view != null) {
                view.hideProgress();
            }

            if (isCanceled == true) {
                ConfirmIdentifierView currentView = presenter.view;
                Intrinsics.checkNotNull(currentView);
                currentView.showBiometricError();
            }
        }

    }

    // MARK: - Refresh
    private static final void refreshView(ConfirmIdentifierPresenter owner) {
        // Redraws from the phase the presenter holds when the delayed message runs, not the phase
        // at posting time; with no view attached, it does nothing.
        ConfirmIdentifierView callback = owner.view;
        if (callback == null) {
            return;
        }

        ConfirmIdentifierViewFragment.Phase phase = owner.phase;
        boolean isVisible = (phase != ConfirmIdentifierViewFragment.Phase.LOCK);

        // Please note: Uses local callback (not mutable field)
        ConfirmIdentifierPresenter presenter = owner;
        callback.updateState(isVisible, presenter.headerTextFor(presenter.phase), presenter.phase);
    }

    /**
     * Holds no state.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
