/*
 * Screen callbacks for a saved PIN and for header text with its flag.
 */
package app.checkout;

public interface PinSettingsView {
    void onPinSaved();
    void showHeader(int headerRid, boolean hasPin);
}
