package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;
import h7.v_2;
import io.reactivex.u_2;
import java.net.UnknownHostException;
import k6.b_2;
import m6.f_2;
import r7.l_2;
import support.p_2;
import support.q_2;
import app.api.MujiApiClient;

/**
 * Loads the store list with a single-request guard. A call made while pendingRequest is set, or
 * with no view, returns at once.
 */
public final class StoreListPresenter {
   private b_2 pendingRequest;
   private StoreListCallback view;

   private static final void acceptFetchStores(l_2 function, Object value) {
      p_2.f(function, "$tmp0");
      function.invoke(value);
   }

   private static final void acceptFetchStoresError(l_2 function, Object value) {
      p_2.f(function, "$tmp0");
      function.invoke(value);
   }

   public static final StoreListCallback access$getView$p(StoreListPresenter presenter) {
      return presenter.view;
   }

   public static final void access$setPendingRequest$p(StoreListPresenter presenter, b_2 request) {
      presenter.pendingRequest = request;
   }

   public final void setView(StoreListCallback view) {
      this.view = view;
   }

   /**
    * Returns v_2.a on every path, whether or not a request was started.
    */
   public v_2 fetchStores() {
      if (this.pendingRequest != null) {
         return v_2.a;
      }
      StoreListCallback callback = this.view;
      if (callback == null) {
         return v_2.a;
      }
      p_2.c(callback);
      callback.onFinish();
      MujiApiClient client = MujiApiClient.Companion.getInstance();
      p_2.c(client);
      u_2 request = client.getStoreList().r(e7.a_2.b()).m(j6.a_2.a());

      final class FetchStoresSuccess extends q_2 implements l_2 {
         FetchStoresSuccess() {
            super(1);
         }

         public final void onSuccess(StoreListEntity entity) {
            // Cleared before the view check, so a later fetch can run even if the view was
            // detached.
            StoreListPresenter.access$setPendingRequest$p(StoreListPresenter.this, (b_2)null);
            if (StoreListPresenter.access$getView$p(StoreListPresenter.this) == null) {
               return;
            }
            StoreListCallback target = StoreListPresenter.access$getView$p(StoreListPresenter.this);
            p_2.c(target);
            target.onStart();
            target = StoreListPresenter.access$getView$p(StoreListPresenter.this);
            p_2.c(target);
            target.onStoresLoaded(entity);
         }

         @Override
         public Object invoke(Object value) {
            onSuccess((StoreListEntity)value);
            return v_2.a;
         }
      }
      l_2 onSuccess = new FetchStoresSuccess();
      f_2 successConsumer = value -> acceptFetchStores(onSuccess, value);

      final class FetchStoresFailure extends q_2 implements l_2 {
         FetchStoresFailure() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            invoke((Throwable)value);
            return v_2.a;
         }

         /**
          * HTTP errors are not examined here. Any failure other than an unknown host becomes
          * internalError.
          */
         public final void invoke(Throwable error) {
            StoreListPresenter.access$setPendingRequest$p(StoreListPresenter.this, (b_2)null);
            if (StoreListPresenter.access$getView$p(StoreListPresenter.this) == null) {
               return;
            }
            StoreListCallback target = StoreListPresenter.access$getView$p(StoreListPresenter.this);
            p_2.c(target);
            target.onStart();
            StoreListCallback errorTarget;
            MujiError mujiError;
            if (error instanceof UnknownHostException) {
               errorTarget = StoreListPresenter.access$getView$p(StoreListPresenter.this);
               p_2.c(errorTarget);
               mujiError = MujiError.connectionError;
            } else {
               errorTarget = StoreListPresenter.access$getView$p(StoreListPresenter.this);
               p_2.c(errorTarget);
               mujiError = MujiError.internalError;
            }
            errorTarget.showError(mujiError);
         }
      }
      l_2 onError = new FetchStoresFailure();
      // Kept so that further fetches are ignored until a handler clears it.
      this.pendingRequest = request.p(successConsumer, value -> acceptFetchStoresError(onError, value));
      return v_2.a;
   }
}
