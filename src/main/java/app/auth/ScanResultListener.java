/*
 * Receives the text of each decoded barcode from BarcodeScanner.
 */
package app.auth;

public interface ScanResultListener {
    void onResult(String result);
}
