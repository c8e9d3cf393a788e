/*
 * The static server and port are shared by every driver in a class run, while controller and
 * activity belong to one launched app. launch or start must run before any view, tap or dialog
 * helper, since they all read activity. Every action runs the main looper afterwards through idle.
 * Every wait goes through waitFor, which polls in real time because the awaited work runs on other
 * threads. top picks the screen on R.id.main, and view, text, tap and type search it first. The
 * setup flows chain these helpers in the order the screens appear.
 */
package com.velnebex.smartcashier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.payment.PhoneNumberRegistrationFragment;
import app.terms.TermsFragment;
import app.top.TopFragment;
import app.verificationcode.VerificationCodeFragment;
import app.verificationcompleted.VerificationCompletedFragment;
import app.walkthrough.WalkThroughFragment;

import com.andrognito.pinlockview.PinLockView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.squareup.picasso.PicassoProvider;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.screen.account.AccountViewFragment;
import com.velnebex.smartcashier.screen.main.MainActivity;
import com.velnebex.smartcashier.screen.productcodescanner.ProductCodeScannerViewFragment;
import com.velnebex.smartcashier.screen.purchaseconfirm.PurchaseConfirmViewFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import loading.LoadingFragment;

import securitycheck.SecurityCheckViewFragment;
import standin.StandInServer;

import tab.TabFragment;

/**
 * Drives the app for the job tests as a user would: the stand-in server, the start, the screens
 * on R.id.main and their views, taps, typing, the PIN pad, scans, dialogs, and the main looper
 * while the app's RxJava work on Schedulers.io() comes back.
 */
public final class AppDriver {
    /**
     * Static because the server outlives each test's driver; startServer sets it and restartServer
     * replaces it.
     */
    public static StandInServer server;
    /**
     * Kept so that restartServer binds the same port the app already read.
     */
    private static int port;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** How far each turn of waitFor moves the main looper's clock on (0: it only runs what is due). */
    private final long clockStep;

    public AppDriver() {
        this(0);
    }

    public AppDriver(long clockStepMillis) {
        clockStep = clockStepMillis;
    }

    // ---------------------------------------------------------------- server and app

    /** Before the application is made: its MujiApiClient reads the server's address then. */
    public static void startServer() {
        server = StandInServer.start();
        // The regex keeps the digits between the last colon and a trailing slash, so a base URL
        // ending in ":54321/" gives 54321. Without that ending the string is left whole, and
        // parseInt throws NumberFormatException.
        port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
    }

    public static void stopServer() {
        server.stop();
    }

    /** Starts the server again at the address the app knows, after a test stopped it. */
    public static void restartServer() {
        // Uses the saved port, so startServer must have run first in this class.
        server = StandInServer.start(port);
    }

    public static SessionStore session() {
        return SessionStore.Companion.obtain(RuntimeEnvironment.getApplication());
    }

    /** A customer on the server whose SMS check is set up, as after the first setup. */
    public static void registerPhone(String phone) {
        MujiApiClient api = MujiApiClient.Companion.getInstance();
        // Goes to the API directly, not through the screens. blockingGet waits for each request in
        // turn, so the second call sees the code the server recorded for the first.
        String code = api.registerPhoneNumberRequest("SMS", phone).blockingGet().getContact_info_code();
        api.sendVerificationCodeRequest(code, server.lastSmsCode()).blockingGet();
    }

    /** Launches the app from its manifest (with the image loader's provider, which Robolectric leaves out). */
    public MainActivity launch() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velnebex.smartcashier.com.squareup.picasso");
        // setup() takes the activity through create, start and resume, so the first screen is
        // attached; idle then runs what it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Launches the app and taps start: the guide (first run) or the tab host (tutorial done). */
    public void start() {
        launch();
        activity.findViewById(R.id.topStartButton).performClick();
        // The stored tutorial flag decides which screen to expect, so a test sets it before
        // calling start.
        if (session().getIsFinishedTutorial()) {
            waitFor("the tab host", () -> activity.getSupportFragmentManager().findFragmentById(R.id.tab) instanceof TabFragment);
        } else {
            // The guide alone is not enough: the top and loading screens must also have left the
            // fragment manager.
            waitFor("the guide", () -> top(WalkThroughFragment.class) != null && activity.getSupportFragmentManager()
                    .getFragments().stream().noneMatch(f -> f instanceof TopFragment || f instanceof LoadingFragment));
        }
    }

    /** A new user from the start through the guide, the stores, the terms, the number and its SMS code. */
    public void startFirstSetup(String phone) {
        start();
        // Six pages, each tapped only once its next button is shown, because tap asserts that the
        // view is shown.
        for (int page = 0; page < 6; page++) {
            waitFor("the next button", () -> view(R.id.nextButton).isShown());
            tap(R.id.nextButton);
        }
        waitFor("the terms", () -> top(TermsFragment.class) != null && view(R.id.webView).isShown());
        ((WebView) view(R.id.webView)).scrollTo(0, 1);
        tap(R.id.nextButton);
        waitForTop(PhoneNumberRegistrationFragment.class);
        type(R.id.phoneNumber, phone);
        tap(R.id.sendButton);
        waitForTop(VerificationCodeFragment.class);
        // The code the server recorded for the send just made; waiting for
        // VerificationCodeFragment first lets that request finish.
        type(R.id.verificationCode, server.lastSmsCode());
        tap(R.id.okButton);
        waitForTop(VerificationCompletedFragment.class);
        tap(R.id.completeButton);
        waitForTop(SecurityCheckViewFragment.class);
    }

    /** The account tab with its data from the server. */
    public void showAccount() {
        activity.findViewById(R.id.tabAccount).performClick();
        // The account page has the tag f2, and the page counts as loaded once the passport link
        // text no longer contains Loading.
        waitFor("the account", () -> page("f2") instanceof AccountViewFragment && page("f2").isResumed()
                && !((TextView) activity.findViewById(R.id.mujiPassportLinkTextField)).getText().toString().contains("Loading"));
    }

    public void openAccount() {
        start();
        showAccount();
    }

    /** On the shopping tab: checks in by the store's QR code, then waits for the product scanner. */
    public void checkIn(String store) {
        // Searches the whole activity, not only the screen on top.
        scan(activity.findViewById(R.id.storebBarcodeView), store, BarcodeFormat.QR_CODE);
        waitForTop(ProductCodeScannerViewFragment.class);
    }

    /** From the product scanner: Purchase, taken away (when asked), no own bag, to the staged review. */
    public void toReview() {
        view(R.id.purchaseButton).performClick();
        Dialog ask = waitForDialog();
        // When the first dialog asks the eat-in question, it is answered negative and the next
        // dialog is awaited. The remaining dialog then also gets the negative button.
        if (activity.getString(R.string.ProductCodeScannerView_eatIn_dialog_message).equals(message(ask))) {
            button(ask, Dialog.BUTTON_NEGATIVE).performClick();
            ask = waitForDialog();
        }
        button(ask, Dialog.BUTTON_NEGATIVE).performClick();
        waitForTop(PurchaseConfirmViewFragment.class);
        // totalPrice stays empty until the staged cart is shown, so a filled text marks the review
        // as ready.
        waitFor("the staged cart", () -> !text(R.id.totalPrice).isEmpty());
    }

    /** Ends the activity; the next test's application then makes a store of its own. */
    public void stop() {
        // controller is null when launch never ran, for example when a test failed before it.
        if (controller != null) controller.pause().stop().destroy();
        // Clears the store instance, so this test's session does not carry over to the next
        // application.
        SessionStore.setInstance(null);
    }

    // ---------------------------------------------------------------- screens and views

    /** A fragment by its tag; the tab host's pages are "f0" shopping, "f1" history, "f2" account. */
    public Fragment page(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The screen on top of R.id.main (the loading display aside), or null. */
    public Fragment top() {
        // The last match in the fragment manager's list wins. Removing fragments and fragments
        // without a view are skipped, so a screen on its way out is not returned.
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main && !(fragment instanceof LoadingFragment) && !fragment.isRemoving()
                    && fragment.getView() != null) top = fragment;
        }
        return top;
    }

    /** The screen on top, if it is of the type and resumed. */
    public <T extends Fragment> T top(Class<T> type) {
        Fragment top = top();
        // A screen of the type that is not yet resumed counts as absent, so waitFor keeps polling
        // through its start.
        return type.isInstance(top) && top.isResumed() ? type.cast(top) : null;
    }

    public <T extends Fragment> T waitForTop(Class<T> type) {
        waitFor(type.getSimpleName(), () -> top(type) != null);
        // 200 ms of looper clock lets the new screen's delayed steps run before the caller acts.
        pause(200);
        return top(type);
    }

    /** The view of the screen on top (so that views of screens below are not taken), else of the activity. */
    public <V extends View> V view(int id) {
        Fragment top = top();
        // top() only returns fragments whose view is set, so requireView does not throw here.
        V view = top == null ? null : top.requireView().findViewById(id);
        // Falls back to the activity for views outside the screens on R.id.main.
        return view != null ? view : activity.findViewById(id);
    }

    public void tap(int id) {
        pause(600);   // a DoublePreventButton takes taps again half a second after the last one
        View view = view(id);
        // A hidden view fails the test, with the id's resource name in the message, instead of
        // being clicked.
        assertTrue("shown: " + view.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle();
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    /** Types the digits on the PIN pad of the screen on top (what they start is still to run). */
    public void typePin(String pin) {
        PinLockView pad = view(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            // Keys are matched by their label, not by position, and every key whose text equals
            // the digit is clicked.
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView key = (TextView) pad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
    }

    /** Hands a decoded barcode to the callback the app registered on the BarcodeView (the camera is a device the host lacks). */
    public static void scan(View barcodeView, String text, BarcodeFormat format) {
        try {
            // Reads BarcodeView's private callback field by reflection: the callback the app set
            // on that view.
            Field field = BarcodeView.class.getDeclaredField("callback");
            field.setAccessible(true);
            BarcodeCallback callback = (BarcodeCallback) field.get(barcodeView);
            assertNotNull("no scanner callback registered", callback);
            // The Result carries only the text and format; raw bytes, result points and the source
            // image are null.
            callback.barcodeResult(new BarcodeResult(new Result(text, null, null, format), null));
        } catch (ReflectiveOperationException e) {
            // A missing field or a denied access is reported as a test failure.
            throw new AssertionError(e);
        }
        idle();
    }

    // ---------------------------------------------------------------- dialogs

    /** The next dialog shown; it is then forgotten, so that a later call waits for a new one. */
    public Dialog waitForDialog() {
        // Also requires isShowing, because the latest dialog may already be dismissed.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog;
    }

    /** Waits for a dialog, taps its positive button and gives its message (or its title). */
    public String answerDialog() {
        Dialog dialog = waitForDialog();
        String message = message(dialog);
        button(dialog, Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // message() also returns empty when the dialog has no message view, and the title is used
        // then.
        return message.isEmpty() ? title(dialog) : message;
    }

    public static View button(Dialog dialog, int which) {
        // The framework and AppCompat AlertDialog classes are unrelated, so each is cast
        // separately; any other Dialog type throws ClassCastException.
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
    }

    public static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    public static String title(Dialog dialog) {
        // The framework dialog's title comes from Robolectric's shadow; the AppCompat one is read
        // from its alertTitle view.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle())
                : ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    // ---------------------------------------------------------------- the main looper

    public static void idle() {
        // Runs every task due now without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on: the buttons' double-tap guard, delayed steps of the screens. */
    public static void pause(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's RxJava work on Schedulers.io() finish and reach the main looper. */
    public void waitFor(String what, BooleanSupplier condition) {
        // 20 seconds of real time, not looper time, because the awaited work runs on real threads.
        long end = System.currentTimeMillis() + 20_000;
        // Idling once before the first check lets results already posted count at once.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // Sleeping gives the io threads time to post. pause then runs what they posted
                // and, with a nonzero step, moves the clock on, so 100 moves the clock 100 ms per
                // 20 ms of sleep.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            pause(clockStep);
        }
    }
}
