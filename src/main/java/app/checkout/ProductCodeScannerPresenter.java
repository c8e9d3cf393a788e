/*
 * Drives a cart screen from barcode scans and user edits. onScanResult filters each scan through
 * the processing and paused flags and the view's onBarcodeScanned before handing it to addItem.
 * addItem, removeItem, updateQuantity and loadCart each build a MujiApiClient request that runs on
 * the io scheduler and reports back on the main thread. Every operation brackets its work with the
 * view's onRequestStart and onRequestEnd, and ends with either updateCart on a new Cart or
 * showError with a MujiError. The pendingRequest disposable is the lock they share, and setView
 * must attach a view before any operation will run.
 */
package app.checkout;

import android.os.Handler;
import android.os.Looper;

import c6.ErrorCodeParser;
import com.velnebex.smartcashier.model.BarcodeType;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;
import kotlin.Unit;
import io.reactivex.Single;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import retrofit2.HttpException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.auth.Cart;
import app.auth.CartItem;
import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the cart screen. Loading, adding, removing and changing quantity each run one
 * request at a time. pendingRequest is set when a request is subscribed and cleared by its success
 * or failure handler. Any call made while it is set, or while no view is attached, does nothing.
 */
public final class ProductCodeScannerPresenter extends BarcodeScanPresenter implements ItemAdder {
   /**
    * Single shared instance of the empty Companion class below; only this enclosing class can
    * create one, since that constructor is private.
    */
   public static final ProductCodeScannerPresenter.Companion Companion = new ProductCodeScannerPresenter.Companion();
   /**
    * 1500 ms, since toMillis on a MILLISECONDS unit returns the value unchanged. This is the pause
    * before the cart from an added item is shown.
    */
   private static final long delayMillis = TimeUnit.MILLISECONDS.toMillis(1500L);
   /**
    * While true, scanned barcodes are dropped before reaching addItem.
    */
   private boolean processing;
   /**
    * While true, scanned barcodes are dropped, just as with processing.
    */
   private boolean paused;
   /**
    * May be null. Every handler checks it again, because setView can replace or clear it while a
    * request is in flight.
    */
   private CartCallback view;
   /**
    * Non-null from subscription until that request's success or failure handler runs.
    */
   private Disposable pendingRequest;

   /**
    * Fixes the scan type handed to BarcodeScanPresenter as BarcodeType.BARCODE; onScanResult still
    * receives a type and passes it on to the view.
    */
   public ProductCodeScannerPresenter() {
      super(BarcodeType.BARCODE);
   }

   /**
    * These adapters pass a result or error to the local handler classes. The same pattern repeats
    * for every operation below.
    */
   private static final void acceptUpdateQuantity(Function1 function, Object value) {
      // Throws before calling the handler if function is null, so a result is never silently
      // dropped for lack of a handler.
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptUpdateQuantityError(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptRemoveItem(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptRemoveItemError(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   /**
    * Lets the local handler classes read the view and reset pendingRequest.
    */
   public static final CartCallback getView(ProductCodeScannerPresenter presenter) {
      // Returns the live field, so a handler sees any view set or cleared since its request began
      // rather than the view present at subscription.
      return presenter.view;
   }

   /**
    * Read by AddItemSuccess each time it schedules a delayed cart update; the value is always
    * 1500.
    */
   public static final long getDelayMillis() {
      return delayMillis;
   }

   /**
    * Handlers pass null here to unlock the presenter; any non-null value makes removeItem,
    * addItem, loadCart and updateQuantity return without doing anything.
    */
   public static final void setPendingRequest(ProductCodeScannerPresenter presenter, Disposable request) {
      presenter.pendingRequest = request;
   }

   private static final void acceptAddItem(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptAddItemError(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptLoadCart(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptLoadCartError(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   /**
    * Deletes the entry at item.getEntryIndex() and shows the cart that comes back.
    */
   public void removeItem(CartItem item) {
      if (this.pendingRequest == null && this.view != null) {
         // onRequestStart runs before the request goes out. onRequestEnd runs once a result or an
         // error arrives.
         this.view.onRequestStart();
         // checkNotNull throws if getInstance returns null; by then onRequestStart has already run
         // while pendingRequest is still null, so the view is left in its started state with no
         // end call.
         MujiApiClient client = MujiApiClient.Companion.getInstance();
         Intrinsics.checkNotNull(client);
         // A null item throws here, also after onRequestStart, so no request is built.
         Intrinsics.checkNotNull(item);
         // subscribeOn moves the network call to the io scheduler and observeOn brings the result
         // back to the main thread, so the handlers below can touch the view directly.
         Single request = client.deleteSkuEntryRequest(item.getEntryIndex()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

         // Local class bound to this presenter instance; super(1) gives the Kotlin Lambda an arity
         // of one, matching Function1.
         final class RemoveItemSuccess extends Lambda implements Function1 {
            RemoveItemSuccess() {
               super(1);
            }

            public final void onSuccess(GetCartEntity entity) {
               // Cleared before the view check, so a new request can start even if the view was
               // detached meanwhile.
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               CartCallback target = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
               Intrinsics.checkNotNull(target);
               target.onRequestEnd();
               target = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
               Intrinsics.checkNotNull(target);
               Intrinsics.checkNotNull(entity);
               // Every success path except addItem's builds a new Cart from the returned entity
               // with true as its second argument and passes null as the barcode, since only
               // addItem can supply one.
               target.updateCart(new Cart(entity, true), null);
            }

            @Override
            public Object invoke(Object value) {
               // Bridges the erased Function1 call to the typed handler and returns Unit.INSTANCE,
               // which a Kotlin function returning Unit must produce.
               onSuccess((GetCartEntity)value);
               return Unit.INSTANCE;
            }
         }
         Function1 onSuccess = new RemoveItemSuccess();
         // Adapts the Kotlin handler to the RxJava Consumer that subscribe expects;
         // acceptRemoveItem checks it is non-null first.
         Consumer successConsumer = value -> acceptRemoveItem(onSuccess, value);

         final class RemoveItemFailure extends Lambda implements Function1 {
            RemoveItemFailure() {
               super(1);
            }

            @Override
            public Object invoke(Object value) {
               // Casts to Throwable so overload resolution picks the typed invoke(Throwable) below
               // instead of recursing into this method.
               invoke((Throwable)value);
               return Unit.INSTANCE;
            }

            public final void invoke(Throwable error) {
               // Same order as the success path: unlock first, then stop if no view is attached,
               // so an error that arrives after detaching still leaves the presenter usable.
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               // onRequestEnd comes before showError, so the view leaves its loading state before
               // the message is shown.
               ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).onRequestEnd();
               // HTTP errors go through fromHttpError with the status code and the parsed error
               // code. An unresolvable host becomes connectionError, and anything else becomes
               // internalError.
               if (error instanceof HttpException) {
                  HttpException httpError = (HttpException)error;
                  int code = httpError.code();
                  // code and httpError.code() are the same value; the supplier receives it too,
                  // while fromHttpError also gets whatever ErrorCodeParser.parse reads from the
                  // exception.
                  MujiError mujiError = MujiError.Companion.fromHttpError(httpError.code(), ErrorCodeParser.parse(httpError), new DeleteItemErrorSupplier(code));
                  ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).showError(mujiError);
               } else {
                  CartCallback errorTarget;
                  MujiError mujiError;
                  // UnknownHostException is tested first; any other non-HTTP Throwable, for
                  // example a SocketTimeoutException, falls through to internalError.
                  if (error instanceof UnknownHostException) {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.connectionError;
                  } else {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.internalError;
                  }
                  errorTarget.showError(mujiError);
               }
            }
         }
         // Assigned after subscribe returns; because results arrive through observeOn on the main
         // thread, a caller on the main thread finishes this assignment before either handler can
         // clear it.
         Function1 onError = new RemoveItemFailure();
         // Kept so that further calls are ignored until a handler clears it.
         this.pendingRequest = request.subscribe(successConsumer, value -> acceptRemoveItemError(onError, value));
      }
   }

   public final boolean isPaused() {
      return this.paused;
   }

   public final boolean getProcessing() {
      return this.processing;
   }

   /**
    * Only this setter changes the field; the class never sets or clears it on its own, so a caller
    * that sets it true must clear it again for scans to reach addItem.
    */
   public void setProcessing(boolean processing) {
      this.processing = processing;
   }

   /**
    * Independent of processing: scans resume only when both flags are false.
    */
   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   /**
    * Passing null detaches the view; later handlers and the delayed add update then return early,
    * and a view set during the add pause receives that pending cart.
    */
   public final void setView(CartCallback view) {
      this.view = view;
   }

   /**
    * Adds the item for barcode. When processing is true, the barcode is passed to updateCart with
    * the new cart; otherwise null is passed.
    */
   @Override
   public void addItem(String barcode, boolean processing) {
      // The processing parameter shadows the field of the same name, and AddItemSuccess captures
      // the parameter; onScanResult always passes false, so only other callers can have the
      // barcode handed to updateCart.
      if (this.pendingRequest == null && this.view != null) {
         this.view.onRequestStart();
         MujiApiClient client = MujiApiClient.Companion.getInstance();
         Intrinsics.checkNotNull(client);
         Intrinsics.checkNotNull(barcode);
         Single request = client.addSkuEntryRequest(barcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

         // Unlike the other success handlers, this one does not touch the view itself and only
         // schedules the update.
         final class AddItemSuccess extends Lambda implements Function1 {
            AddItemSuccess() {
               super(1);
            }

            /**
             * Runs on the main looper after delayMillis. The view is checked at this point, not
             * when the response arrived, because it may have been cleared during the pause.
             */
            private static final void updateCartAfterDelay(ProductCodeScannerPresenter presenter, GetCartEntity entity, boolean processing, String barcode) {
               // presenter is passed in rather than taken from the enclosing instance because this
               // method is static.
               Intrinsics.checkNotNullParameter(presenter, "presenter");
               if (ProductCodeScannerPresenter.getView(presenter) == null) {
                  return;
               }
               CartCallback target = ProductCodeScannerPresenter.getView(presenter);
               Intrinsics.checkNotNull(target);
               // For an add, onRequestEnd is sent only here, 1500 ms after the response, so the
               // view stays in its loading state through the pause; if the view is cleared first,
               // onRequestEnd is never sent.
               target.onRequestEnd();
               target = ProductCodeScannerPresenter.getView(presenter);
               Intrinsics.checkNotNull(target);
               Intrinsics.checkNotNull(entity);
               // Example: addItem("abc", true) ends in updateCart(cart, "abc"), while an add
               // started from onScanResult ends in updateCart(cart, null).
               target.updateCart(new Cart(entity, true), processing ? barcode : null);
            }

            public final void onSuccess(GetCartEntity entity) {
               // Cleared as soon as the response arrives. Another request may therefore start
               // during the 1500 ms pause before this cart is shown.
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               // A Handler on the main looper runs the delayed update on the main thread.
               Handler handler = new Handler(Looper.getMainLooper());
               // Captured for the posted lambda along with entity, processing and barcode. Worked
               // timing: a response at t=0 unlocks, a scan at t=500 ms may start a second add, and
               // this cart still reaches the view at t=1500 ms.
               ProductCodeScannerPresenter presenter = ProductCodeScannerPresenter.this;
               // the cart is shown only after a short pause
               handler.postDelayed(() -> updateCartAfterDelay(presenter, entity, processing, barcode), ProductCodeScannerPresenter.getDelayMillis());
            }

            @Override
            public Object invoke(Object value) {
               onSuccess((GetCartEntity)value);
               return Unit.INSTANCE;
            }
         }
         Function1 onSuccess = new AddItemSuccess();
         Consumer successConsumer = value -> acceptAddItem(onSuccess, value);

         final class AddItemFailure extends Lambda implements Function1 {
            AddItemFailure() {
               super(1);
            }

            @Override
            public Object invoke(Object value) {
               invoke((Throwable)value);
               return Unit.INSTANCE;
            }

            public final void invoke(Throwable error) {
               // A failed add reports at once, with no 1500 ms pause, unlocking and calling
               // onRequestEnd in the same step.
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).onRequestEnd();
               if (error instanceof HttpException) {
                  HttpException httpError = (HttpException)error;
                  // Only this supplier also takes the Throwable; the other operations hand theirs
                  // just the status code.
                  int code = httpError.code();
                  // This supplier also receives the error itself, which it casts back to
                  // HttpException.
                  MujiError mujiError = MujiError.Companion.fromHttpError(httpError.code(), ErrorCodeParser.parse(httpError), new AddItemErrorSupplier(code, error));
                  ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).showError(mujiError);
               } else {
                  CartCallback errorTarget;
                  MujiError mujiError;
                  if (error instanceof UnknownHostException) {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.connectionError;
                  } else {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.internalError;
                  }
                  errorTarget.showError(mujiError);
               }
            }
         }
         Function1 onError = new AddItemFailure();
         // The delayed update posted by the success handler is not tied to this disposable, so
         // disposing it cannot withdraw a cart already scheduled for display.
         this.pendingRequest = request.subscribe(successConsumer, value -> acceptAddItemError(onError, value));
      }
   }

   /**
    * The view gets the first chance to consume a barcode through onBarcodeScanned. If it declines,
    * or no view is set, the barcode is added.
    */
   @Override
   public void onScanResult(String barcode, BarcodeType type) {
      // Checked before the view is consulted, so while processing or paused the view's
      // onBarcodeScanned is not called either.
      if (this.processing) {
         return;
      }
      if (this.paused) {
         return;
      }
      CartCallback callback = this.view;
      // type reaches only onBarcodeScanned; addItem receives just the barcode string.
      if (callback == null || !callback.onBarcodeScanned(barcode, type)) {
         // processing is false, so no barcode is passed to updateCart.
         addItem(barcode, false);
      }
   }

   /**
    * Requests resetCartRequest and shows the cart it returns.
    */
   public void loadCart() {
      // Needs no CartItem, so the only null check before the request is on the client.
      if (this.pendingRequest == null && this.view != null) {
         this.view.onRequestStart();
         MujiApiClient client = MujiApiClient.Companion.getInstance();
         Intrinsics.checkNotNull(client);
         Single request = client.resetCartRequest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

         final class LoadCartSuccess extends Lambda implements Function1 {
            LoadCartSuccess() {
               super(1);
            }

            /**
             * Shows the cart at once, with none of the delay used by addItem.
             */
            public final void onSuccess(GetCartEntity entity) {
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               CartCallback target = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
               Intrinsics.checkNotNull(target);
               target.onRequestEnd();
               target = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
               Intrinsics.checkNotNull(target);
               Intrinsics.checkNotNull(entity);
               target.updateCart(new Cart(entity, true), null);
            }

            @Override
            public Object invoke(Object value) {
               onSuccess((GetCartEntity)value);
               return Unit.INSTANCE;
            }
         }
         Function1 onSuccess = new LoadCartSuccess();
         Consumer successConsumer = value -> acceptLoadCart(onSuccess, value);

         final class LoadCartFailure extends Lambda implements Function1 {
            LoadCartFailure() {
               super(1);
            }

            @Override
            public Object invoke(Object value) {
               invoke((Throwable)value);
               return Unit.INSTANCE;
            }

            public final void invoke(Throwable error) {
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).onRequestEnd();
               if (error instanceof HttpException) {
                  HttpException httpError = (HttpException)error;
                  int code = httpError.code();
                  // Load errors use ResetCartErrorSupplier, while the other operations each use their
                  // own supplier.
                  MujiError mujiError = MujiError.Companion.fromHttpError(httpError.code(), ErrorCodeParser.parse(httpError), new ResetCartErrorSupplier(code));
                  ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).showError(mujiError);
               } else {
                  CartCallback errorTarget;
                  MujiError mujiError;
                  if (error instanceof UnknownHostException) {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.connectionError;
                  } else {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.internalError;
                  }
                  errorTarget.showError(mujiError);
               }
            }
         }
         Function1 onError = new LoadCartFailure();
         this.pendingRequest = request.subscribe(successConsumer, value -> acceptLoadCartError(onError, value));
      }
   }

   /**
    * Sets the entry at item.getEntryIndex() to quantity. The value is sent as given, without a
    * range check.
    */
   public void updateQuantity(int quantity, CartItem item) {
      // Example: quantity 3 for an item whose getEntryIndex() is 2 sends changeSkuCountRequest(2,
      // 3); zero or negative values go out unchanged.
      if (this.pendingRequest == null && this.view != null) {
         this.view.onRequestStart();
         MujiApiClient client = MujiApiClient.Companion.getInstance();
         Intrinsics.checkNotNull(client);
         Intrinsics.checkNotNull(item);
         Single request = client.changeSkuCountRequest(item.getEntryIndex(), quantity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

         final class UpdateQuantitySuccess extends Lambda implements Function1 {
            UpdateQuantitySuccess() {
               super(1);
            }

            /**
             * The returned entity, not the requested quantity, decides what the view shows, so a
             * server-adjusted count is what appears.
             */
            public final void onSuccess(GetCartEntity entity) {
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               CartCallback target = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
               Intrinsics.checkNotNull(target);
               target.onRequestEnd();
               target = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
               Intrinsics.checkNotNull(target);
               Intrinsics.checkNotNull(entity);
               target.updateCart(new Cart(entity, true), null);
            }

            @Override
            public Object invoke(Object value) {
               onSuccess((GetCartEntity)value);
               return Unit.INSTANCE;
            }
         }
         Function1 onSuccess = new UpdateQuantitySuccess();
         Consumer successConsumer = value -> acceptUpdateQuantity(onSuccess, value);

         final class UpdateQuantityFailure extends Lambda implements Function1 {
            UpdateQuantityFailure() {
               super(1);
            }

            @Override
            public Object invoke(Object value) {
               invoke((Throwable)value);
               return Unit.INSTANCE;
            }

            public final void invoke(Throwable error) {
               // A failure calls only showError and never updateCart, so the view keeps showing
               // its previous cart.
               ProductCodeScannerPresenter.setPendingRequest(ProductCodeScannerPresenter.this, (Disposable)null);
               if (ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this) == null) {
                  return;
               }
               ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).onRequestEnd();
               if (error instanceof HttpException) {
                  HttpException httpError = (HttpException)error;
                  int code = httpError.code();
                  // Quantity errors use ChangeQuantityErrorSupplier.
                  MujiError mujiError = MujiError.Companion.fromHttpError(httpError.code(), ErrorCodeParser.parse(httpError), new ChangeQuantityErrorSupplier(code));
                  ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this).showError(mujiError);
               } else {
                  CartCallback errorTarget;
                  MujiError mujiError;
                  if (error instanceof UnknownHostException) {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.connectionError;
                  } else {
                     errorTarget = ProductCodeScannerPresenter.getView(ProductCodeScannerPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.internalError;
                  }
                  errorTarget.showError(mujiError);
               }
            }
         }
         Function1 onError = new UpdateQuantityFailure();
         // The guard at the top ensures no earlier request's disposable is overwritten here.
         this.pendingRequest = request.subscribe(successConsumer, value -> acceptUpdateQuantityError(onError, value));
      }
   }

   /**
    * Has no members. The constructor argument is ignored.
    */
   public static final class Companion {
      /**
       * Private, so the Companion field above is the only instance.
       */
      private Companion() {
      }
   }
}
