/*
 * Starts StandInServer before each test and builds the app's API client singleton against it. It
 * then drives the client with blocking calls and checks stored tokens, cart totals and error
 * mapping. Token and password state live in the client's token store and in SessionStore, and are
 * read back between steps. StandInServer's expire and clock calls force, in order, the refresh,
 * full sign-in and password-renewal paths.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.auth.SessionStore;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import standin.StandInServer;

/**
 * The app's own MujiApiClient, built as MUJIPayApplication builds it, against the stand-in server
 * (stubs/server/standin): tokens, their renewal after the server expires them, a cart's total, and
 * the app's error for an unknown item code.
 */
@RunWith(RobolectricTestRunner.class)
public class MujiApiClientStandInTest {

    // From stubs/data/shop.json: a notebook (136 yen + 10% = 149) and Baumkuchen (food, 139 yen + 8% = 150).
    private static final String NOTEBOOK = "4900000000015";
    /**
     * Once both items are in the cart this one is at index 1, which the change and delete steps
     * below rely on.
     */
    private static final String BAUMKUCHEN = "4900000000053";

    private StandInServer server;
    private MujiApiClient client;

    @Before
    public void setUp() {
        // Sets the "smartcashier.server" property before the client (and its Retrofit services) is built.
        server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // initialize must run before getInstance, and after the server has set its property.
        MujiApiClient.Companion.initialize(context);
        client = MujiApiClient.Companion.getInstance();
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so each one stops it.
        server.stop();
    }

    /**
     * Reads the token the client saved, not the one a response carried.
     */
    private String storedAccessToken() {
        return MujiApiClient.getTokenStore(client).getAccessToken().blockingGet();
    }

    @Test
    public void tokensRenewAndTheCartTotalFollowsItsItems() {
        GetTokenEntity anonymous = client.fetchAnonymousToken().blockingGet();
        assertNotNull(anonymous.getCreatedMujiPayId());
        assertEquals(anonymous.getAccessToken(), storedAccessToken());

        assertEquals("Stand-in Store Ginza", client.checkInStoreRequest("000101").blockingGet().getStoreName());
        // A fresh check-in starts with an empty cart.
        assertEquals(0, (int) client.getCart().blockingGet().getSkuEntriesTotalAmount());

        // The server expires the access token: the next call gets 401, the app refreshes and retries.
        server.expireTokens();
        // A total of 149 shows the retried call went through with the new token.
        assertEquals(149, (int) client.addSkuEntryRequest(NOTEBOOK).blockingGet().getSkuEntriesTotalAmount());
        String refreshed = storedAccessToken();
        assertNotEquals(anonymous.getAccessToken(), refreshed);

        // Refresh token expired too: the app signs in again with its MUJIPAY ID and password.
        server.expireTokens();
        server.expireRefreshTokens();
        // Both tokens have expired, so this call succeeds only after a full sign-in.
        GetCartEntity cart = client.addSkuEntryRequest(BAUMKUCHEN).blockingGet();
        assertNotEquals(refreshed, storedAccessToken());
        assertEquals(149 + 150, (int) cart.getSkuEntriesTotalAmount());

        cart = client.addSkuEntryRequest(NOTEBOOK).blockingGet();
        // Adding the notebook again raises its count rather than adding a row: 2 × 149 + 150 =
        // 448, quantity 3.
        assertEquals(2 * 149 + 150, (int) cart.getSkuEntriesTotalAmount());
        assertEquals(3, (int) cart.getSkuEntriesTotalQuantity());

        // Index 1 is the Baumkuchen row: 2 × 149 + 4 × 150 = 898.
        cart = client.changeSkuCountRequest(1, 4).blockingGet();
        assertEquals(2 * 149 + 4 * 150, (int) cart.getSkuEntriesTotalAmount());

        // Removing index 0 drops both notebooks, leaving 4 × 150 = 600 with Baumkuchen first.
        cart = client.deleteSkuEntryRequest(0).blockingGet();
        assertEquals(4 * 150, (int) cart.getSkuEntriesTotalAmount());
        assertEquals(BAUMKUCHEN, cart.getSkuEntries().get(0).getSkuCode());

        cart = client.resetCartRequest().blockingGet();
        assertEquals(0, (int) cart.getSkuEntriesTotalAmount());

        // Ninety days on, signing in again renews the app's password, sending the stored one as the
        // old one; the next sign-in takes the new one.
        SessionStore session = SessionStore.Companion.obtain(RuntimeEnvironment.getApplication());
        String password = session.getTokenPassword();
        // 91 days is past the 90-day renewal age.
        server.advanceClock(Duration.ofDays(91));
        assertEquals(0, (int) client.getCart().blockingGet().getSkuEntriesTotalAmount());
        assertNotEquals(password, session.getTokenPassword());
        server.expireTokens();
        server.expireRefreshTokens();
        // Passes only if the renewed password was both stored and accepted.
        assertEquals(0, (int) client.getCart().blockingGet().getSkuEntriesTotalAmount());
    }

    @Test
    public void anUnknownItemCodeIsTheAppsProductItemNotFound() {
        client.fetchAnonymousToken().blockingGet();
        client.checkInStoreRequest("000101").blockingGet();

        // An unknown code makes the call fail with an HTTP error rather than return a cart.
        HttpException e = assertThrows(HttpException.class,
                () -> client.addSkuEntryRequest("4900000000000").blockingGet());
        // As CartLoader maps an error of addSkuEntryRequest (through CartErrorSupplier).
        MujiError error = MujiError.Companion.resolveWithListener(e.code(), ErrorCodeParser.parse(e),
                () -> MujiError.Companion.fromProductStatus(e.code(), ErrorCodeParser.parse(e)));
        assertEquals(MujiError.productItemNotFound, error);
    }
}
