/*
 * Drives the whole app under Robolectric through AppDriver. Each test starts on the shopping tab
 * with camera permission and a finished tutorial, checks in at a store, then acts on the product
 * scanner's cart list and its dialogs. Scans go through AppDriver.scan and taps through
 * performClick. Waits either poll app state with waitFor or let time pass with pause. Cart
 * contents are read from the ListView adapter's CartItem rows, and the cart's status from the
 * server through the client. The helpers at the end keep row lookup, quantity picking and the
 * totals check in one place.
 */
package app.belrorix;

import static com.velnebex.smartcashier.AppDriver.button;
import static com.velnebex.smartcashier.AppDriver.idle;
import static com.velnebex.smartcashier.AppDriver.message;
import static com.velnebex.smartcashier.AppDriver.pause;
import static com.velnebex.smartcashier.AppDriver.scan;
import static com.velnebex.smartcashier.AppDriver.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.MujiApiClient;
import app.auth.CartItem;
import app.auth.SessionStore;
import app.base.StoreNameFragment;
import app.productcode.ProductCodeInputFragment;

import com.google.zxing.BarcodeFormat;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.screen.productcodescanner.ProductCodeScannerViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import util.PriceFormatter;

/**
 * Jobs 9 to 14 from the app's start: check in by a store QR code (the shopping tab), scan products
 * into the cart, type a code, change a quantity, delete a row, empty the cart, and the back key on
 * the review and the scanner. The camera is a device this host lacks: scans hand their text and
 * format to the callback the app registered on its BarcodeView, and the app's own code runs from
 * there on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends AppTestBase {
    /**
     * Store codes the server knows; the product codes below are items of its shop data.
     */
    private static final String GINZA = "000101";
    private static final String KYOTO = "000201";
    private static final String NOTEBOOK = "4900000000015";
    private static final String PEN = "4900000000022";
    private static final String SOCKS = "4900000000039";

    public ShoppingTest() {
        super(100);
    }

    @Before
    public void openTheShoppingTab() {
        // Drops the cached session so each test reads a fresh one.
        SessionStore.setInstance(null);
        // Granted up front, so the scanners start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A finished tutorial makes the app open on the tabs instead of the guide.
        AppDriver.session().setIsFinishedTutorial(true);
        app.start();
        // Page tag f0 is pager position 0, the shopping tab.
        app.waitFor("the shopping tab", () -> app.page("f0") instanceof BelroRixOverlayFragment && app.page("f0").isResumed());
    }

    @Test
    public void storeQrChecksInAfterAnUnknownStoreIsRefused() {
        // An unknown store code gives the check-in error dialog.
        scan(app.activity.findViewById(R.id.storebBarcodeView), "999999", BarcodeFormat.QR_CODE);
        Dialog error = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.ErrorMessage_checkInError), message(error));
        button(error, Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The refused check-in opened no scanner.
        assertNull(app.top(ProductCodeScannerViewFragment.class));
        // Scanning resumes a second after the dialog is closed.
        pause(1000);

        // A longer QR text is cut to the 6-character store code.
        scan(app.activity.findViewById(R.id.storebBarcodeView), GINZA + "-entrance", BarcodeFormat.QR_CODE);
        // The store name shows first, on a screen of its own.
        app.waitFor("the store name", () -> app.top() instanceof StoreNameFragment);
        assertEquals("Stand-in Store Ginza", ((TextView) app.activity.findViewById(R.id.storeName)).getText().toString());
        // 1700 ms lets the store-name screen hand over to the scanner.
        pause(1700);
        assertTrue(app.top() instanceof ProductCodeScannerViewFragment);
        // A fresh check-in shows an empty list and the empty-cart note.
        assertEquals(0, rows().getAdapter().getCount());
        assertEquals(View.VISIBLE, app.view(R.id.emptyCartTextView).getVisibility());
    }

    @Test
    public void scannedProductsFillTheCartRepeatsAskAndNinetyNineIsRefused() {
        checkIn();
        // Each scan waits for its row before the next, so rows arrive in scan order.
        scanProduct(NOTEBOOK);
        waitForRows(1);
        scanProduct(PEN);
        waitForRows(2);
        // Checks the totals line against the rows, here one notebook at 149 plus one pen.
        assertTotals();
        // With a row in the list, the empty-cart note is gone.
        assertEquals(View.GONE, app.view(R.id.emptyCartTextView).getVisibility());
        // Row texts come from the server's item names.
        assertTrue(rowTexts().contains("Gel ink ballpoint pen 0.5mm black"));

        // The same product again asks first; Add appends one more.
        scanProduct(NOTEBOOK);
        Dialog ask = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.ProductCodeScannerView_addItem_dialog_message), message(ask));
        // Positive is Add; the wait below shows the same row reached quantity 2.
        button(ask, Dialog.BUTTON_POSITIVE).performClick();
        // Quantity is read from the adapter's item and polled until the update arrives.
        app.waitFor("quantity 2", () -> item(NOTEBOOK).getQuantity() == 2);
        assertTotals();
        // Closes the quantity panel if it was left open, so the row's quantity control can be
        // tapped next.
        hideQuantityPanelIfOpen();

        // At 99 a further scan is refused with Cancel only.
        pickQuantity(NOTEBOOK, 99);
        scanProduct(NOTEBOOK);
        Dialog refused = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.ProductCodeScannerView_cant_addItem_dialog_message, "99"),
                message(refused));
        // The positive button exists but is hidden, leaving Cancel as the only way out.
        assertFalse(button(refused, Dialog.BUTTON_POSITIVE).isShown());
        button(refused, Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel left the quantity at 99.
        assertEquals(99, item(NOTEBOOK).getQuantity());
    }

    @Test
    public void typedCodeAddsTheItemAndAnEmptyCodeIsRefused() {
        checkIn();
        // Opens the typed-code screen over the scanner.
        app.view(R.id.inputCodeButton).performClick();
        app.waitFor("the code input", () -> app.top() instanceof ProductCodeInputFragment);
        EditText code = (EditText) app.activity.findViewById(R.id.productCodeEditText);

        // OK with the field still empty brings the validation dialog.
        app.activity.findViewById(R.id.okButton).performClick();
        Dialog validation = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.AppMessage_productCodeInput_validationError), message(validation));
        button(validation, Dialog.BUTTON_POSITIVE).performClick();
        // Gives the dialog time to close before the field is used.
        pause(600);

        code.setText(SOCKS);
        app.activity.findViewById(R.id.okButton).performClick();
        // Success returns to the scanner with the typed item as its only row.
        app.waitFor("the scanner with the typed item", () -> app.top() instanceof ProductCodeScannerViewFragment
                && rows().getAdapter().getCount() == 1);
        assertEquals("Cotton socks 23-25cm", item(SOCKS).getItemName());
        // A typed code adds the item as a scan does, so the totals match the rows.
        assertTotals();
    }

    @Test
    public void quantityChangesRowsDeleteAndClearEmptiesTheCart() {
        checkIn();
        scanProduct(NOTEBOOK);
        waitForRows(1);
        scanProduct(PEN);
        waitForRows(2);

        // With the pen at 3, the totals now count it three times.
        pickQuantity(PEN, 3);
        assertTotals();

        // The delete control lives in the row's laid-out view, found through rowOf.
        rowOf(NOTEBOOK).findViewById(R.id.cartDelete).performClick();
        waitForRows(1);
        // Only the pen row remains, compared by its original code.
        assertEquals(PEN, ((CartItem) rows().getAdapter().getItem(0)).getSkuCodeOrg());
        assertTotals();

        // Clearing asks first: Cancel keeps the cart, OK empties it.
        app.view(R.id.clearCartButton).performClick();
        Dialog cancel = app.waitForDialog();
        // Cancel keeps the cart; the 500 ms pause lets any removal show before the count is read.
        button(cancel, Dialog.BUTTON_NEGATIVE).performClick();
        pause(500);
        assertEquals(1, rows().getAdapter().getCount());
        app.view(R.id.clearCartButton).performClick();
        button(app.waitForDialog(), Dialog.BUTTON_POSITIVE).performClick();
        // OK empties it; an empty cart also shows the disabled purchase button.
        waitForRows(0);
        assertEquals(View.VISIBLE, app.view(R.id.emptyCartTextView).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.disabledPurchaseButton).getVisibility());
    }

    /**
     * The system back key reaches the screen on top: the review unstages the cart and closes, the
     * scanner asks before it empties the cart, and asks before it closes once the cart is empty.
     */
    @Test
    public void backKeyUnstagesTheReviewThenAsksToEmptyAndToCloseTheScanner() {
        checkIn();
        scanProduct(NOTEBOOK);
        waitForRows(1);
        scanProduct(PEN);
        waitForRows(2);
        pause(1600);
        // The review stages the cart on the server; cartStatus reads that back.
        app.toReview();
        assertEquals("STAGED", cartStatus());

        // Back from the review returns to the scanner, and the server shows the cart open again.
        back();
        app.waitForTop(ProductCodeScannerViewFragment.class);
        assertEquals("OPEN", cartStatus());

        back();
        // With rows in the cart, back asks to empty it.
        Dialog empty = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.AppMessage_productCodeScan_confirmDeleteCart_title), title(empty));
        // Cancel keeps both rows.
        button(empty, Dialog.BUTTON_NEGATIVE).performClick();
        pause(500);
        assertEquals(2, rows().getAdapter().getCount());
        back();
        // A second back asks again; this time OK empties the cart.
        button(app.waitForDialog(), Dialog.BUTTON_POSITIVE).performClick();
        waitForRows(0);

        // With the cart empty, back asks to close the scanner instead.
        back();
        Dialog close = app.waitForDialog();
        assertEquals(app.activity.getString(R.string.AppMessage_productCodeScan_confirmClosed_title), title(close));
        button(close, Dialog.BUTTON_POSITIVE).performClick();
        // A null top means no pushed screen remains, which here is the store QR scanner on the
        // shopping tab.
        app.waitFor("the store QR scanner", () -> app.top() == null);
        // The shopping page is active again.
        assertTrue(app.page("f0").isResumed());
    }

    /**
     * The store's auto-checkout minutes (5 at the stand-in's Kyoto store) time the cart screens out
     * in the background: MainActivity puts the deadline 5 - 1 minutes after the stop, by the wall
     * clock, which the test cannot wait for; it moves the deadline into the past instead.
     */
    @Test
    public void aStopPastTheStoreTimeoutReturnsToTheStoreScanner() {
        app.checkIn(KYOTO);
        app.controller.pause().stop();
        // Deadline minus now, in milliseconds, right after the stop.
        long left = app.activity.backgroundTimeoutDeadline.getTime() - System.currentTimeMillis();
        // 4 minutes is 240,000 ms; the 5,000 ms margin covers the time since the stop.
        assertTrue("four minutes: " + left, left > 235_000 && left <= 240_000);
        app.controller.restart().resume();
        idle();
        assertTrue("before the deadline: kept", app.top() instanceof ProductCodeScannerViewFragment);

        app.controller.pause().stop();
        // One millisecond in the past is enough to count as passed on the next resume.
        app.activity.backgroundTimeoutDeadline = new Date(System.currentTimeMillis() - 1);
        app.controller.restart().resume();
        // The timeout closed the cart screens, leaving nothing over the tabs.
        app.waitFor("the store QR scanner", () -> app.top() == null);
        assertTrue(app.page("f0").isResumed());
    }

    /** The app goes to the background while the store's name shows: the scanner is there on return. */
    @Test
    public void aStopWhileTheStoreNameShowsStillOpensTheScanner() {
        scan(app.activity.findViewById(R.id.storebBarcodeView), GINZA, BarcodeFormat.QR_CODE);
        app.waitFor("the store name", () -> app.top() instanceof StoreNameFragment);
        // Stopped during the store name's 1700 ms, which then pass in the background.
        app.controller.pause().stop();
        pause(1700);
        app.controller.restart().resume();
        app.waitFor("the product scanner", () -> app.top() instanceof ProductCodeScannerViewFragment);
        // The store-name screen did not stay behind.
        assertNull(app.top(StoreNameFragment.class));
    }

    // ---------------------------------------------------------------- helpers

    private void checkIn() {
        app.checkIn(GINZA);
    }

    private void back() {
        // Goes through the dispatcher, so the screen on top answers as it would to the system key.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private static String cartStatus() {
        // Blocking server call, for cart state the screens don't show.
        return MujiApiClient.Companion.getInstance().getCart().blockingGet().getCartStatus();
    }

    private void scanProduct(String code) {
        // Product scans use EAN-13 on the product scanner; store scans use QR on the store
        // scanner.
        scan(app.view(R.id.productBarcodeView), code, BarcodeFormat.EAN_13);
    }

    private void pickQuantity(String code, int quantity) {
        // Tapping the row's quantity area opens the picker panel.
        rowOf(code).findViewById(R.id.productQuantityLayout).performClick();
        idle();
        RecyclerView picker = (RecyclerView) app.view(R.id.quantityRecyclerView);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Quantity q sits at position q - 1: 3 at position 2, 99 at 98.
        picker.scrollToPosition(quantity - 1);
        // Lets the scroll lay out the holder; findViewHolderForAdapterPosition returns null for a
        // position with no laid-out view.
        pause(100);
        picker.findViewHolderForAdapterPosition(quantity - 1).itemView.performClick();
        app.waitFor("quantity " + quantity, () -> item(code).getQuantity() == quantity);
        // A pick also closes the picker.
        assertEquals(View.INVISIBLE, picker.getVisibility());
    }

    private void hideQuantityPanelIfOpen() {
        View overlay = app.view(R.id.quantityPanelOverlay);
        // Tapping the overlay closes the panel; there is no tap when it is already hidden.
        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.performClick();
            idle();
        }
    }

    /** The totals line shows the sum of the rows. */
    private void assertTotals() {
        int price = 0;
        int quantity = 0;
        for (int i = 0; i < rows().getAdapter().getCount(); i++) {
            CartItem item = (CartItem) rows().getAdapter().getItem(i);
            // Unit price with tax times quantity: a notebook at 149 with quantity 2 adds 298 to
            // price and 2 to quantity.
            price += item.getSellingPriceInVat() * item.getQuantity();
            quantity += item.getQuantity();
        }
        // Formatted the app's way, so 298 shows as ¥298.
        assertEquals(PriceFormatter.INSTANCE.format(price), ((TextView) app.view(R.id.totalPriceTextView)).getText().toString());
        assertEquals(String.valueOf(quantity), ((TextView) app.view(R.id.totalQuantityTextView)).getText().toString());
    }

    private ListView rows() {
        // Looked up again on each call, so a rebuilt list view is still found.
        return (ListView) app.view(R.id.cartListView);
    }

    private CartItem item(String code) {
        for (int i = 0; i < rows().getAdapter().getCount(); i++) {
            CartItem item = (CartItem) rows().getAdapter().getItem(i);
            if (item.getSkuCodeOrg().equals(code)) return item;
        }
        // A missing item fails the test instead of returning null.
        throw new AssertionError("not in the cart: " + code);
    }

    /** The laid-out row of an item, from the list's own children. */
    private View rowOf(String code) {
        // Lets the list lay out its children after the last change.
        pause(100);
        ListView list = rows();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter position first visible + i; with the first visible at 0, child
            // 1 is item 1.
            CartItem item = (CartItem) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item.getSkuCodeOrg().equals(code)) return list.getChildAt(i);
        }
        // Only rows on screen can be found.
        throw new AssertionError("no row shown for " + code);
    }

    private String rowTexts() {
        pause(100);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows().getChildCount(); i++) {
            // Only laid-out children count, so the name of a scrolled-off row is missing.
            texts.append(((TextView) rows().getChildAt(i).findViewById(R.id.productName)).getText()).append('\n');
        }
        return texts.toString();
    }

    private void waitForRows(int count) {
        // The count alone isn't enough: the scanner must also be the top screen, as after the
        // typed-code screen closes.
        app.waitFor(count + " rows", () -> rows().getAdapter().getCount() == count && app.top() instanceof ProductCodeScannerViewFragment);
        // Then lets the list lay out the new rows.
        pause(100);
    }
}
