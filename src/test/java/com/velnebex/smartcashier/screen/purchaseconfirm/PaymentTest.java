package com.velnebex.smartcashier.screen.purchaseconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.belrorix.BelroRixOverlayFragment;
import app.dallanor.DallaNorFragment;
import app.secure3d.Secure3dViewFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.squareup.picasso.PicassoProvider;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.model.api.requestBody.CardPostBody;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment;
import com.velnebex.smartcashier.screen.creditcardlist.CreditCardListViewFragment;
import com.velnebex.smartcashier.screen.main.MainActivity;
import com.velnebex.smartcashier.screen.paymentcomplete.PaymentCompleteViewFragment;
import com.velnebex.smartcashier.screen.paymentmethod.PaymentMethodViewFragment;
import com.velnebex.smartcashier.screen.productcodescanner.ProductCodeScannerViewFragment;
import com.velnebex.smartcashier.screen.qrcode.QrCodeViewFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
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
public class PaymentTest {
    private static final String GINZA = "000101";
    private static final String NOTEBOOK = "4900000000015";   // 136 yen + 10 %
    private static final String BAUMKUCHEN = "4900000000053"; // 139 yen, eat-in food: + 8 % taken away, + 10 % eaten in
    private static final String VISA = "4111111111111111";
    private static final String MASTERCARD = "5555555555554444";
    private static final String PIN = "246810";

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

    /** A new user who has finished the guide and chose the PIN check, on the shopping tab. */
    @Before
    public void start() {
        SessionStore.setInstance(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SessionStore store = SessionStore.Companion.obtain(app);
        store.setIsFinishedTutorial(true);
        store.setAuthMethod(AuthMethod.PIN);
        store.setPin(PIN);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velnebex.smartcashier.com.squareup.picasso");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        activity.findViewById(R.id.topStartButton).performClick();
        waitFor("the shopping tab", () -> page("f0") instanceof BelroRixOverlayFragment && page("f0").isResumed());
    }

    @After
    public void tearDown() {
        ShadowDialog.reset();
        controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- jobs

    /** Job 15: the eat-in and bag answers stage the cart; without a card the register link stands in for Pay. */
    @Test
    public void reviewShowsTheStagedTotalAndAsksForACardFirst() {
        shop(NOTEBOOK, BAUMKUCHEN);
        view(R.id.purchaseButton).performClick();
        button(waitForDialog(), DialogInterface.BUTTON_POSITIVE).performClick();   // eaten in
        button(waitForDialog(), DialogInterface.BUTTON_NEGATIVE).performClick();   // no own bag: a paper bag is added
        PurchaseConfirmViewFragment confirm = waitForTop(PurchaseConfirmViewFragment.class);
        waitFor("the total", () -> !text(R.id.totalPrice).isEmpty());

        assertEquals(PriceFormatter.INSTANCE.format(149 + 152 + 11), text(R.id.totalPrice));
        assertEquals("3", text(R.id.totalQuantity));
        assertEquals(3, ((ListView) view(R.id.contents)).getAdapter().getCount() - 1);   // rows below the header
        assertTrue(view(R.id.registerView).isShown());
        assertFalse(view(R.id.payButton).isShown());
        assertTrue(view(R.id.registerCredit).isShown());
        assertTrue(confirm.isResumed());
    }

    /**
     * Jobs 19, 18, 16 and 20: an empty field is refused, a card is registered through the 3-D
     * Secure page and chosen, Pay (no PIN right after 3-D Secure) shows the QR code, and the
     * till's reading opens the complete screen, whose button returns to the shopping tab.
     */
    @Test
    public void registerACardThroughThreeDSecureAndPayToTheCompleteScreen() {
        toConfirm(NOTEBOOK, NOTEBOOK);
        view(R.id.registerCredit).performClick();
        waitForTop(PaymentMethodViewFragment.class);
        waitFor("the empty card list", () -> view(R.id.emptyBtn).isShown());
        view(R.id.emptyBtn).performClick();
        waitForTop(DallaNorFragment.class);

        // Job 19's checked mistake: a field left empty.
        type(R.id.dallaNorEditText, VISA);
        view(R.id.saveButton).performClick();
        Dialog invalid = waitForDialog();
        assertEquals(activity.getString(R.string.AppMessage_dallaNor_validationError), message(invalid));
        button(invalid, DialogInterface.BUTTON_POSITIVE).performClick();
        typeExpiry("12", "30");
        assertEquals("12/30", text(R.id.expirationDateEditText));
        type(R.id.securityCodeEditText, "123");
        view(R.id.saveButton).performClick();

        follow3dSecure("success");
        PaymentMethodViewFragment method = waitForTop(PaymentMethodViewFragment.class);
        waitFor("the new card listed", () -> cardRows() == 1 && view(R.id.changeButton).isEnabled());
        view(R.id.changeButton).performClick();
        waitForTop(PurchaseConfirmViewFragment.class);
        waitFor("the chosen card", () -> view(R.id.payButton).isShown());
        assertEquals("VISA", text(R.id.cardBrand));
        assertEquals(activity.getString(R.string.PurchaseConfirmView_cardSecretNumber_text, "1111"), text(R.id.cardNumber));
        assertFalse(method.isAdded());

        view(R.id.payButton).performClick();
        QrCodeViewFragment qr = waitForTop(QrCodeViewFragment.class);
        String orderCode = SessionStore.Companion.obtain(activity).getOrderCode();
        assertEquals(PriceFormatter.INSTANCE.format(149 * 2 + 11), text(R.id.totalText));
        assertEquals(GINZA + "-" + orderCode + "-0", qr.mQrCodeContent);
        assertNotNull(((android.widget.ImageView) view(R.id.qrImage)).getDrawable());

        server.markReceived(orderCode);
        waitForTop(PaymentCompleteViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 * 2 + 11), text(R.id.totalPriceLabel));
        view(R.id.paymentCompleteButton).performClick();
        waitFor("the shopping tab again", () -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && top() == null);
    }

    /** Job 16 and job 20's limit: Pay asks for the PIN, pays, and five minutes without a reading end on the complete screen. */
    @Test
    public void payWithTheRegisteredCardAfterThePin() {
        registerCards(VISA);
        toConfirm(NOTEBOOK, BAUMKUCHEN);
        waitFor("the primary card", () -> view(R.id.payButton).isShown());
        assertEquals("VISA", text(R.id.cardBrand));

        view(R.id.payButton).performClick();
        waitForTop(ConfirmIdentifierViewFragment.class);
        typePin(PIN);
        waitForTop(QrCodeViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 + 150 + 11), text(R.id.totalText));

        // The five minutes have passed without the till reading the code.
        SessionStore.Companion.obtain(activity).setQrCodeLimitDate(new Date(System.currentTimeMillis() - 1000));
        waitForTop(PaymentCompleteViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 + 150 + 11), text(R.id.totalPriceLabel));
    }

    /** Job 16's card error: the card was deleted elsewhere after the review, so payment is refused with its dialog. */
    @Test
    public void aCardThatIsGoneIsRefusedWithADialog() {
        String code = registerCards(VISA).cards.get(0).card_code;
        toConfirm(NOTEBOOK, NOTEBOOK);
        waitFor("the primary card", () -> view(R.id.payButton).isShown());
        MujiApiClient.Companion.getInstance().deleteCardRequest(code).blockingGet();

        view(R.id.payButton).performClick();
        waitForTop(ConfirmIdentifierViewFragment.class);
        typePin(PIN);
        Dialog refused = waitForDialog();
        assertEquals(activity.getString(R.string.ErrorMessage_paymentCardError), message(refused));
        assertTrue(top() instanceof PurchaseConfirmViewFragment);
        assertTrue(view(R.id.payButton).isEnabled());
    }

    /** Job 17: with "save" unchecked the card is used once; Pay goes through 3-D Secure to the QR code. */
    @Test
    public void payOnceWithAnUnsavedCard() {
        toConfirm(NOTEBOOK, NOTEBOOK);
        view(R.id.registerCredit).performClick();
        waitForTop(PaymentMethodViewFragment.class);
        waitFor("the empty card list", () -> view(R.id.emptyBtn).isShown());
        view(R.id.emptyBtn).performClick();
        waitForTop(DallaNorFragment.class);
        type(R.id.dallaNorEditText, MASTERCARD);
        typeExpiry("01", "31");
        type(R.id.securityCodeEditText, "321");
        view(R.id.isSaveCheckBox).performClick();
        view(R.id.saveButton).performClick();

        waitForTop(PurchaseConfirmViewFragment.class);
        waitFor("the one-time card", () -> view(R.id.payButton).isShown());
        assertEquals("Mastercard", text(R.id.cardBrand));
        assertEquals(activity.getString(R.string.PurchaseConfirmView_cardSecretNumber_text, "4444"), text(R.id.cardNumber));
        view(R.id.payButton).performClick();
        follow3dSecure("success");
        waitForTop(QrCodeViewFragment.class);
        assertEquals(PriceFormatter.INSTANCE.format(149 * 2 + 11), text(R.id.totalText));
        assertEquals(0, MujiApiClient.Companion.getInstance().getCards().blockingGet().cards.size());
    }

    /** Job 18: change to another card, delete one after its confirm, and add refused at the limit. */
    @Test
    public void changeDeleteAndTheCardLimitOnThePaymentMethodScreen() {
        registerCards(VISA, MASTERCARD);   // the Mastercard, registered last, is primary
        toConfirm(NOTEBOOK, NOTEBOOK);
        waitFor("the primary card", () -> view(R.id.changeCredit).isShown());
        assertEquals("Mastercard", text(R.id.cardBrand));
        view(R.id.changeCredit).performClick();
        waitForTop(PaymentMethodViewFragment.class);
        waitFor("two cards", () -> cardRows() == 2);

        ListView list = (ListView) view(R.id.cardList);
        list.performItemClick(null, rowOf("1111"), 0);
        view(R.id.changeButton).performClick();
        waitForTop(PurchaseConfirmViewFragment.class);
        waitFor("the Visa card", () -> "VISA".equals(text(R.id.cardBrand)));

        view(R.id.changeCredit).performClick();
        waitForTop(PaymentMethodViewFragment.class);
        waitFor("two cards", () -> cardRows() == 2);
        rowView(rowOf("4444")).findViewById(R.id.creditCardDeleteButton).performClick();
        Dialog confirm = waitForDialog();
        assertEquals(activity.getString(R.string.PaymentMethodView_delete_dialog_message), message(confirm));
        button(confirm, DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one card", () -> cardRows() == 1);

        registerCards("4012888888881881", "5105105105105100", "3530111333300000", "4222222222222");
        view(R.id.addIcon).performClick();
        Dialog limit = waitForDialog();
        assertEquals(activity.getString(R.string.PaymentMethodView_is_limit_dialog_message), message(limit));
        assertTrue(top() instanceof PaymentMethodViewFragment);
    }

    /** Job 21: the account's card list; delete after the confirm, add through 3-D Secure, and the limit dialog. */
    @Test
    public void theAccountCardListDeletesAddsAndStopsAtTheLimit() {
        registerCards(VISA, MASTERCARD);
        activity.findViewById(R.id.tabAccount).performClick();
        waitFor("the account tab", () -> page("f2") != null && page("f2").isResumed());
        page("f2").requireView().findViewById(R.id.credit).performClick();
        waitFor("the card list", () -> cardList() != null && cardRows() == 2);

        rowView(rowOf("1111")).findViewById(R.id.creditCardDeleteButton).performClick();
        Dialog cancel = waitForDialog();
        button(cancel, DialogInterface.BUTTON_NEGATIVE).performClick();
        later(500);
        assertEquals(2, cardRows());
        rowView(rowOf("1111")).findViewById(R.id.creditCardDeleteButton).performClick();
        button(waitForDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one card", () -> cardRows() == 1);

        view(R.id.addIcon).performClick();
        waitForTop(DallaNorFragment.class);
        type(R.id.dallaNorEditText, VISA);
        typeExpiry("06", "29");
        type(R.id.securityCodeEditText, "999");
        view(R.id.saveButton).performClick();
        follow3dSecure("success");
        waitFor("two cards again", () -> top() == null && cardRows() == 2);

        registerCards("4012888888881881", "5105105105105100", "3530111333300000");
        view(R.id.addIcon).performClick();
        assertEquals(activity.getString(R.string.PaymentMethodView_is_limit_dialog_title), title(waitForDialog()));
    }

    // ---------------------------------------------------------------- helpers

    /** Checks in at the Ginza store and scans the products. */
    private void shop(String... products) {
        scan(activity.findViewById(R.id.storebBarcodeView), GINZA, BarcodeFormat.QR_CODE);
        waitFor("the product scanner", () -> scanner() != null && scanner().isResumed());
        int rows = 0;
        for (String product : products) {
            int before = rows++;
            scan(view(R.id.productBarcodeView), product, BarcodeFormat.EAN_13);
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                button(waitForDialog(), DialogInterface.BUTTON_POSITIVE).performClick();   // "add another?"
            }
            int expected = before + 1;
            waitFor(expected + " items", () -> cartQuantity() == expected);
        }
        later(1600);
    }

    /** Shops, then Purchase: taken away (when asked), no own bag. */
    private void toConfirm(String... products) {
        shop(products);
        view(R.id.purchaseButton).performClick();
        Dialog ask = waitForDialog();
        if (activity.getString(R.string.ProductCodeScannerView_eatIn_dialog_message).equals(message(ask))) {
            button(ask, DialogInterface.BUTTON_NEGATIVE).performClick();
            ask = waitForDialog();
        }
        button(ask, DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForTop(PurchaseConfirmViewFragment.class);
        waitFor("the staged cart", () -> !text(R.id.totalPrice).isEmpty());
    }

    /** Cards the user registered earlier (on another visit), through the app's own API client. */
    private static CardsListEntity registerCards(String... numbers) {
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
        Secure3dViewFragment secure = waitForTop(Secure3dViewFragment.class);
        WebView web = (WebView) secure.requireView().findViewById(R.id.webView);
        waitFor("the issuer's page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        Matcher link = Pattern.compile("id=\"" + result + "\" href=\"([^\"]+)\"")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue("no link for " + result, link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        idle();
    }

    private void typePin(String pin) {
        ViewGroup pad = find(top().requireView(), com.andrognito.pinlockview.PinLockView.class);
        later(100);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView key = (TextView) pad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The month, then the year; the app puts the "/" in between. */
    private void typeExpiry(String month, String year) {
        EditText expiry = (EditText) view(R.id.expirationDateEditText);
        expiry.setText(month);
        expiry.append(year);
    }

    /** Hands a decoded barcode to the callback the app registered on the BarcodeView. */
    private static void scan(View barcodeView, String text, BarcodeFormat format) {
        try {
            Field field = BarcodeView.class.getDeclaredField("callback");
            field.setAccessible(true);
            BarcodeCallback callback = (BarcodeCallback) field.get(barcodeView);
            assertNotNull("no scanner callback registered", callback);
            callback.barcodeResult(new BarcodeResult(new Result(text, null, null, format), null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private int cartQuantity() {
        String quantity = ((TextView) view(R.id.totalQuantityTextView)).getText().toString();
        return quantity.isEmpty() ? 0 : Integer.parseInt(quantity);
    }

    private int cardRows() {
        return ((ListView) view(R.id.cardList)).getAdapter().getCount();
    }

    /** The adapter position of the card ending in these digits. */
    private int rowOf(String last4) {
        ListView list = (ListView) view(R.id.cardList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (last4.equals(((app.auth.CardInfo) list.getAdapter().getItem(i)).getLast4Digits())) return i;
        }
        throw new AssertionError("no card ending in " + last4);
    }

    private View rowView(int position) {
        later(100);
        ListView list = (ListView) view(R.id.cardList);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Fragment page(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ProductCodeScannerViewFragment scanner() {
        return (ProductCodeScannerViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ProductCodeScannerViewFragment.class.getName());
    }

    private CreditCardListViewFragment cardList() {
        return (CreditCardListViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CreditCardListViewFragment.class.getName());
    }

    /** The screen on top of R.id.main (the loading display aside), or null. */
    private Fragment top() {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.getId() == R.id.main && !(f instanceof loading.LoadingFragment)) return f;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T waitForTop(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()) && top().isResumed());
        later(200);
        return (T) top();
    }

    /** A view of the screen on top, else of the account tab's card list, else of the scanner. */
    private View view(int id) {
        for (Fragment on : new Fragment[] {top(), cardList(), scanner()}) {
            View found = on == null || on.getView() == null ? null : on.getView().findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The next dialog shown; it is then forgotten, so that a later call waits for a new one. */
    private static Dialog waitForDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog;
    }

    private static View button(Dialog dialog, int which) {
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String title(Dialog dialog) {
        int id = dialog instanceof AlertDialog ? android.R.id.title : androidx.appcompat.R.id.alertTitle;
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's RxJava work on Schedulers.io() finish; the main clock moves on meanwhile. */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            later(100);
        }
    }
}
