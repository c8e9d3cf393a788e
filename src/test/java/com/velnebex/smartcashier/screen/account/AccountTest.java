/*
 * Drives the account tab under Robolectric through AppTestBase's app driver: its info rows, the
 * external links and licence page, linking a passport ID from the account info screen, and
 * deleting the account. Each test begins from a reset SessionStore with the tutorial marked
 * finished and the PIN check chosen. Results are checked on screen, in the session, and for the
 * passport link through a blocking MujiApiClient call.
 */
package com.velnebex.smartcashier.screen.account;

import static com.velnebex.smartcashier.AppDriver.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.license.LicenseFragment;
import app.passport.MujiPassportFragment;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.screen.accountinfo.AccountInfoViewFragment;
import com.velnebex.smartcashier.screen.withdrawal.WithdrawalViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 24, 25 and 26: the account page and its rows, linking a MUJI passport ID, and deleting the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
    @Before
    public void setUp() {
        // The reset comes first so that the two setters below act on the store session() returns
        // afterwards, not on one an earlier test left behind.
        SessionStore.setInstance(null);
        session().setIsFinishedTutorial(true);
        session().setAuthMethod(AuthMethod.PIN);
    }

    @Test
    public void accountShowsTheCustomerAndItsRowsOpenTheirPages() {
        app.openAccount();
        assertEquals("MUJI passport: Not linked", app.text(R.id.mujiPassportLinkTextField));
        assertEquals("MUJI pay ID: " + session().getFormattedPayId(), app.text(R.id.mujipayId));
        assertEquals("PIN", app.text(R.id.authMethodSettingTextField));
        assertEquals("Version 1.0.4", app.text(R.id.version));

        // The two arrays run in parallel: tapping rows[i] must start a VIEW intent whose data is
        // the string resource urls[i]. For example, faq expects AccountView_faq_url.
        // getNextStartedActivity takes each intent off the queue, so every tap is matched against
        // its own launch.
        int[] rows = {R.id.privacyPolicy, R.id.extSendPolicy, R.id.faq};
        int[] urls = {R.string.AccountView_privacy_policy_url, R.string.AccountView_extSendPolicy_url, R.string.AccountView_faq_url};
        for (int i = 0; i < rows.length; i++) {
            app.tap(rows[i]);
            Intent browser = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(app.activity.getString(urls[i]), browser.getDataString());
        }

        app.tap(R.id.license);
        app.waitForTop(LicenseFragment.class);
        // The licence is a bundled asset page, so the WebView's last loaded URL is checked rather
        // than a started intent.
        assertEquals("file:///android_asset/licence.html", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void passportIdIsGroupedLinkedOnTheServerAndShownOnTheAccount() {
        app.openAccount();
        app.tap(R.id.accountInfo);
        app.waitForTop(AccountInfoViewFragment.class);
        app.waitFor("the link state", () -> app.text(R.id.linkMujiPassportSubtitle).equals("Not linked to a MUJI passport."));
        app.tap(R.id.linkMujiPassport);
        app.waitForTop(MujiPassportFragment.class);

        // Sixteen plain digits are shown grouped in fours with spaces. The customer record read
        // back below holds the same digits without spaces.
        app.type(R.id.mujiPassportIdTextField, "1234567890123456");
        assertEquals("1234 5678 9012 3456", app.text(R.id.mujiPassportIdTextField));
        app.tap(R.id.linkButton);
        app.waitForTop(AccountInfoViewFragment.class);
        // The expected subtitle ends in a space and assertEquals is exact, so that space is part
        // of the contract.
        assertEquals("MUJI passport ID: 1234 5678 9012 3456 ", app.text(R.id.linkMujiPassportSubtitle));
        assertEquals("1234567890123456",
                MujiApiClient.Companion.getInstance().getCustomer().blockingGet().getAttributes().getMuji_passport_id());

        // Popping the back stack returns to the account page, whose label must change to Linked
        // once it shows the new state.
        app.activity.getSupportFragmentManager().popBackStack();
        app.waitFor("the account, linked", () -> app.text(R.id.mujiPassportLinkTextField).equals("MUJI passport: Linked"));
    }

    @Test
    public void emptyPassportIdShowsTheValidationDialog() {
        app.openAccount();
        app.tap(R.id.accountInfo);
        app.waitForTop(AccountInfoViewFragment.class);
        app.tap(R.id.linkMujiPassport);
        app.waitForTop(MujiPassportFragment.class);
        // A field of only spaces counts as empty: the dialog appears and the passport screen stays
        // on top.
        app.type(R.id.mujiPassportIdTextField, "   ");
        app.tap(R.id.linkButton);
        assertEquals("Please enter a valid MUJI passport ID.", app.answerDialog());
        assertNotNull("still on the passport screen", app.top(MujiPassportFragment.class));
    }

    @Test
    public void withdrawalRemovesTheCustomerClearsTheAppAndStartsOver() {
        app.openAccount();
        // The pay ID is read before the deletion so the last assertion shows there was one to
        // remove, making the empty ID afterwards a real change.
        String payId = session().getPayId();
        app.tap(R.id.accountInfo);
        app.waitForTop(AccountInfoViewFragment.class);
        app.tap(R.id.withdrawal);
        app.waitForTop(WithdrawalViewFragment.class);

        app.tap(R.id.withdrawalButton);
        assertEquals("Delete your account?", app.answerDialog());
        // The same button turns into Done when the deletion ends. Tapping it again must restart
        // this activity, which is checked through the component of the next started intent.
        app.waitFor("the deletion", () -> app.text(R.id.withdrawalButton).equals("Done"));
        assertEquals("Your account has been deleted.", app.text(R.id.inner_title));
        assertTrue(session().getPayId().isEmpty());
        assertFalse(session().getIsFinishedTutorial());
        assertFalse(payId.isEmpty());

        app.tap(R.id.withdrawalButton);
        Intent restart = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(app.activity.getComponentName(), restart.getComponent());
    }
}
