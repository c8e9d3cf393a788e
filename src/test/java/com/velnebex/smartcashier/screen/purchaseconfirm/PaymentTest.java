/*
 * Follows a purchase from the shopping tab to the payment QR code and the complete screen, and
 * manages cards on both the payment-method screen and the account's card list. Every test begins
 * as a user past setup with the PIN check and camera permission, waiting on the shopping page.
 * Helpers check in at one store and scan products, go on to the purchase confirm screen, register
 * cards directly through MujiApiClient, and follow the 3-D Secure page by handing its result link
 * to the WebViewClient the page registered. Expected totals are plain yen sums passed through
 * PriceFormatter, so they match the app's display format.
 */
package com.velnebex.smartcashier.screen.purchaseconfirm;

import static com.velnebex.smartcashier.AppDriver.button;
import static com.velnebex.smartcashier.AppDriver.idle;
import static com.velnebex.smartcashier.AppDriver.message;
import static com.velnebex.smartcashier.AppDriver.pause;
import static com.velnebex.smartcashier.AppDriver.scan;
import static com.velnebex.smartcashier.AppDriver.session;
import static com.velnebex.smartcashier.AppDriver.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.belrorix.BelroRixOverlayFragment;
import app.dallanor.DallaNorFragment;
import app.secure3d.Secure3dViewFragment;

import com.google.zxing.BarcodeFormat;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.model.api.requestBody.CardPostBody;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment;
import com.velnebex.smartcashier.screen.creditcardlist.CreditCardListViewFragment;
import com.velnebex.smartcashier.screen.paymentcomplete.PaymentCompleteViewFragment;
import com.velnebex.smartcashier.screen.paymentmethod.PaymentMethodViewFragment;
import com.velnebex.smartcashier.screen.qrcode.QrCodeViewFragment;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import smsverify.VerifySmsFragment;
import util.PriceFormatter;

/**
 * Jobs 15 to 21 from the app's start: review the order, register a card through the 3-D Secure
 * page, change, add and delete cards, pay with a registered card after the PIN, pay once with an
 * unsaved card, the payment QR until the till has read it, and the card list of the account tab.
 * The issuer's 3-D Secure page is the stand-in's; its result links are followed as a tap would,
 * by handing them to the WebViewClient the app registered. Store and product scans hand their
 * text to the scanner's callback, as in the shopping tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestBase {
    /**
     * The store code used at check-in. It also starts the QR content: store code, order code and 0
     * joined by hyphens.
     */
    private static final String GINZA = "000101";
    private static final String NOTEBOOK = "4900000000015";   // 136 yen + 10 %
    private static final String BAUMKUCHEN = "4900000000053"; // 139 yen, eat-in food: + 8 % taken away, + 10 % eaten in
    private static final String VISA = "4111111111111111";
    private static final String MASTERCARD = "5555555555554444";
    /**
     * Stored as the PIN in start() and typed whenever the app asks to confirm the user.
     */
    private static final String PIN = "246810";

    public PaymentTest() {
        super(100);
    }

    /** A new user who has finished the guide and chose the PIN check, on the shopping tab. */
    @Before
    public void start() {
        SessionStore.setInstance(null);
        // The camera permission is granted before app.start(), so the scanner screens open with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        session().setIsFinishedTutorial(true);
        session().setAuthMethod(AuthMethod.PIN);
        session().setPin(PIN);
        app.start();
        // Page f0 must be the scanner overlay, and resumed, before any scan is sent to it.
        app.waitFor("the shopping tab", () -> app.page("f0") instanceof BelroRixOverlayFragment && app.page("f0").isResumed());
    }

    // ---------------------------------------------------------------- jobs

    /** Job 15: the eat-in and bag answers stage the cart; without a card the register link stands in for Pay. */
    @Test
    public void reviewShowsTheStagedTotalAndAsksForACardFirst() {
        shop(NOTEBOOK, BAUMKUCHEN);
        app.view(R.id.purchaseButton).performClick();
        button(app.waitForDialog(), DialogInterface.BUTTON_POSITIVE).performClick();   // eaten in
        button(app.waitForDialog(), DialogInterface.BUTTON_NEGATIVE).performClick();   // no own bag: a paper bag is added
        PurchaseConfirmViewFragment confirm = app.waitForTop(PurchaseConfirmViewFragment.class);
        app.waitFor("the total", () -> !app.text(R.id.totalPrice).isEmpty());

        // Prices are rounded down after tax: the notebook is 136 × 1.10 = 149.6, shown as 149; the
        // eat-in baumkuchen is 139 × 1.10 = 152.9, shown as 152; plus 11 for the paper bag, for
        // 312 in all.
        assertEquals(PriceFormatter.INSTANCE.format(149 + 152 + 11), app.text(R.id.totalPrice));
        assertEquals("3", app.text(R.id.totalQuantity));
        // Three items give an adapter count of 4, because the header is counted too.
        assertEquals(3, ((ListView) app.view(R.id.contents)).getAdapter().getCount() - 1);   // rows below the header
        // With no card yet, the register view and link are shown and Pay is hidden.
        assertTrue(app.view(R.id.registerView).isShown());
        assertFalse(app.view(R.id.payButton).isShown());
        assertTrue(app.view(R.id.registerCredit).isShown());
        assertTrue(confirm.isResumed());
    }

    /**
     * Jobs 19, 18, 16 and 20: an empty field is refused, a card is registered through the 3-D
     * Secure page and chosen, Pay (no PIN right after 3-D Secure) shows the QR code, and the
     * till's reading opens the complete screen, whose button returns to the shopping tab.
     */
    @Test
    public void registerACardThroughThreeDSecureAndPayToTheCompleteScreen() {
        toNewCardEntry();

        // Job 19's checked mistake: a field left empty.
        app.type(R.id.dallaNorEditText, VISA);
        // Only the number is filled in, so save brings up the validation dialog. Its OK must be
        // pressed before the rest of the form is completed.
        app.view(R.id.saveButton).performClick();
        Dialog invalid = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.AppMessage_dallaNor_validationError), message(invalid));
        button(invalid, DialogInterface.BUTTON_POSITIVE).performClick();
        typeExpiry("12", "30");
        assertEquals("12/30", app.text(R.id.expirationDateEditText));
        app.type(R.id.securityCodeEditText, "123");
        app.view(R.id.saveButton).performClick();

        // Save opens the 3-D Secure page. Following its success link leads back to the
        // payment-method list, now holding the new card.
        follow3dSecure("success");
        PaymentMethodViewFragment method = app.waitForTop(PaymentMethodViewFragment.class);
        app.waitFor("the new card listed", () -> cardRows() == 1 && app.view(R.id.changeButton).isEnabled());
        app.view(R.id.changeButton).performClick();
        app.waitForTop(PurchaseConfirmViewFragment.class);
        app.waitFor("the chosen card", () -> app.view(R.id.payButton).isShown());
        assertEquals("VISA", app.text(R.id.cardBrand));
        // Only the last four digits reach the card line, placed into the cardSecretNumber string.
        assertEquals(app.activity.getString(R.string.PurchaseConfirmView_cardSecretNumber_text, "1111"), app.text(R.id.cardNumber));
        // Change removes the payment-method screen instead of leaving it under the confirm screen.
        assertFalse(method.isAdded());

        app.view(R.id.payButton).performClick();
        QrCodeViewFragment qr = app.waitForTop(QrCodeViewFragment.class);
        // The order code exists only after Pay, so it is read from the session at this point.
        String orderCode = session().getOrderCode();
        // Two notebooks at 149 each plus the 11 paper bag give 309.
        assertEquals(PriceFormatter.INSTANCE.format(149 * 2 + 11), app.text(R.id.totalText));
        assertEquals(GINZA + "-" + orderCode + "-0", qr.mQrCodeContent);
        assertNotNull(((android.widget.ImageView) app.view(R.id.qrImage)).getDrawable());

        // markReceived tells the test server that the till read this order. The QR screen must
        // then give way to the complete screen showing the same total.
        AppDriver.server.markReceived(orderCode);
        app.waitForTop(PaymentCompleteViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 * 2 + 11), app.text(R.id.totalPriceLabel));
        app.view(R.id.paymentCompleteButton).performClick();
        // Back on the shopping tab, the back stack is empty and nothing is stacked on top.
        app.waitFor("the shopping tab again", () -> app.activity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && app.top() == null);
    }

    /** Job 16 and job 20's limit: Pay asks for the PIN, pays, and five minutes without a reading end on the complete screen. */
    @Test
    public void payWithTheRegisteredCardAfterThePin() {
        // One registered card makes it the primary card, so the confirm screen shows Pay straight
        // away.
        registerCards(VISA);
        toConfirm(NOTEBOOK, BAUMKUCHEN);
        app.waitFor("the primary card", () -> app.view(R.id.payButton).isShown());
        assertEquals("VISA", app.text(R.id.cardBrand));

        app.view(R.id.payButton).performClick();
        app.waitForTop(ConfirmIdentifierViewFragment.class);
        app.typePin(PIN);
        app.waitForTop(QrCodeViewFragment.class);
        // Notebook 149, baumkuchen taken away 139 × 1.08 = 150.12 shown as 150, plus 11 for the
        // bag: 310.
        assertEquals(PriceFormatter.INSTANCE.format(149 + 150 + 11), app.text(R.id.totalText));

        // The five minutes have passed without the till reading the code.
        session().setQrCodeLimitDate(new Date(System.currentTimeMillis() - 1000));
        app.waitForTop(PaymentCompleteViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 + 150 + 11), app.text(R.id.totalPriceLabel));
    }

    /** Job 16 with the SMS check: its last code is over thirty minutes old, so a new one is asked for before paying. */
    @Test
    public void payAfterANewSmsCode() {
        registerCards(VISA);
        AppDriver.registerPhone("09033334444");
        // The method is switched on the session only after the card and phone are registered, so
        // the start-up flow of this test still used the PIN.
        session().setAuthMethod(AuthMethod.SMS);
        AppDriver.server.advanceClock(java.time.Duration.ofMinutes(31));
        toConfirm(NOTEBOOK);
        app.waitFor("the primary card", () -> app.view(R.id.payButton).isShown());

        app.view(R.id.payButton).performClick();
        app.waitForTop(VerifySmsFragment.class);
        // Back on the code screen reports no check to the review, whose Pay opens again.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.waitFor("Pay again", () -> app.top(PurchaseConfirmViewFragment.class) != null && app.view(R.id.payButton).isEnabled());
        pause(600);
        app.view(R.id.payButton).performClick();
        app.waitForTop(VerifySmsFragment.class);
        app.type(R.id.authCode, AppDriver.server.lastSmsCode());
        app.tap(R.id.okButton);
        app.waitForTop(QrCodeViewFragment.class);
        // One notebook, 149, plus the 11 bag gives 160.
        assertEquals(PriceFormatter.INSTANCE.format(149 + 11), app.text(R.id.totalText));
    }

    /** Job 16's card error: the card was deleted elsewhere after the review, so payment is refused with its dialog. */
    @Test
    public void aCardThatIsGoneIsRefusedWithADialog() {
        // The card_code of the only card is kept so the card can be deleted through the client
        // after the confirm screen has already loaded it.
        String code = registerCards(VISA).cards.get(0).card_code;
        toConfirm(NOTEBOOK, NOTEBOOK);
        app.waitFor("the primary card", () -> app.view(R.id.payButton).isShown());
        MujiApiClient.Companion.getInstance().deleteCardRequest(code).blockingGet();

        app.view(R.id.payButton).performClick();
        app.waitForTop(ConfirmIdentifierViewFragment.class);
        app.typePin(PIN);
        Dialog refused = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.ErrorMessage_paymentCardError), message(refused));
        // The refusal leaves the confirm screen on top with Pay enabled for another try.
        assertTrue(app.top() instanceof PurchaseConfirmViewFragment);
        assertTrue(app.view(R.id.payButton).isEnabled());
    }

    /** Job 17: with "save" unchecked the card is used once; Pay goes through 3-D Secure to the QR code. */
    @Test
    public void payOnceWithAnUnsavedCard() {
        toNewCardEntry();
        app.type(R.id.dallaNorEditText, MASTERCARD);
        typeExpiry("01", "31");
        app.type(R.id.securityCodeEditText, "321");
        // This click turns off saving for this card, so it is used for this one payment.
        app.view(R.id.isSaveCheckBox).performClick();
        app.view(R.id.saveButton).performClick();

        // The one-time card skips 3-D Secure at entry and goes back to the confirm screen; the 3-D
        // Secure page comes after Pay instead.
        app.waitForTop(PurchaseConfirmViewFragment.class);
        app.waitFor("the one-time card", () -> app.view(R.id.payButton).isShown());
        assertEquals("Mastercard", app.text(R.id.cardBrand));
        assertEquals(app.activity.getString(R.string.PurchaseConfirmView_cardSecretNumber_text, "4444"), app.text(R.id.cardNumber));
        app.view(R.id.payButton).performClick();
        follow3dSecure("success");
        app.waitForTop(QrCodeViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 * 2 + 11), app.text(R.id.totalText));
        // After paying, the server lists no cards, because the one-time card was never stored.
        assertEquals(0, MujiApiClient.Companion.getInstance().getCards().blockingGet().cards.size());
    }

    /** Job 18: change to another card, delete one after its confirm, and add refused at the limit. */
    @Test
    public void changeDeleteAndTheCardLimitOnThePaymentMethodScreen() {
        registerCards(VISA, MASTERCARD);   // the Mastercard, registered last, is primary
        toConfirm(NOTEBOOK, NOTEBOOK);
        app.waitFor("the primary card", () -> app.view(R.id.changeCredit).isShown());
        assertEquals("Mastercard", app.text(R.id.cardBrand));
        app.view(R.id.changeCredit).performClick();
        app.waitForTop(PaymentMethodViewFragment.class);
        app.waitFor("two cards", () -> cardRows() == 2);

        ListView list = (ListView) app.view(R.id.cardList);
        // The row is chosen by the adapter position that rowOf finds, so the test does not depend
        // on card order.
        list.performItemClick(null, rowOf("1111"), 0);
        app.view(R.id.changeButton).performClick();
        app.waitForTop(PurchaseConfirmViewFragment.class);
        app.waitFor("the Visa card", () -> "VISA".equals(app.text(R.id.cardBrand)));

        app.view(R.id.changeCredit).performClick();
        app.waitForTop(PaymentMethodViewFragment.class);
        app.waitFor("two cards", () -> cardRows() == 2);
        // rowView turns the adapter position into the on-screen child that holds the delete
        // button.
        rowView(rowOf("4444")).findViewById(R.id.creditCardDeleteButton).performClick();
        Dialog confirm = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.PaymentMethodView_delete_dialog_message), message(confirm));
        button(confirm, DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor("one card", () -> cardRows() == 1);

        // One card left plus four more makes five, and at five cards Add is refused with the limit
        // dialog.
        registerCards("4012888888881881", "5105105105105100", "3530111333300000", "4222222222222");
        app.view(R.id.addIcon).performClick();
        Dialog limit = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.PaymentMethodView_is_limit_dialog_message), message(limit));
        assertTrue(app.top() instanceof PaymentMethodViewFragment);
    }

    /** Job 21: the account's card list; delete after the confirm, add through 3-D Secure, and the limit dialog. */
    @Test
    public void theAccountCardListDeletesAddsAndStopsAtTheLimit() {
        registerCards(VISA, MASTERCARD);
        app.activity.findViewById(R.id.tabAccount).performClick();
        app.waitFor("the account tab", () -> app.page("f2") != null && app.page("f2").isResumed());
        // The card list row lives on account page f2. The card list itself is then found by its
        // class-name tag.
        app.page("f2").requireView().findViewById(R.id.credit).performClick();
        app.waitFor("the card list", () -> app.page(CreditCardListViewFragment.class.getName()) != null
                && app.page(CreditCardListViewFragment.class.getName()).isResumed() && cardRows() == 2);

        rowView(rowOf("1111")).findViewById(R.id.creditCardDeleteButton).performClick();
        Dialog cancel = app.waitForDialog();
        // Cancelling keeps both cards. The pause lets any removal show before the count is
        // checked.
        button(cancel, DialogInterface.BUTTON_NEGATIVE).performClick();
        pause(500);
        assertEquals(2, cardRows());
        rowView(rowOf("1111")).findViewById(R.id.creditCardDeleteButton).performClick();
        button(app.waitForDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor("one card", () -> cardRows() == 1);

        app.view(R.id.addIcon).performClick();
        app.waitForTop(DallaNorFragment.class);
        app.type(R.id.dallaNorEditText, VISA);
        typeExpiry("06", "29");
        app.type(R.id.securityCodeEditText, "999");
        app.view(R.id.saveButton).performClick();
        follow3dSecure("success");
        // After the success link, nothing is stacked over the list and it holds two cards again.
        app.waitFor("two cards again", () -> app.top() == null && cardRows() == 2);

        // Two cards plus three more make five, the same limit reached from the account side; here
        // only the dialog title is compared.
        registerCards("4012888888881881", "5105105105105100", "3530111333300000");
        app.view(R.id.addIcon).performClick();
        assertEquals(app.activity.getString(R.string.PaymentMethodView_is_limit_dialog_title), title(app.waitForDialog()));
    }

    // ---------------------------------------------------------------- helpers

    /** Checks in at the Ginza store and scans the products. */
    private void shop(String... products) {
        app.checkIn(GINZA);
        // rows counts scans so far. Each scan must raise the cart quantity by exactly one; for
        // example, the second scan waits for 2.
        int rows = 0;
        for (String product : products) {
            int before = rows++;
            scan(app.view(R.id.productBarcodeView), product, BarcodeFormat.EAN_13);
            // A scan may bring up the "add another?" dialog. If the latest dialog is showing, its
            // positive button adds the item.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                button(app.waitForDialog(), DialogInterface.BUTTON_POSITIVE).performClick();   // "add another?"
            }
            // expected is a separate local because the lambda can only capture effectively final
            // variables, and rows changes on every pass.
            int expected = before + 1;
            app.waitFor(expected + " items", () -> cartQuantity() == expected);
        }
        pause(1600);
    }

    /** Shops, then Purchase: taken away (when asked), no own bag. */
    private void toConfirm(String... products) {
        shop(products);
        app.toReview();
    }

    /** Two notebooks to review, with no card yet: the register link, then the empty list's add button. */
    private void toNewCardEntry() {
        toConfirm(NOTEBOOK, NOTEBOOK);
        app.view(R.id.registerCredit).performClick();
        app.waitForTop(PaymentMethodViewFragment.class);
        app.waitFor("the empty card list", () -> app.view(R.id.emptyBtn).isShown());
        app.view(R.id.emptyBtn).performClick();
        app.waitForTop(DallaNorFragment.class);
    }

    /** Cards the user registered earlier (on another visit), through the app's own API client. */
    private static CardsListEntity registerCards(String... numbers) {
        // Each number is first turned into a token by getMdmToken and then registered with its
        // first eight and last four digits, as primary. The entity from the last registration is
        // returned; with no numbers the result is null.
        MujiApiClient api = MujiApiClient.Companion.getInstance();
        CardsListEntity cards = null;
        for (String number : numbers) {
            MdmTokenEntity token = api.getMdmToken(number, "12/30", "123").blockingGet();
            cards = api.registerCardRequest(new CardPostBody(token.token, "", true, new CardPostBody.Attributes(
                    number.substring(0, 8), number.substring(number.length() - 4), "12/30"))).blockingGet();
        }
        return cards;
    }

    /** Waits for the 3-D Secure page and follows its link for the result, as a tap on it would. */
    private void follow3dSecure(String result) {
        // The issuer's page is loaded with loadDataWithBaseURL, so its HTML is read from the
        // shadow. It is searched for an anchor such as id="success" with an href, and that href
        // goes to the app's WebViewClient, which must claim it by returning true.
        Secure3dViewFragment secure = app.waitForTop(Secure3dViewFragment.class);
        WebView web = (WebView) secure.requireView().findViewById(R.id.webView);
        app.waitFor("the issuer's page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        Matcher link = Pattern.compile("id=\"" + result + "\" href=\"([^\"]+)\"")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue("no link for " + result, link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        idle();
    }

    /** The month, then the year; the app puts the "/" in between. */
    private void typeExpiry(String month, String year) {
        EditText expiry = (EditText) app.view(R.id.expirationDateEditText);
        expiry.setText(month);
        expiry.append(year);
    }

    private int cartQuantity() {
        String quantity = ((TextView) app.view(R.id.totalQuantityTextView)).getText().toString();
        // An empty quantity label, as before the first scan, counts as 0.
        return quantity.isEmpty() ? 0 : Integer.parseInt(quantity);
    }

    private int cardRows() {
        return ((ListView) app.view(R.id.cardList)).getAdapter().getCount();
    }

    /** The adapter position of the card ending in these digits. */
    private int rowOf(String last4) {
        ListView list = (ListView) app.view(R.id.cardList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // If no card ends in these digits an AssertionError is thrown, so a missing card fails
            // the test at once.
            if (last4.equals(((app.auth.CardInfo) list.getAdapter().getItem(i)).getLast4Digits())) return i;
        }
        throw new AssertionError("no card ending in " + last4);
    }

    private View rowView(int position) {
        pause(100);
        ListView list = (ListView) app.view(R.id.cardList);
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted: adapter row 3 with row 1 at the top is child 2. A row scrolled off screen
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
