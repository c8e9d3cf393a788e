package app.checkout;

public interface ItemAdder {
   void addItem(String barcode, boolean processing);

   final class ItemAdderDefaults {
      /**
       * Mask bit 2 replaces processing with false, and a non-null marker throws. For example, mask
       * 2 leads to addItem(barcode, false).
       */
      public static void callAddItem(ItemAdder adder, String barcode, boolean processing, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addItem");
         } else {
            if ((mask & 2) != 0) {
               processing = false;
            }

            adder.addItem(barcode, processing);
         }
      }
   }
}
