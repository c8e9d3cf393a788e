/*
 * Drives the purchase history tab end to end under Robolectric. Each test first creates orders on
 * the server through the app's own API client, then launches the app, taps the history tab and
 * reads back its RecyclerView, empty view, error view or receipt screens. A fresh session that is
 * already past the tutorial is set before every test, and makeOrders runs ahead of openHistory so
 * the first load sees those orders. The helpers look up the history page as "f1", scroll a
 * position into view before reading its holder, and check what a receipt request left on the
 * server through getReceiptIssueInfo. Fixed pauses let clicks and animations settle; waitFor holds
 * the test until its condition is met.
 */
package com.velnebex.smartcashier.screen.purchasehistory;

import static com.velnebex.smartcashier.AppDriver.idle;
import static com.velnebex.smartcashier.AppDriver.pause;
import static com.velnebex.smartcashier.AppDriver.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.MujiApiClient;
import app.auth.SessionStore;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.model.api.requestBody.DoFixPriceBody;
import com.velnebex.smartcashier.model.api.requestBody.KessaiBody;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purchasehistory.PurchaseHistoryAdapter;
import receipt.ReceiptAddressFragment;
import receipt.ReceiptFragment;

/**
 * Jobs 22 and 23 from the app's start: the history tab lists the orders made on the stand-in
 * server (through the app's own client), a row expands to its products, the list pages on, drops
 * orders it already shows and reloads on a pull; a first load that fails shows the inline retry,
 * an empty history the empty view. A receipt is sent to an email typed twice, with the addressee
 * checked on the server first where the order has one.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest extends AppTestBase {
    @Before
    public void newCustomer() {
        // Cleared before every test so that no session state carries over from the test before;
        // marking the tutorial finished lets the launch reach the tabs.
        SessionStore.setInstance(null);
        session().setIsFinishedTutorial(true);
    }

    @Test
    public void historyListsExpandsPagesDropsRepeatsAndReloads() {
        // Twelve orders are one more page than fits: the first page shows ten, and because codes
        // are kept oldest first, row 0 is codes.get(11).
        List<String> codes = makeOrders(12);
        openHistory();
        app.waitFor("the first page", () -> rows() == 10);
        // The reduced-rate note is visible once there are orders; the empty-history test expects
        // it INVISIBLE.
        assertEquals(View.VISIBLE, view(R.id.isReducedTaxRate).getVisibility());
        assertEquals(codes.get(11), text(row(0), R.id.order_code));

        // A row opens to its products: a notebook and a bottle of tea at the reduced rate.
        View first = row(0);
        assertEquals(View.GONE, first.findViewById(R.id.expandable_layout).getVisibility());
        // The arrow toggles the card; the 400 ms pause gives the expand animation time to finish
        // before visibility is read.
        first.findViewById(R.id.arrow).performClick();
        pause(400);
        // Row 0 is looked up again rather than reusing first, because the holder at that position
        // can change after the click and the pause.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.expandable_layout).getVisibility());
        assertTrue(row(0).findViewById(R.id.arrow).isSelected());
        List<String> items = new ArrayList<>();
        collectTexts(row(0).findViewById(R.id.product_items), items);
        assertTrue(items.toString(), items.contains("Notebook A5 30 sheets"));
        // A reduced-rate product's line starts with the reduced-rate marker string, so the full
        // text is the marker plus the product name.
        assertTrue(items.toString(), items.contains(app.activity.getString(R.string.PurchaseHistoryView_target_of_reduced_tax_rate) + "Bottled tea 500ml"));
        assertTrue(items.toString(), items.contains(app.activity.getString(R.string.PurchaseHistoryView_receipt_issue)));

        // Two more orders move the list on by two: the next page repeats two rows, which are dropped.
        List<String> newer = makeOrders(2);
        // Scrolling to row 9, the last of the first ten, asks for the next page. The first page
        // held codes 11 down to 2. If the next page starts at the 11th newest of the now 14
        // orders, it holds codes 3 down to 0. Codes 3 and 2 are already shown, so two rows are
        // added and the list has 12.
        list().scrollToPosition(9);
        app.waitFor("the next page", () -> rows() == 12);
        idle();
        // Checks the list is still strictly newest first with no repeats: row i must hold
        // codes.get(11 - i).
        for (int i = 0; i < 12; i++) assertEquals(codes.get(11 - i), code(i));

        // Pulling the list down from its top reloads it, newest first.
        list().scrollToPosition(0);
        idle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(R.id.refresh_indicator);
        pullDown(refresh);
        // After the reload the list is back to one page of ten, with the two newest orders on top,
        // newest first.
        app.waitFor("the reloaded list", () -> rows() == 10 && newer.get(1).equals(code(0)));
        assertEquals(newer.get(0), code(1));
        // The spinner must be gone once the reload has finished.
        assertFalse(refresh.isRefreshing());
    }

    /**
     * A card that showed an order with VAT rows and a refund is bound again to an order whose
     * server answer lacks those amounts, its store and its refund status, as RecyclerView does when
     * it recycles the card; and an arrow still turning when the list empties does nothing.
     */
    @Test
    public void aRecycledCardShowsNothingOfTheOrderBefore() {
        makeOrders(2);
        openHistory();
        app.waitFor("the orders", () -> rows() == 2);
        // The adapter's own entities are edited in place below so that the next binds read the
        // changed data.
        PurchaseHistoryAdapter adapter = (PurchaseHistoryAdapter) list().getAdapter();
        OrderSearchEntity.Refund refund = new OrderSearchEntity.Refund();
        // The refund carries a status and amounts for both tax rates, so binding order 0 shows
        // every VAT and refund row.
        refund.setStatus("1");
        refund.setTotal_in_vat(-149);
        refund.setTotal_in_vat_10(-149);
        refund.setTax_of_total_in_vat_10(-13);
        refund.setTotal_in_vat_8(-150);
        refund.setTax_of_total_in_vat_8(-11);
        adapter.getItems().get(0).get_source().setRefund(refund);
        // Order 1 loses its 10% and 8% totals and its store name. Its refund has only a total and
        // no status, so all of those rows must come out hidden or blank.
        OrderSearchEntity.Source bare = adapter.getItems().get(1).get_source();
        bare.setTotal_in_vat_10(null);
        bare.setTotal_in_vat_8(null);
        bare.setStore_name(null);
        OrderSearchEntity.Refund bareRefund = new OrderSearchEntity.Refund();
        bareRefund.setTotal_in_vat(-10);
        bare.setRefund(bareRefund);

        RecyclerView.ViewHolder card = list().findViewHolderForAdapterPosition(0);
        // The same holder is bound first to the full order and then, at 131, to the bare one, as a
        // recycled card would be; anything left over from the first bind would fail the loop
        // below.
        adapter.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.total_in_vat_10).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.refund_total_in_vat_8).getVisibility());
        adapter.onBindViewHolder(card, 1);
        for (int id : new int[] {R.id.total_in_vat_10, R.id.total_in_vat_8, R.id.refund_total_in_vat_10, R.id.refund_total_in_vat_8}) {
            assertEquals(app.activity.getResources().getResourceEntryName(id), View.GONE, card.itemView.findViewById(id).getVisibility());
        }
        // An empty text, not the earlier store name or refund status, is what the bare order must
        // leave.
        assertEquals("", text(card.itemView, R.id.store_name));
        assertEquals("", text(card.itemView, R.id.refundStatus));

        // The arrow's animation is still running when the items are cleared. The test only passes
        // if the end of that animation does not throw on a row that is gone.
        row(0).findViewById(R.id.arrow).performClick();
        adapter.setItems(new ArrayList<>());
        pause(400);
        assertEquals(0, rows());
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() {
        // With zero orders, makeOrders still fetches the token and API key, so the session is set
        // up but the history is empty.
        makeOrders(0);
        openHistory();
        app.waitFor("the empty view", () -> view(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(app.activity.getString(R.string.AppMessage_purchaseHistory_empty), text(view(R.id.emptyView), R.id.emptyLabel));
        assertEquals(0, rows());
        assertEquals(View.INVISIBLE, view(R.id.isReducedTaxRate).getVisibility());
    }

    @Test
    public void failedFirstLoadShowsTheInlineRetry() {
        makeOrders(0);
        // The server is down when the history is first shown: the error takes the list's place.
        AppDriver.stopServer();
        try {
            openHistory();
            app.waitFor("the inline error", () -> view(R.id.errorView).getVisibility() == View.VISIBLE);
            assertTrue(text(view(R.id.errorView), R.id.networkErrorLabel).length() > 0);
            assertEquals(View.INVISIBLE, view(R.id.emptyView).getVisibility());
        } finally {
            // Restarted in finally, so a failed assertion above does not leave the server down for
            // later tests.
            AppDriver.restartServer();
        }
        // Back up (a server that kept nothing: the customer buys again), Retry shows the order.
        String order = makeOrders(1).get(0);
        // The inline retry reloads in place without relaunching, and now finds the one order made
        // after the restart.
        view(R.id.reloadButton).performClick();
        app.waitFor("the list", () -> rows() == 1);
        assertEquals(order, code(0));
        assertEquals(View.INVISIBLE, view(R.id.errorView).getVisibility());
    }

    @Test
    public void receiptIsSentToAnEmailTypedTwice() {
        String order = makeOrders(1).get(0);
        openHistory();
        app.waitFor("the order", () -> rows() == 1);
        openReceipt(ReceiptFragment.class);

        // Both fields empty gives the error on the first field; with the first one filled, the
        // same empty-field error moves to the second.
        sendEmail("", "");
        assertEquals(app.activity.getString(R.string.ReceiptView_email_empty), error(R.id.inputEmail));
        sendEmail("taro@example.com", "");
        assertEquals(app.activity.getString(R.string.ReceiptView_email_empty), error(R.id.reInputEmail));
        // The two addresses differ by one letter, which gives the mismatch error on the second
        // field.
        sendEmail("taro@example.com", "taro@example.co");
        assertEquals(app.activity.getString(R.string.ReceiptView_email_mismatch), error(R.id.reInputEmail));
        // None of the three rejected tries reached the server: no receipt is counted yet.
        assertEquals(0, (int) issueInfo(order).getReceiptIssueCount());

        sendEmail("taro@example.com", "taro@example.com");
        closeSentDialog("taro@example.com");
        ReceiptIssueInfoEntity info = issueInfo(order);
        assertEquals(1, (int) info.getReceiptIssueCount());
        assertEquals("taro@example.com", info.getEmail());
        // This order never had an addressee, so the receipt went straight to the email step and
        // none is recorded.
        assertNull(info.getReceiptAddressed());
    }

    @Test
    public void addresseeIsCheckedOnTheServerBeforeTheEmailStep() {
        String order = makeOrders(1).get(0);
        // An earlier receipt of this order was made out to a company.
        MujiApiClient.Companion.getInstance().postReceiptEmailRequest(order, "Velnebex Inc.", "desk@example.com").blockingGet();
        openHistory();
        app.waitFor("the order", () -> rows() == 1);
        openReceipt(ReceiptAddressFragment.class);
        EditText addressee = (EditText) app.view(R.id.addressed);
        assertEquals("Velnebex Inc.", addressee.getText().toString());

        addressee.setText("");
        app.view(R.id.nextButton).performClick();
        // These two messages come back from the server's check, so the test waits for the field
        // error rather than reading it at once.
        app.waitFor("the server's check", () -> "The addressee is empty.".equals(error(R.id.addressed)));
        pause(600);
        addressee.setText("Velnebex <Japan>");
        app.view(R.id.nextButton).performClick();
        app.waitFor("the server's check", () -> "The addressee contains characters that cannot be printed.".equals(error(R.id.addressed)));
        pause(600);

        addressee.setText("Velnebex Japan");
        app.view(R.id.nextButton).performClick();
        app.waitForTop(ReceiptFragment.class);
        sendEmail("hanako@example.com", "hanako@example.com");
        closeSentDialog("hanako@example.com");
        ReceiptIssueInfoEntity info = issueInfo(order);
        assertEquals("Velnebex Japan", info.getReceiptAddressed());
        // The count is 2: the receipt requested at the start of this test and the one just sent.
        assertEquals(2, (int) info.getReceiptIssueCount());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A returning customer's orders, made through the app's own client before the app starts:
     * per order a check-in, two products, fixed prices and a payment with a one-time card token.
     */
    private static List<String> makeOrders(int n) {
        MujiApiClient api = MujiApiClient.Companion.getInstance();
        // An anonymous token is fetched only when the session has no pay id yet, so later calls in
        // the same test reuse it.
        if (session().getPayId().isEmpty()) api.fetchAnonymousToken().blockingGet();
        // The key is stored in the session before the loop, ahead of every card token request.
        session().setVeritransApiKey(api.getVeritransApiKey().blockingGet().getVeritransApiKey());
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            api.checkInStoreRequest("000101").blockingGet();
            api.addSkuEntryRequest("4900000000015").blockingGet();
            api.addSkuEntryRequest("4900000000077").blockingGet();
            // Each blockingGet finishes its step before the next starts: check-in, two products,
            // fixed price (which gives the cart code), card token, then payment, which gives the
            // order code.
            String cart = api.doFixPriceRequest(new DoFixPriceBody(false, true)).blockingGet().getCartCode();
            String token = api.getMdmToken("4111111111111111", "12/39", "123").blockingGet().token;
            // Codes are appended in creation order, so the last one is the newest and the first
            // row of the list.
            codes.add(api.doKessaiRequest(new KessaiBody(cart, token)).blockingGet().getOrderCode());
        }
        return codes;
    }

    /** The returning customer starts the app: the top screen gives way to the tabs; then History. */
    private void openHistory() {
        app.launch();
        // The 2100 ms pause covers the top screen before the tabs appear.
        pause(2100);
        app.waitFor("the tabs", () -> app.activity.findViewById(R.id.tabHistory) != null);
        app.activity.findViewById(R.id.tabHistory).performClick();
        // Waits until the page is resumed so that view() below finds its views.
        app.waitFor("the history page", () -> app.page("f1") instanceof PurchaseHistoryViewFragment && app.page("f1").isResumed());
    }

    /** Opens the first order and taps its receipt button; the screen the issue info leads to. */
    private void openReceipt(Class<? extends Fragment> expected) {
        // The card is expanded first; its receipt button lies in the expandable part.
        row(0).findViewById(R.id.arrow).performClick();
        pause(400);
        row(0).findViewById(R.id.receiptIssueButton).performClick();
        // The caller names the screen it expects: the addressee step when the order already has an
        // addressee on the server, otherwise the email step.
        app.waitForTop(expected);
    }

    private void sendEmail(String email, String again) {
        ((EditText) app.view(R.id.inputEmail)).setText(email);
        ((EditText) app.view(R.id.reInputEmail)).setText(again);
        app.view(R.id.issueButton).performClick();
        pause(600);
    }

    private void closeSentDialog(String email) {
        assertEquals(app.activity.getString(R.string.ReceiptView_sent, email), app.answerDialog());
        // After the sent dialog is answered, neither receipt screen may be left on top.
        assertTrue(String.valueOf(app.top()), !(app.top() instanceof ReceiptFragment) && !(app.top() instanceof ReceiptAddressFragment));
    }

    /**
     * A finger drags the list down from its top and lets go. Robolectric plays the spinner's
     * animation without calling View.onAnimationEnd, which SwipeRefreshLayout waits for before it
     * tells its listener; that call is made here.
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 50, moves from 100 to 600 in eleven steps of 50 and lifts at
        // 600, a drag of 550 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 600; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        pause(300);
        assertTrue("spinner shown", layout.isRefreshing());
        try {
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                // The call is made on every child except the list, which reaches the spinner's
                // view.
                if (!(layout.getChildAt(i) instanceof RecyclerView)) onAnimationEnd.invoke(layout.getChildAt(i));
            }
        } catch (ReflectiveOperationException e) {
            // A failed reflective call fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    private static ReceiptIssueInfoEntity issueInfo(String order) {
        return MujiApiClient.Companion.getInstance().getReceiptIssueInfo(order).blockingGet();
    }

    /** A view of the history page. */
    private View view(int id) {
        // requireView throws if the page has no view, so callers must run after openHistory.
        return app.page("f1").requireView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    private int rows() {
        // The count is 0 while the list has no adapter, as on the empty and error screens.
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private View row(int position) {
        // Scrolling and idling first lays out the holder; without that,
        // findViewHolderForAdapterPosition gives null for an off-screen position, and itemView
        // throws.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String code(int position) {
        return text(row(position), R.id.order_code);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((TextView) app.view(id)).getError();
        // Null when the field shows no error, so it can be compared directly with an expected
        // message.
        return error == null ? null : error.toString();
    }

    /** The texts of the TextViews under a view. */
    private static void collectTexts(View view, List<String> out) {
        // Depth first, each view before its children, so the texts follow layout order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
