package app.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.confirmation.ConfirmationFragment;
import app.payment.PhoneNumberRegistrationFragment;
import app.terms.TermsFragment;
import app.verificationcode.VerificationCodeFragment;
import app.verificationcompleted.VerificationCompletedFragment;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.screen.main.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import securitycheck.SecurityCheckViewFragment;
import standin.StandInServer;

/**
 * Jobs 2-6 and 28: the how-to-use guide with its store list, the terms, registering a mobile
 * number and its SMS code (the user types the code: the test reads it from the stand-in server),
 * and changing the number from the account.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private static StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // The next test's application (made before any @Before) then starts with a store of its own.
        SessionStore.setInstance(null);
    }

    @Test
    public void newUserGoesThroughGuideStoresTermsAndRegistersTheNumber() {
        startAndOpenGuide();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        View next = activity.findViewById(R.id.nextButton);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        int[] indicators = {R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4, R.id.indicator5, R.id.indicator6};
        for (int page = 0; page < 6; page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 6; i++) {
                ImageView dot = activity.findViewById(indicators[i]);
                assertEquals(i == page ? R.drawable.ic_dot_select : R.drawable.ic_dot_deselect,
                        shadowOf(dot.getDrawable()).getCreatedFromResId());
            }
            if (page < 5) {
                assertTrue(next.isShown());
                next.performClick();
                idle();
            }
        }
        // Job 3: the last page lists the server's stores; next shows once they are in.
        RecyclerView stores = activity.findViewById(R.id.recycler_view);
        waitFor("the store list", () -> stores.getAdapter().getItemCount() == 3 && stores.getChildCount() == 3);
        assertEquals("Stand-in Store Ginza", ((TextView) stores.getChildAt(0)).getText().toString());
        assertTrue(next.isShown());

        // Job 4: the terms page from the server; agree only once the page can't scroll further.
        next.performClick();
        waitFor("the terms", () -> shown(TermsFragment.class) && activity.findViewById(R.id.webView).isShown());
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "terms.html", shadowOf(web).getLastLoadedUrl());
        View agree = activity.findViewById(R.id.nextButton);
        assertTrue(agree.isShown());
        assertFalse(agree.isEnabled());
        web.scrollTo(0, 1);
        assertTrue(agree.isEnabled());
        agree.performClick();
        waitFor("phone registration", () -> shown(PhoneNumberRegistrationFragment.class));

        // Job 5: send shows only with a number; a landline number is refused by the server.
        View send = activity.findViewById(R.id.sendButton);
        assertFalse(send.isShown());
        type(R.id.phoneNumber, "0312345678");
        assertTrue(send.isShown());
        assertFalse(activity.findViewById(R.id.inactiveSendButton).isShown());
        send.performClick();
        dismissDialog();
        type(R.id.phoneNumber, "");
        assertFalse(send.isShown());
        type(R.id.phoneNumber, "09012345678");
        clickAfterPause(send);
        waitFor("the code screen", () -> shown(VerificationCodeFragment.class));
        assertEquals("Enter the verification code sent by SMS to *******5678.",
                ((TextView) activity.findViewById(R.id.description1)).getText().toString());

        // Job 6: OK needs a code; a wrong code is refused, the server's code goes on.
        View ok = activity.findViewById(R.id.okButton);
        assertFalse(ok.isShown());
        String code = server.lastSmsCode();
        type(R.id.verificationCode, code.equals("000000") ? "111111" : "000000");
        ok.performClick();
        assertEquals("The verification code is incorrect.", dismissDialog());
        type(R.id.verificationCode, code);
        clickAfterPause(ok);
        waitFor("verification completed", () -> shown(VerificationCompletedFragment.class));
        activity.findViewById(R.id.completeButton).performClick();
        waitFor("the identity check choice", () -> shown(SecurityCheckViewFragment.class));
    }

    @Test
    public void storeListFailureShowsTheMessageAndReloadFetchesAgain() {
        startAndOpenGuide();
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        View next = activity.findViewById(R.id.nextButton);
        for (int page = 0; page < 5; page++) {
            next.performClick();
            idle();
        }
        TextView message = activity.findViewById(R.id.networkErrorLabel);
        waitFor("the error", () -> message.isShown());
        assertTrue(message.getText().length() > 0);
        assertFalse(next.isShown());

        server = StandInServer.start(port);
        activity.findViewById(R.id.reloadButton).performClick();
        RecyclerView stores = activity.findViewById(R.id.recycler_view);
        waitFor("the store list", () -> stores.isShown() && stores.getAdapter().getItemCount() == 3);
        assertFalse(message.isShown());
        assertTrue(next.isShown());
    }

    @Test
    public void expiredCodeOffersResendAndTheDailyLimitShowsItsDialog() {
        startAndOpenGuide();
        openPhoneRegistration();
        type(R.id.phoneNumber, "08011112222");
        activity.findViewById(R.id.sendButton).performClick();
        waitFor("the code screen", () -> shown(VerificationCodeFragment.class));

        // Expired: the dialog's OK sends a new code, which then works.
        server.advanceClock(Duration.ofMinutes(6));
        String oldCode = server.lastSmsCode();
        type(R.id.verificationCode, oldCode);
        activity.findViewById(R.id.okButton).performClick();
        waitFor("the expired dialog", OnboardingTest::dialogShowing);
        assertEquals("The verification code has expired. Please request a new code.", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("A verification code has been sent.", dismissDialog());
        assertNotEquals(oldCode, server.lastSmsCode());

        // That was the 2nd code today; 3 more through the app's client make 5, the 6th is refused.
        for (int i = 0; i < 3; i++) {
            MujiApiClient.Companion.getInstance().registerPhoneNumberRequest("SMS", "08011112222").blockingGet();
        }
        activity.findViewById(R.id.resendSmsLink).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the limit dialog", OnboardingTest::dialogShowing);
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Details", limit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", limit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        limit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // The registration screen shows the same dialog.
        openPhoneRegistration();
        type(R.id.phoneNumber, "08011112222");
        activity.findViewById(R.id.sendButton).performClick();
        waitFor("the limit dialog", OnboardingTest::dialogShowing);
        assertEquals("You have reached the maximum number of verifications for today. Please try again tomorrow.", dialogMessage());
        assertTrue(shown(PhoneNumberRegistrationFragment.class));
    }

    @Test
    public void fromTheAccountGuideAndTermsAreReadOnlyAndTheNumberChanges() {
        // A user who has done the tutorial and registered 09012345678 opens the tabs.
        MujiApiClient client = MujiApiClient.Companion.getInstance();
        client.fetchAnonymousToken().blockingGet();
        String infoCode = client.registerPhoneNumberRequest("SMS", "09012345678").blockingGet().getContact_info_code();
        client.sendVerificationCodeRequest(infoCode, server.lastSmsCode()).blockingGet();
        SessionStore session = SessionStore.Companion.obtain(RuntimeEnvironment.getApplication());
        session.setIsFinishedTutorial(true);
        session.setAuthMethod(AuthMethod.SMS);
        // With an account already made, the top screen goes on by itself.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the tabs", () -> activity.getSupportFragmentManager().findFragmentById(R.id.tab) != null);

        activity.findViewById(R.id.tabAccount).performClick();
        waitFor("the account with the number", () -> accountNumber().endsWith("5678"));

        // Job 2 from the account's walkThrough row: the guide without its next button.
        activity.findViewById(R.id.walkThrough).performClick();
        waitFor("the guide", () -> shown(WalkThroughFragment.class));
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertFalse(activity.findViewById(R.id.nextButton).isShown());
        activity.getSupportFragmentManager().popBackStack();
        idle();

        // Job 4 from the termsOfService row: the terms without agree.
        activity.findViewById(R.id.termsOfService).performClick();
        waitFor("the terms", () -> shown(TermsFragment.class) && activity.findViewById(R.id.webView).isShown());
        assertFalse(activity.findViewById(R.id.nextButton).isShown());
        activity.getSupportFragmentManager().popBackStack();
        idle();

        // Job 28 from the changePhoneNumber row: new number, code, confirm, done.
        activity.findViewById(R.id.changePhoneNumber).performClick();
        waitFor("phone registration", () -> shown(PhoneNumberRegistrationFragment.class));
        assertEquals("Enter your new phone number.", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        type(R.id.phoneNumber, "07098765432");
        activity.findViewById(R.id.sendButton).performClick();
        waitFor("the code screen", () -> shown(VerificationCodeFragment.class));
        assertFalse(activity.findViewById(R.id.backLink).isShown());
        type(R.id.verificationCode, server.lastSmsCode());
        activity.findViewById(R.id.okButton).performClick();
        assertEquals("Change your phone number?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the confirmation", () -> shown(ConfirmationFragment.class));
        activity.findViewById(R.id.okButton).performClick();
        idle();
        assertFalse(shown(ConfirmationFragment.class) || shown(VerificationCodeFragment.class) || shown(PhoneNumberRegistrationFragment.class));
        waitFor("the account with the new number", () -> accountNumber().endsWith("5432"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app, taps start (an anonymous account from the server) and waits for the guide. */
    private void startAndOpenGuide() {
        launchAndPressStart();
        waitFor("the guide", () -> shown(WalkThroughFragment.class));
        idle();
    }

    private void launchAndPressStart() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        activity.findViewById(R.id.topStartButton).performClick();
    }

    private String accountNumber() {
        TextView number = activity.findViewById(R.id.currentPhoneNumberTextField);
        return number == null || !number.isShown() ? "" : number.getText().toString();
    }

    /** As the terms' agree button does it. */
    private void openPhoneRegistration() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, new PhoneNumberRegistrationFragment()).commit();
        idle();
    }

    private boolean shown(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) return true;
        }
        return false;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** A DoublePreventButton takes taps again half a second after the last one. */
    private static void clickAfterPause(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.performClick();
    }

    private static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for a dialog, closes it and gives its message. */
    private static String dismissDialog() {
        waitFor("a dialog", OnboardingTest::dialogShowing);
        String message = dialogMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's RxJava work on Schedulers.io() finish and reach the main looper. */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Also lets the main looper's clock run on, for delayed steps of the screens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
