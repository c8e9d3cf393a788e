/*
 * Drives the app both from a first launch and from an account that has already signed up, against
 * AppDriver's server. It covers the guide pages and their dots, the store list, the terms' agree
 * gate, number registration and SMS code entry, resend limits, and the account's number change.
 * Server state is set through AppDriver and through direct client calls, and moving the server's
 * clock forces expiry. Screens are found as the top fragment or as a resumed one in the activity's
 * FragmentManager. Dialogs are answered through AppDriver's helpers.
 */
package app.walkthrough;

import static com.velnebex.smartcashier.AppDriver.button;
import static com.velnebex.smartcashier.AppDriver.idle;
import static com.velnebex.smartcashier.AppDriver.message;
import static com.velnebex.smartcashier.AppDriver.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.api.MujiApiClient;
import app.confirmation.ConfirmationFragment;
import app.payment.PhoneNumberRegistrationFragment;
import app.terms.TermsFragment;
import app.verificationcode.VerificationCodeFragment;
import app.verificationcompleted.VerificationCompletedFragment;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.model.AuthMethod;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import securitycheck.SecurityCheckViewFragment;

/**
 * Jobs 2-6 and 28: the how-to-use guide with its store list, the terms, registering a mobile
 * number and its SMS code (the user types the code: the test reads it from the stand-in server),
 * and changing the number from the account.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestBase {
    public OnboardingTest() {
        super(100);
    }

    @Test
    public void newUserGoesThroughGuideStoresTermsAndRegistersTheNumber() {
        // A fresh session with no finished tutorial, so the guide opens.
        app.start();
        ViewPager2 pager = app.view(R.id.viewPager);
        View next = app.view(R.id.nextButton);
        // In the first setup the guide has no toolbar; opened from the account it has one.
        assertEquals(View.GONE, app.view(R.id.toolbar).getVisibility());
        int[] indicators = {R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4, R.id.indicator5, R.id.indicator6};
        for (int page = 0; page < 6; page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 6; i++) {
                ImageView dot = app.view(indicators[i]);
                // On page p only dot p uses the selected drawable: page 2 shows indicator3
                // selected and the other five deselected.
                assertEquals(i == page ? R.drawable.ic_dot_select : R.drawable.ic_dot_deselect,
                        shadowOf(dot.getDrawable()).getCreatedFromResId());
            }
            // Pages 0 to 4 go on by next; page 5 is the store list.
            if (page < 5) {
                assertTrue(next.isShown());
                next.performClick();
                idle();
            }
        }
        // Job 3: the last page lists the server's stores; next shows once they are in.
        RecyclerView stores = app.view(R.id.recycler_view);
        // Both the adapter count and the laid-out children must reach 3, so getChildAt below has a
        // view.
        app.waitFor("the store list", () -> stores.getAdapter().getItemCount() == 3 && stores.getChildCount() == 3);
        assertEquals("Stand-in Store Ginza", ((TextView) stores.getChildAt(0)).getText().toString());
        assertTrue(next.isShown());

        // Job 4: the terms page from the server; agree only once the page can't scroll further.
        next.performClick();
        app.waitFor("the terms", () -> app.top(TermsFragment.class) != null && app.view(R.id.webView).isShown());
        WebView web = app.view(R.id.webView);
        // The terms are loaded from the server's base address.
        assertEquals(AppDriver.server.baseUrl() + "terms.html", shadowOf(web).getLastLoadedUrl());
        View agree = app.view(R.id.nextButton);
        assertTrue(agree.isShown());
        assertFalse(agree.isEnabled());
        // One pixel of scroll is enough here to reach the end and enable agree.
        web.scrollTo(0, 1);
        assertTrue(agree.isEnabled());
        agree.performClick();
        // Agree opens number registration.
        app.waitForTop(PhoneNumberRegistrationFragment.class);

        // Job 5: send shows only with a number; a landline number is refused by the server.
        View send = app.view(R.id.sendButton);
        assertFalse(send.isShown());
        // A 03 number: the client sends it and the server refuses it.
        app.type(R.id.phoneNumber, "0312345678");
        assertTrue(send.isShown());
        assertFalse(app.view(R.id.inactiveSendButton).isShown());
        send.performClick();
        // Dismisses the server's refusal.
        app.answerDialog();
        // Clearing the field hides send again.
        app.type(R.id.phoneNumber, "");
        assertFalse(send.isShown());
        app.type(R.id.phoneNumber, "09012345678");
        app.tap(R.id.sendButton);
        app.waitForTop(VerificationCodeFragment.class);
        // Only the last four digits show: 09012345678 becomes seven stars followed by 5678.
        assertEquals("Enter the verification code sent by SMS to *******5678.", app.text(R.id.description1));

        // Job 6: OK needs a code; a wrong code is refused, the server's code goes on.
        View ok = app.view(R.id.okButton);
        assertFalse(ok.isShown());
        String code = AppDriver.server.lastSmsCode();
        // Picks a code that cannot match the server's.
        app.type(R.id.verificationCode, code.equals("000000") ? "111111" : "000000");
        ok.performClick();
        // The refusal names a wrong code, not an expired one.
        assertEquals("The verification code is incorrect.", app.answerDialog());
        app.type(R.id.verificationCode, code);
        app.tap(R.id.okButton);
        app.waitForTop(VerificationCompletedFragment.class);
        app.tap(R.id.completeButton);
        // The number step ends on the identity-check choice.
        app.waitForTop(SecurityCheckViewFragment.class);
    }

    @Test
    public void storeListFailureShowsTheMessageAndReloadFetchesAgain() {
        app.start();
        // The server stops before the store page asks for its list.
        AppDriver.stopServer();
        View next = app.view(R.id.nextButton);
        // Five nexts reach page 5, the store list.
        for (int page = 0; page < 5; page++) {
            next.performClick();
            idle();
        }
        TextView message = app.view(R.id.networkErrorLabel);
        app.waitFor("the error", message::isShown);
        assertTrue(message.getText().length() > 0);
        // Next stays hidden while the list has failed.
        assertFalse(next.isShown());

        AppDriver.restartServer();
        // Reload asks again, now that the server is back.
        app.view(R.id.reloadButton).performClick();
        RecyclerView stores = app.view(R.id.recycler_view);
        app.waitFor("the store list", () -> stores.isShown() && stores.getAdapter().getItemCount() == 3);
        // The error text hides once the list shows.
        assertFalse(message.isShown());
        assertTrue(next.isShown());
    }

    @Test
    public void expiredCodeOffersResendAndTheDailyLimitShowsItsDialog() {
        app.start();
        // Skips the guide and terms by replacing the main screen, as agree does.
        openPhoneRegistration();
        app.type(R.id.phoneNumber, "08011112222");
        app.view(R.id.sendButton).performClick();
        app.waitForTop(VerificationCodeFragment.class);

        // Expired: the dialog's OK sends a new code, which then works.
        AppDriver.server.advanceClock(Duration.ofMinutes(6));
        String oldCode = AppDriver.server.lastSmsCode();
        app.type(R.id.verificationCode, oldCode);
        app.view(R.id.okButton).performClick();
        Dialog expired = app.waitForDialog();
        assertEquals("The verification code has expired. Please request a new code.", message(expired));
        // OK on the expired dialog requests a new code.
        button(expired, Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("A verification code has been sent.", app.answerDialog());
        // The server issued a different code.
        assertNotEquals(oldCode, AppDriver.server.lastSmsCode());

        // That was the 2nd code today; 3 more through the app's client make 5, the 6th is refused.
        for (int i = 0; i < 3; i++) {
            // Direct client calls with the same number count towards its daily total, making codes
            // 3, 4 and 5.
            MujiApiClient.Companion.getInstance().registerPhoneNumberRequest("SMS", "08011112222").blockingGet();
        }
        // The resend link asks first; its OK makes the 6th request, which the server refuses.
        app.view(R.id.resendSmsLink).performClick();
        button(app.waitForDialog(), Dialog.BUTTON_POSITIVE).performClick();
        Dialog limit = app.waitForDialog();
        assertEquals("Details", ((TextView) button(limit, Dialog.BUTTON_POSITIVE)).getText().toString());
        assertEquals("Close", ((TextView) button(limit, Dialog.BUTTON_NEGATIVE)).getText().toString());
        // Close dismisses the limit dialog without opening its details.
        button(limit, Dialog.BUTTON_NEGATIVE).performClick();
        idle();

        // The registration screen shows the same dialog.
        openPhoneRegistration();
        app.type(R.id.phoneNumber, "08011112222");
        app.view(R.id.sendButton).performClick();
        assertEquals("You have reached the maximum number of verifications for today. Please try again tomorrow.",
                message(app.waitForDialog()));
        // The refusal leaves registration in place.
        assertTrue(shown(PhoneNumberRegistrationFragment.class));
    }

    @Test
    public void fromTheAccountGuideAndTermsAreReadOnlyAndTheNumberChanges() {
        // A user who has done the tutorial and registered 09012345678 opens the tabs.
        MujiApiClient.Companion.getInstance().fetchAnonymousToken().blockingGet();
        AppDriver.registerPhone("09012345678");
        session().setIsFinishedTutorial(true);
        session().setAuthMethod(AuthMethod.SMS);
        // With an account already made, the top screen goes on by itself.
        app.launch();
        // The tabs are up once a fragment sits in R.id.tab.
        app.waitFor("the tabs", () -> app.activity.getSupportFragmentManager().findFragmentById(R.id.tab) != null);

        app.activity.findViewById(R.id.tabAccount).performClick();
        // The account page fills in the number after its own request.
        app.waitFor("the account with the number", () -> accountNumber().endsWith("5678"));

        // Job 2 from the account's walkThrough row: the guide without its next button.
        app.activity.findViewById(R.id.walkThrough).performClick();
        app.waitForTop(WalkThroughFragment.class);
        assertTrue(app.view(R.id.toolbar).isShown());
        assertFalse(app.view(R.id.nextButton).isShown());
        // Pops back to the tabs.
        app.activity.getSupportFragmentManager().popBackStack();
        idle();

        // Job 4 from the termsOfService row: the terms without agree.
        app.activity.findViewById(R.id.termsOfService).performClick();
        app.waitFor("the terms", () -> app.top(TermsFragment.class) != null && app.view(R.id.webView).isShown());
        assertFalse(app.view(R.id.nextButton).isShown());
        app.activity.getSupportFragmentManager().popBackStack();
        idle();

        // The terms closed while the server had not answered yet: the late answer fills no view.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Opening and closing both run while the test holds the server object's lock.
            synchronized (AppDriver.server) {
                app.activity.findViewById(R.id.termsOfService).performClick();
                idle();
                assertNotNull(app.top(TermsFragment.class));
                app.activity.getSupportFragmentManager().popBackStack();
                idle();
            }
            // Gives the late answer time to arrive, then runs its main-thread work.
            Thread.sleep(500);
            idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            RxJavaPlugins.reset();
        }
        // The list's text is the failure message, naming any error caught.
        assertTrue(crashes.toString(), crashes.isEmpty());

        // Job 28 from the changePhoneNumber row: new number, code, confirm, done.
        app.activity.findViewById(R.id.changePhoneNumber).performClick();
        app.waitForTop(PhoneNumberRegistrationFragment.class);
        // Opened from the account, the registration screen asks for a new number.
        assertEquals("Enter your new phone number.", app.text(R.id.header));
        app.type(R.id.phoneNumber, "07098765432");
        app.view(R.id.sendButton).performClick();
        app.waitForTop(VerificationCodeFragment.class);
        // The code screen shows no back link during a number change.
        assertFalse(app.view(R.id.backLink).isShown());
        app.type(R.id.verificationCode, AppDriver.server.lastSmsCode());
        app.view(R.id.okButton).performClick();
        Dialog change = app.waitForDialog();
        // A number change asks once more before it is made.
        assertEquals("Change your phone number?", message(change));
        button(change, Dialog.BUTTON_POSITIVE).performClick();
        app.waitForTop(ConfirmationFragment.class);
        app.view(R.id.okButton).performClick();
        idle();
        // None of the three change screens is left resumed.
        assertFalse(shown(ConfirmationFragment.class) || shown(VerificationCodeFragment.class) || shown(PhoneNumberRegistrationFragment.class));
        // Polls until the account shows the new number's last digits, 5432.
        app.waitFor("the account with the new number", () -> accountNumber().endsWith("5432"));
    }

    private String accountNumber() {
        TextView number = app.activity.findViewById(R.id.currentPhoneNumberTextField);
        // Empty while the field is missing or hidden, so waitFor keeps polling.
        return number == null || !number.isShown() ? "" : number.getText().toString();
    }

    /** As the terms' agree button does it. */
    private void openPhoneRegistration() {
        // Uses replace, not add: registration takes over R.id.main with no back-stack entry.
        app.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, new PhoneNumberRegistrationFragment()).commit();
        idle();
    }

    private boolean shown(Class<? extends Fragment> type) {
        // Resumed only, so a stopped fragment on the back stack does not count.
        return app.activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isResumed());
    }
}
