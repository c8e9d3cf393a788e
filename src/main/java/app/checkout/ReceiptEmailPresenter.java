/*
 * Sends a receipt-by-email request through the shared API client and reports its start, end,
 * result or mapped error to a ReceiptEmailCallback. A request goes out only when none is pending
 * and a view is attached. Either outcome clears the pending Disposable, which allows sending
 * again. The local success and failure classes reach the private fields through the static getView
 * and setPendingRequest accessors. The RxJava Consumers reach those classes through the static
 * accept adapters.
 */
package app.checkout;

import c6.ErrorCodeParser;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity;
import kotlin.Unit;
import io.reactivex.Single;
import java.net.UnknownHostException;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import retrofit2.HttpException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ReceiptEmailPresenter {
   private ReceiptEmailCallback view;
   /**
    * Non-null from subscribe until a response or an error arrives; a second sendReceiptEmail call
    * in that window does nothing.
    */
   private Disposable pendingRequest;

   /**
    * Adapters that let the subscribe Consumers call the Function1 handlers with the untyped
    * emitted value.
    */
   private static final void acceptSendEmail(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   private static final void acceptSendEmailError(Function1 function, Object value) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(value);
   }

   /**
    * Accessors the local handler classes in sendReceiptEmail use to read the view and clear the
    * pending request.
    */
   public static final ReceiptEmailCallback getView(ReceiptEmailPresenter presenter) {
      return presenter.view;
   }

   public static final void setPendingRequest(ReceiptEmailPresenter presenter, Disposable request) {
      presenter.pendingRequest = request;
   }

   /**
    * Setting null stops the callbacks but leaves a pending request running; its handlers still
    * clear pendingRequest, so sending can resume later.
    */
   public final void setView(ReceiptEmailCallback view) {
      this.view = view;
   }

   public void sendReceiptEmail(String email, String receiptId, String storeId) {
      if (this.pendingRequest == null && this.view != null) {
         // onRequestStart runs before sending. onRequestEnd runs once a response or an error
         // arrives.
         this.view.onRequestStart();
         MujiApiClient client = MujiApiClient.Companion.getInstance();
         Intrinsics.checkNotNull(client);
         // The network call runs on the IO scheduler, and the callbacks run on the main thread.
         Single request = client.postReceiptEmailRequest(email, receiptId, storeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

         final class SendEmailSuccess extends Lambda implements Function1 {
            SendEmailSuccess() {
               super(1);
            }

            /**
             * Clears pendingRequest before the view check, so sending is allowed again even after
             * detach. With a view attached, onRequestEnd runs before the entity is delivered.
             */
            public final void onSuccess(ReceiptEmailEntity entity) {
               ReceiptEmailPresenter.setPendingRequest(ReceiptEmailPresenter.this, (Disposable)null);
               if (ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this) == null) {
                  return;
               }
               ReceiptEmailCallback target = ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this);
               Intrinsics.checkNotNull(target);
               target.onRequestEnd();
               target = ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this);
               Intrinsics.checkNotNull(target);
               target.onReceiptEmail(entity);
            }

            @Override
            public Object invoke(Object value) {
               onSuccess((ReceiptEmailEntity)value);
               return Unit.INSTANCE;
            }
         }
         Function1 onSuccess = new SendEmailSuccess();
         Consumer successConsumer = value -> acceptSendEmail(onSuccess, value);

         final class SendEmailFailure extends Lambda implements Function1 {
            SendEmailFailure() {
               super(1);
            }

            @Override
            public Object invoke(Object value) {
               invoke((Throwable)value);
               return Unit.INSTANCE;
            }

            public final void invoke(Throwable error) {
               // As on success, the pending request is cleared first, and onRequestEnd runs before
               // showError.
               ReceiptEmailPresenter.setPendingRequest(ReceiptEmailPresenter.this, (Disposable)null);
               if (ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this) == null) {
                  return;
               }
               ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this).onRequestEnd();
               // HTTP failures go through fromHttpError with ReceiptEmailErrorSupplier. An unknown host
               // gives connectionError, and other errors give internalError.
               if (error instanceof HttpException) {
                  HttpException httpError = (HttpException)error;
                  int code = httpError.code();
                  MujiError mujiError = MujiError.Companion.fromHttpError(httpError.code(), ErrorCodeParser.parse(httpError), new ReceiptEmailErrorSupplier(code));
                  ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this).showError(mujiError);
               } else {
                  ReceiptEmailCallback errorTarget;
                  MujiError mujiError;
                  if (error instanceof UnknownHostException) {
                     errorTarget = ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.connectionError;
                  } else {
                     errorTarget = ReceiptEmailPresenter.getView(ReceiptEmailPresenter.this);
                     Intrinsics.checkNotNull(errorTarget);
                     mujiError = MujiError.internalError;
                  }
                  errorTarget.showError(mujiError);
               }
            }
         }
         Function1 onError = new SendEmailFailure();
         // The returned Disposable becomes the pending request that the guard at the top of this
         // method checks.
         this.pendingRequest = request.subscribe(successConsumer, value -> acceptSendEmailError(onError, value));
      }
   }
}
