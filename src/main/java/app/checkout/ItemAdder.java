/*
 * Declares a callback for adding an item by barcode, with a processing flag.
 */
package app.checkout;

public interface ItemAdder {
   void addItem(String barcode, boolean processing);
}
