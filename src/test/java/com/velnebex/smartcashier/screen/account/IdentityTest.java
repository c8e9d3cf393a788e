/*
 * Drives the identity check through the app: choosing PIN, SMS or biometrics in first setup,
 * entering a new PIN twice, locking after five wrong PINs, and confirming the user from the
 * account row before the choice screen opens. Each test starts from a reset SessionStore.
 * setUpDone prepares a user who is already past setup, and assertOnTheTabsShowing checks the tab
 * host afterwards. Robolectric shadows control the biometric manager, the prompt and the vibrator.
 * One test replaces the app's server with a plain HTTP server on the same port to return a
 * non-JSON error.
 */
package com.velnebex.smartcashier.screen.account;

import static com.velnebex.smartcashier.AppDriver.pause;
import static com.velnebex.smartcashier.AppDriver.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Vibrator;
import android.widget.RadioButton;

import app.auth.SessionStore;
import app.authcompleted.AuthSelectionCompletedFragment;

import com.sun.net.httpserver.HttpServer;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment;
import com.velnebex.smartcashier.screen.pinSettings.PinSettingsViewFragment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import securitycheck.SecurityCheckViewFragment;
import smsverify.VerifySmsFragment;
import tab.TabFragment;

/**
 * Jobs 7, 8, 29 and 27: choosing the identity check, setting the PIN, confirming with it, and
 * changing the check from the account (after the PIN, an SMS code or biometrics).
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest extends AppTestBase {
    @Before
    public void setUp() {
        SessionStore.setInstance(null);
    }

    /** A user who finished the first setup with this check (and PIN 123456). */
    private static void setUpDone(AuthMethod method) {
        // Only the PIN method gets a stored PIN. For SMS and biometrics the helper leaves the PIN
        // as the reset store has it.
        session().setIsFinishedTutorial(true);
        session().setAuthMethod(method);
        if (method == AuthMethod.PIN) session().setPin("123456");
    }

    /** Nothing over the tab host, whose tabs switch by touch, and the account shows the method. */
    private void assertOnTheTabsShowing(String method) {
        // The tab host lives in R.id.tab. Once it is there, a null app.top() means no screen is
        // stacked above it.
        app.waitFor("the tab host", () -> app.activity.getSupportFragmentManager().findFragmentById(R.id.tab) instanceof TabFragment);
        assertNull(app.top());
        // Tapping the history tab must move the pager to page 1, which shows that touches reach
        // the tabs rather than a leftover screen.
        app.tap(R.id.tabHistory);
        assertEquals(1, app.activity.getPager().getCurrentItem());
        app.showAccount();
        assertNull(app.top());
        // startsWith, not equals, so any text after the method name does not affect the check.
        assertTrue(app.text(R.id.authMethodSettingTextField).startsWith(method));
    }

    @Test
    public void firstSetupChoosesPinEntersItTwiceAndOpensTheTabs() {
        app.startFirstSetup("07013572468");
        // OK with no method chosen does nothing; the security-check screen stays on top.
        app.tap(R.id.okButton);
        assertNotNull("nothing chosen yet: stays", app.top(SecurityCheckViewFragment.class));

        app.tap(R.id.layoutPin);
        app.tap(R.id.okButton);
        app.waitForTop(PinSettingsViewFragment.class);
        assertEquals("Set a PIN.", app.text(R.id.header));
        app.typePin("123456");
        // The pause gives the screen time to take the first entry before its header is expected to
        // ask for the repeat.
        pause(600);
        assertEquals("Enter your PIN again to confirm.", app.text(R.id.header));
        app.typePin("123456");
        app.waitForTop(AuthSelectionCompletedFragment.class);

        // Only after the matching second entry are the PIN, the method and the finished-tutorial
        // flag all stored in the session.
        assertEquals("123456", session().getPin());
        assertEquals(AuthMethod.PIN, session().getAuthMethod());
        assertTrue(session().getIsFinishedTutorial());
        app.tap(R.id.okButton);
        assertOnTheTabsShowing("PIN");
    }

    @Test
    public void firstSetupWithBiometricsLeavesNothingOverTheTabs() {
        // The shadowed BiometricManager reports a strong authenticator that can authenticate. It
        // is set before setup begins, so choosing biometrics goes straight to the completion
        // screen without a PIN step.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        biometrics.setCanAuthenticate(true);
        app.startFirstSetup("07024681357");
        app.tap(R.id.layoutBiometrics);
        app.tap(R.id.okButton);
        app.waitForTop(AuthSelectionCompletedFragment.class);
        assertEquals(AuthMethod.BIOMETRIC, session().getAuthMethod());
        assertTrue(session().getIsFinishedTutorial());
        app.tap(R.id.okButton);
        assertOnTheTabsShowing("Biometric authentication");
    }

    @Test
    public void secondPinThatDiffersShakesVibratesAndStartsOver() {
        app.startFirstSetup("07011112222");
        app.tap(R.id.layoutPin);
        app.tap(R.id.okButton);
        app.waitForTop(PinSettingsViewFragment.class);
        app.typePin("123456");
        pause(600);
        app.typePin("654321");

        // A mismatch shows three ways: the dots view gets an animation, the vibrator runs for 500
        // ms, and after the pause the header returns to the first prompt with the stored PIN still
        // the empty string.
        assertNotNull("the dots shake", app.view(R.id.indicator_dots).getAnimation());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        pause(600);
        assertEquals("discarded: a new first PIN", "Set a PIN.", app.text(R.id.header));
        assertEquals("", session().getPin());

        // A matching pair entered afterwards is accepted, so the mismatch leaves the screen usable
        // for a new try.
        app.typePin("111111");
        pause(600);
        app.typePin("111111");
        app.waitForTop(AuthSelectionCompletedFragment.class);
        assertEquals("111111", session().getPin());
    }

    @Test
    public void accountCheckAfterTheRightPinChangesTheMethodToSms() {
        setUpDone(AuthMethod.PIN);
        app.openAccount();
        assertEquals("PIN", app.text(R.id.authMethodSettingTextField));

        // The row asks for the current PIN first; the choice screen opens only after the right PIN
        // is entered.
        app.tap(R.id.authMethodSetting);
        app.waitForTop(ConfirmIdentifierViewFragment.class);
        assertEquals("Enter your PIN.", app.text(R.id.messageText));
        app.typePin("123456");
        app.waitForTop(SecurityCheckViewFragment.class);
        assertTrue("the current method is chosen", ((RadioButton) app.view(R.id.radioPin)).isChecked());

        app.tap(R.id.layoutSms);
        app.tap(R.id.okButton);
        app.waitForTop(AuthSelectionCompletedFragment.class);
        // Switching to SMS clears the stored PIN to the empty string.
        assertEquals(AuthMethod.SMS, session().getAuthMethod());
        assertEquals("", session().getPin());
        app.tap(R.id.okButton);
        // OK on the completion screen returns to the account with nothing stacked on top, and the
        // label shows the new method.
        app.waitFor("the account again", () -> app.top() == null);
        assertTrue(app.text(R.id.authMethodSettingTextField).startsWith("SMS authentication"));
    }

    @Test
    public void wrongPinsShowTheTriesLeftAndTheFifthLocksForTenMinutes() {
        setUpDone(AuthMethod.PIN);
        app.openAccount();
        app.tap(R.id.authMethodSetting);
        app.waitForTop(ConfirmIdentifierViewFragment.class);

        // Each miss lowers the count by one: miss 1 shows 4 attempts remaining and miss 4 shows 1.
        // The fifth miss, after the loop, locks instead.
        for (int miss = 1; miss <= 4; miss++) {
            app.typePin("000000");
            pause(600);
            assertEquals("Incorrect PIN. " + (5 - miss) + " attempts remaining.", app.text(R.id.messageText));
        }
        // The clock is read just before the fifth entry. The limit date must then fall between
        // 590,000 and 605,000 ms later, that is ten minutes with 10 s of slack below and 5 s
        // above.
        long before = System.currentTimeMillis();
        app.typePin("000000");
        pause(600);
        assertEquals("Your PIN is locked because of too many incorrect attempts.", app.text(R.id.messageText));
        long lockedFor = session().getLimitDate().getTime() - before;
        assertTrue("about ten minutes: " + lockedFor, lockedFor > 590_000 && lockedFor <= 600_000 + 5_000);
        assertTrue("entry blocked", app.view(R.id.inputBlocker).isClickable());

        // While locked, even the right PIN leaves the confirm screen on top, and the choice screen
        // never opens.
        app.typePin("123456");
        pause(600);
        assertNotNull("the right PIN does nothing while locked", app.top(ConfirmIdentifierViewFragment.class));
        assertNull(app.top(SecurityCheckViewFragment.class));
    }

    /** The SMS resend answered by a plain error page, not JSON, shows an error dialog. */
    @Test
    public void aResendAnsweredByAPlainErrorPageShowsAnError() throws IOException {
        setUpDone(AuthMethod.SMS);
        app.start();
        AppDriver.registerPhone("09055556666");
        app.showAccount();
        // The regex keeps the digits between the last colon and the trailing slash of the base
        // URL, so a URL ending in :41234/ gives port 41234. The plain server binds that same
        // loopback port, so the app's client reaches it without any change.
        int port = Integer.parseInt(AppDriver.server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        // The app's server is stopped first so the port is free for the plain server.
        AppDriver.stopServer();
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        plain.createContext("/", exchange -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // The answer is status 503 with a text/html body instead of JSON.
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        plain.start();
        // The finally block stops the plain server and restarts the normal one even if the
        // assertion fails, so the tests that follow get a working server.
        try {
            app.tap(R.id.authMethodSetting);
            assertFalse(app.answerDialog().isEmpty());
        } finally {
            plain.stop(0);
            AppDriver.restartServer();
        }
        // After the error, no SMS code screen is left stacked.
        assertNull(app.top(VerifySmsFragment.class));
    }

    @Test
    public void accountCheckBySmsCodeOpensTheChoice() {
        setUpDone(AuthMethod.SMS);
        app.start();
        AppDriver.registerPhone("09011112222");
        app.showAccount();
        // The account must show the registered phone before the row is tapped; only the last four
        // digits are compared.
        app.waitFor("the phone number", () -> app.text(R.id.currentPhoneNumberTextField).endsWith("2222"));

        app.tap(R.id.authMethodSetting);
        app.waitForTop(VerifySmsFragment.class);
        String code = AppDriver.server.lastSmsCode();
        // This picks a code certain to differ from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        app.type(R.id.authCode, code.equals("000000") ? "111111" : "000000");
        app.tap(R.id.okButton);
        assertEquals("The verification code is incorrect.", app.answerDialog());

        app.type(R.id.authCode, code);
        app.tap(R.id.okButton);
        app.waitForTop(SecurityCheckViewFragment.class);
        assertNull(app.top(VerifySmsFragment.class));

        // Keeping SMS closes the choice and the completion screen.
        assertTrue(((RadioButton) app.view(R.id.radioSms)).isChecked());
        // OK with SMS still chosen also passes through the completion screen, and the stored
        // method stays SMS.
        app.tap(R.id.okButton);
        app.waitForTop(AuthSelectionCompletedFragment.class);
        app.tap(R.id.okButton);
        app.waitFor("the account again", () -> app.top() == null);
        assertEquals(AuthMethod.SMS, session().getAuthMethod());
    }

    @Test
    public void accountCheckByBiometricsOpensTheChoiceAndNoneEnrolledIsRefused() {
        setUpDone(AuthMethod.BIOMETRIC);
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        biometrics.setCanAuthenticate(true);
        app.openAccount();
        assertEquals("Biometric authentication", app.text(R.id.authMethodSettingTextField));
        app.tap(R.id.authMethodSetting);
        // The shadowed BiometricPrompt is completed as a success, which opens the choice screen.
        // Popping the back stack then returns to the account.
        app.waitFor("the prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        app.waitForTop(SecurityCheckViewFragment.class);
        app.activity.getSupportFragmentManager().popBackStack();
        app.waitFor("the account", () -> app.top(SecurityCheckViewFragment.class) == null);

        // With no fingerprint or face enrolled the row opens nothing, and choosing biometrics
        // sends the user to the device's settings.
        biometrics.setCanAuthenticate(false);
        app.tap(R.id.authMethodSetting);
        // With authentication unavailable the row opens nothing. The test therefore adds
        // SecurityCheckViewFragment itself, tagged and back-stacked under its class name, to reach
        // the biometric option.
        assertNull(app.top(SecurityCheckViewFragment.class));
        // (put over R.id.main as the account puts it there after a check)
        SecurityCheckViewFragment check = SecurityCheckViewFragment.Companion.newInstance();
        app.activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main, check, check.getClass().getName()).addToBackStack(check.getClass().getName()).commit();
        app.waitForTop(SecurityCheckViewFragment.class);
        app.tap(R.id.layoutBiometrics);
        app.tap(R.id.okButton);
        // The refusal keeps the choice screen on top and leaves the stored method unchanged.
        assertEquals("No biometric data is registered on this device. Please set it up in your device's security settings.",
                app.answerDialog());
        assertNotNull(app.top(SecurityCheckViewFragment.class));
        assertEquals(AuthMethod.BIOMETRIC, session().getAuthMethod());
    }
}
