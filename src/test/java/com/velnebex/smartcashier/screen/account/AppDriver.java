package com.velnebex.smartcashier.screen.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.top.TopFragment;

import com.andrognito.pinlockview.PinLockView;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.screen.main.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import loading.LoadingFragment;

import standin.StandInServer;

import tab.TabFragment;

/** Drives the app for the identity-check and account tests: start, tabs, taps, PIN pad, dialogs. */
final class AppDriver {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    static SessionStore session() {
        return SessionStore.Companion.obtain(RuntimeEnvironment.getApplication());
    }

    /** A customer on the server whose SMS check is set up, as after the first setup. */
    static void registerPhone(StandInServer server, String phone) {
        MujiApiClient api = MujiApiClient.Companion.getInstance();
        String code = api.registerPhoneNumberRequest("SMS", phone).blockingGet().getContact_info_code();
        api.sendVerificationCodeRequest(code, server.lastSmsCode()).blockingGet();
    }

    /** Launches the app and taps start: the guide (first run) or the tab host (tutorial done). */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        activity.findViewById(R.id.topStartButton).performClick();
        if (session().getIsFinishedTutorial()) {
            waitFor("the tab host", () -> activity.getSupportFragmentManager().findFragmentById(R.id.tab) instanceof TabFragment);
        } else {
            waitFor("the guide", () -> activity.getSupportFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof TopFragment || f instanceof LoadingFragment));
        }
    }

    /** The account tab with its data from the server. */
    AccountViewFragment openAccount() {
        start();
        return showAccount();
    }

    AccountViewFragment showAccount() {
        activity.findViewById(R.id.tabAccount).performClick();
        waitFor("the account", () -> activity.getSupportFragmentManager().findFragmentByTag("f2") instanceof AccountViewFragment
                && activity.getSupportFragmentManager().findFragmentByTag("f2").isResumed()
                && !((TextView) activity.findViewById(R.id.mujiPassportLinkTextField)).getText().toString().contains("Loading"));
        return (AccountViewFragment) activity.getSupportFragmentManager().findFragmentByTag("f2");
    }

    void stop() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The screen on top of R.id.main, if it is of the type. */
    <T extends Fragment> T top(Class<T> type) {
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main && fragment.isResumed() && !fragment.isRemoving() && fragment.getView() != null) top = fragment;
        }
        return type.isInstance(top) ? type.cast(top) : null;
    }

    void waitForTop(Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> top(type) != null);
    }

    /** The view of the screen on top (so that views of screens below are not taken). */
    <V extends View> V view(int id) {
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main && fragment.isResumed() && fragment.getView() != null) top = fragment;
        }
        V view = top == null ? null : top.requireView().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    void tap(int id) {
        View view = view(id);
        assertTrue("shown: " + view.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    /** Types the digits on the PIN pad of the screen on top (what they start is still to run). */
    void typePin(String pin) {
        PinLockView pad = view(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            View key = null;
            for (int i = 0; i < pad.getChildCount(); i++) {
                View child = pad.getChildAt(i);
                if (((TextView) child).getText().toString().equals(String.valueOf(digit))) key = child;
            }
            key.performClick();
        }
    }

    static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Waits for a dialog, taps its positive button and gives its message. */
    static String answerDialog() {
        waitFor("a dialog", AppDriver::dialogShowing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(dialog).getMessage();
        CharSequence title = shadowOf(dialog).getTitle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message != null && message.length() > 0 ? message.toString() : String.valueOf(title);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pause(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's RxJava work on Schedulers.io() finish and reach the main looper. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
