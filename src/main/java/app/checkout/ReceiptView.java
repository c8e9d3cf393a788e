/*
 * Screen states that receipt polling or an expired limit date can lead to.
 */
package app.checkout;

public interface ReceiptView {
    void showErrorMessage(String message);

    void showExpiredScreen();

    void showReceiptPending();

    void showReceiptUnavailable();
}
