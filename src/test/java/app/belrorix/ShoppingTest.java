package app.belrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.auth.CartItem;
import app.auth.SessionStore;
import app.base.BiometricAuthPresenter;
import app.productcode.ProductCodeInputFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.squareup.picasso.PicassoProvider;
import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.screen.main.MainActivity;
import com.velnebex.smartcashier.screen.productcodescanner.ProductCodeScannerViewFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import util.PriceFormatter;

/**
 * Jobs 9 to 14 from the app's start: check in by a store QR code (the shopping tab), scan products
 * into the cart, type a code, change a quantity, delete a row and empty the cart. The camera is a
 * device this host lacks: scans hand their text and format to the callback the app registered on
 * its BarcodeView, and the app's own code runs from there on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    private static final String GINZA = "000101";
    private static final String NOTEBOOK = "4900000000015";
    private static final String PEN = "4900000000022";
    private static final String SOCKS = "4900000000039";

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

    @Before
    public void openTheShoppingTab() {
        SessionStore.setInstance(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SessionStore.Companion.obtain(app).setIsFinishedTutorial(true);
        // The platform installs the image loader's provider from the merged manifest; Robolectric
        // installs none by itself.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velnebex.smartcashier.com.squareup.picasso");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        activity.findViewById(R.id.topStartButton).performClick();
        waitFor("the shopping tab", () -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f0");
            return page instanceof BelroRixOverlayFragment && page.isResumed();
        });
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void storeQrChecksInAfterAnUnknownStoreIsRefused() {
        scan(activity.findViewById(R.id.storebBarcodeView), "999999", BarcodeFormat.QR_CODE);
        AlertDialog error = waitForDialog();
        assertEquals(activity.getString(R.string.ErrorMessage_checkInError), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(scanner());
        // Scanning resumes a second after the dialog is closed.
        later(1000);

        // A longer QR text is cut to the 6-character store code.
        scan(activity.findViewById(R.id.storebBarcodeView), GINZA + "-entrance", BarcodeFormat.QR_CODE);
        waitFor("the store name", () -> inMain() instanceof BiometricAuthPresenter);
        assertEquals("Stand-in Store Ginza", ((TextView) activity.findViewById(R.id.storeName)).getText().toString());
        later(1700);
        assertTrue(inMain() instanceof ProductCodeScannerViewFragment);
        assertEquals(0, rows().getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.emptyCartTextView).getVisibility());
    }

    @Test
    public void scannedProductsFillTheCartRepeatsAskAndNinetyNineIsRefused() {
        checkIn();
        scanProduct(NOTEBOOK);
        waitForRows(1);
        scanProduct(PEN);
        waitForRows(2);
        assertTotals();
        assertEquals(View.GONE, view(R.id.emptyCartTextView).getVisibility());
        assertTrue(rowTexts().contains("Gel ink ballpoint pen 0.5mm black"));

        // The same product again asks first; Add appends one more.
        scanProduct(NOTEBOOK);
        AlertDialog ask = waitForDialog();
        assertEquals(activity.getString(R.string.ProductCodeScannerView_addItem_dialog_message), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("quantity 2", () -> item(NOTEBOOK).getQuantity() == 2);
        assertTotals();
        hideQuantityPanelIfOpen();

        // At 99 a further scan is refused with Cancel only.
        pickQuantity(NOTEBOOK, 99);
        scanProduct(NOTEBOOK);
        AlertDialog refused = waitForDialog();
        assertEquals(activity.getString(R.string.ProductCodeScannerView_cant_addItem_dialog_message, "99"),
                shadowOf(refused).getMessage().toString());
        assertFalse(refused.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(99, item(NOTEBOOK).getQuantity());
    }

    @Test
    public void typedCodeAddsTheItemAndAnEmptyCodeIsRefused() {
        checkIn();
        view(R.id.inputCodeButton).performClick();
        waitFor("the code input", () -> inMain() instanceof ProductCodeInputFragment);
        EditText code = (EditText) activity.findViewById(R.id.productCodeEditText);

        activity.findViewById(R.id.okButton).performClick();
        AlertDialog validation = waitForDialog();
        assertEquals(activity.getString(R.string.AppMessage_productCodeInput_validationError), shadowOf(validation).getMessage().toString());
        validation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(600);

        code.setText(SOCKS);
        activity.findViewById(R.id.okButton).performClick();
        waitFor("the scanner with the typed item", () -> inMain() instanceof ProductCodeScannerViewFragment
                && rows().getAdapter().getCount() == 1);
        assertEquals("Cotton socks 23-25cm", item(SOCKS).getItemName());
        assertTotals();
    }

    @Test
    public void quantityChangesRowsDeleteAndClearEmptiesTheCart() {
        checkIn();
        scanProduct(NOTEBOOK);
        waitForRows(1);
        scanProduct(PEN);
        waitForRows(2);

        pickQuantity(PEN, 3);
        assertTotals();

        rowOf(NOTEBOOK).findViewById(R.id.cartDelete).performClick();
        waitForRows(1);
        assertEquals(PEN, ((CartItem) rows().getAdapter().getItem(0)).getSkuCodeOrg());
        assertTotals();

        // Clearing asks first: Cancel keeps the cart, OK empties it.
        view(R.id.clearCartButton).performClick();
        AlertDialog cancel = waitForDialog();
        cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        later(500);
        assertEquals(1, rows().getAdapter().getCount());
        view(R.id.clearCartButton).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(0);
        assertEquals(View.VISIBLE, view(R.id.emptyCartTextView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.disabledPurchaseButton).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private void checkIn() {
        scan(activity.findViewById(R.id.storebBarcodeView), GINZA, BarcodeFormat.QR_CODE);
        waitFor("the store name", () -> inMain() instanceof BiometricAuthPresenter);
        later(1700);
        waitFor("the product scanner", () -> scanner() != null && scanner().isResumed());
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

    private void scanProduct(String code) {
        scan(view(R.id.productBarcodeView), code, BarcodeFormat.EAN_13);
    }

    private void pickQuantity(String code, int quantity) {
        rowOf(code).findViewById(R.id.productQuantityLayout).performClick();
        idle();
        RecyclerView picker = (RecyclerView) view(R.id.quantityRecyclerView);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.scrollToPosition(quantity - 1);
        later(100);
        picker.findViewHolderForAdapterPosition(quantity - 1).itemView.performClick();
        waitFor("quantity " + quantity, () -> item(code).getQuantity() == quantity);
        assertEquals(View.INVISIBLE, picker.getVisibility());
    }

    private void hideQuantityPanelIfOpen() {
        View overlay = view(R.id.quantityPanelOverlay);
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
            price += item.getSellingPriceInVat() * item.getQuantity();
            quantity += item.getQuantity();
        }
        assertEquals(PriceFormatter.INSTANCE.format(price), ((TextView) view(R.id.totalPriceTextView)).getText().toString());
        assertEquals(String.valueOf(quantity), ((TextView) view(R.id.totalQuantityTextView)).getText().toString());
    }

    private ProductCodeScannerViewFragment scanner() {
        return (ProductCodeScannerViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ProductCodeScannerViewFragment.class.getName());
    }

    private Fragment inMain() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    private View view(int id) {
        return scanner().requireView().findViewById(id);
    }

    private ListView rows() {
        return (ListView) view(R.id.cartListView);
    }

    private CartItem item(String code) {
        for (int i = 0; i < rows().getAdapter().getCount(); i++) {
            CartItem item = (CartItem) rows().getAdapter().getItem(i);
            if (item.getSkuCodeOrg().equals(code)) return item;
        }
        throw new AssertionError("not in the cart: " + code);
    }

    /** The laid-out row of an item, from the list's own children. */
    private View rowOf(String code) {
        later(100);
        ListView list = rows();
        for (int i = 0; i < list.getChildCount(); i++) {
            CartItem item = (CartItem) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item.getSkuCodeOrg().equals(code)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shown for " + code);
    }

    private String rowTexts() {
        later(100);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows().getChildCount(); i++) {
            texts.append(((TextView) rows().getChildAt(i).findViewById(R.id.productName)).getText()).append('\n');
        }
        return texts.toString();
    }

    private void waitForRows(int count) {
        waitFor(count + " rows", () -> rows().getAdapter().getCount() == count && inMain() instanceof ProductCodeScannerViewFragment);
        later(100);
    }

    /** The next dialog shown; it is then forgotten, so that a later call waits for a new one. */
    private static AlertDialog waitForDialog() {
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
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
