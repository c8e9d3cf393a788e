/*
 * Loads the store list through the API client singleton and reports the result to an attached view
 * callback. The network call runs on the IO scheduler and results arrive on the Android main
 * thread. The pendingRequest field prevents overlapping fetches: it holds the subscription and
 * both handlers clear it, so a new fetch can start only after the previous one finishes.
 * fetchStores does nothing until setView has supplied a callback. The handlers read the view again
 * on completion, so a view detached in the meantime gets no calls.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;
import kotlin.Unit;
import io.reactivex.Single;
import java.net.UnknownHostException;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class StoreListPresenter {
   private Disposable pendingRequest;
   private StoreListCallback view;

   /**
    * Adapts a Kotlin Function1 to an RxJava Consumer for the success path and discards the Unit it
    * returns.
    */
   private static final void acceptFetchStores(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   /**
    * Does the same adaptation for the error path, which receives the Throwable emitted by the
    * Single.
    */
   private static final void acceptFetchStoresError(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   /**
    * Static accessor that lets the inner handler classes read the current view when the request
    * completes.
    */
   public static final StoreListCallback getView(StoreListPresenter presenter) {
      return presenter.view;
   }

   /**
    * Lets the handlers reset the in-flight marker to null once the request has finished.
    */
   public static final void setPendingRequest(StoreListPresenter presenter, Disposable request) {
      presenter.pendingRequest = request;
   }

   public final void setView(StoreListCallback view) {
      this.view = view;
   }

   /**
    * Returns Unit.INSTANCE on every path, whether or not a request was started.
    */
   public Unit fetchStores() {
      // A non-null disposable means a fetch is still running, so a second call is ignored instead
      // of starting a duplicate request.
      if (this.pendingRequest != null) {
         return Unit.INSTANCE;
      }
      StoreListCallback callback = this.view;
      // Without a view there is nowhere to show loading or results, so no request is made.
      if (callback == null) {
         return Unit.INSTANCE;
      }
      Intrinsics.checkNotNull(callback);
      callback.showLoading();
      MujiApiClient client = MujiApiClient.Companion.getInstance();
      Intrinsics.checkNotNull(client);
      // Network work runs on the IO scheduler, and results are delivered on the main thread so
      // that view methods run on the UI thread.
      Single request = client.getStoreList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

      final class FetchStoresSuccess extends Lambda implements Function1 {
         FetchStoresSuccess() {
            super(1);
         }

         public final void onSuccess(StoreListEntity entity) {
            // The marker is cleared before the view check, so the next fetchStores can run even if
            // the view has been detached.
            StoreListPresenter.setPendingRequest(StoreListPresenter.this, (Disposable)null);
            // The view may have been set to null after the request started, so it is read again
            // here.
            if (StoreListPresenter.getView(StoreListPresenter.this) == null) {
               return;
            }
            StoreListCallback target = StoreListPresenter.getView(StoreListPresenter.this);
            Intrinsics.checkNotNull(target);
            target.hideLoading();
            target = StoreListPresenter.getView(StoreListPresenter.this);
            Intrinsics.checkNotNull(target);
            target.onStoresLoaded(entity);
         }

         @Override
         public Object invoke(Object value) {
            onSuccess((StoreListEntity)value);
            return Unit.INSTANCE;
         }
      }
      Function1 onSuccess = new FetchStoresSuccess();
      Consumer successConsumer = value -> acceptFetchStores(onSuccess, value);

      final class FetchStoresFailure extends Lambda implements Function1 {
         FetchStoresFailure() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            invoke((Throwable)value);
            return Unit.INSTANCE;
         }

         public final void invoke(Throwable error) {
            StoreListPresenter.setPendingRequest(StoreListPresenter.this, (Disposable)null);
            if (StoreListPresenter.getView(StoreListPresenter.this) == null) {
               return;
            }
            StoreListPresenter.getView(StoreListPresenter.this).hideLoading();
            StoreListCallback errorTarget;
            MujiError mujiError;
            // An UnknownHostException maps to connectionError, and every other throwable maps to
            // internalError.
            if (error instanceof UnknownHostException) {
               errorTarget = StoreListPresenter.getView(StoreListPresenter.this);
               Intrinsics.checkNotNull(errorTarget);
               mujiError = MujiError.connectionError;
            } else {
               errorTarget = StoreListPresenter.getView(StoreListPresenter.this);
               Intrinsics.checkNotNull(errorTarget);
               mujiError = MujiError.internalError;
            }
            errorTarget.onError(mujiError);
         }
      }
      Function1 onError = new FetchStoresFailure();
      // Storing the subscription marks the request as pending until one of the handlers clears it.
      this.pendingRequest = request.subscribe(successConsumer, value -> acceptFetchStoresError(onError, value));
      return Unit.INSTANCE;
   }
}
