package app.checkout;

import c6.ErrorCodeParser;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity;
import h7.v_2;
import io.reactivex.u_2;
import java.net.UnknownHostException;
import k6.b_2;
import m6.f_2;
import r7.l_2;
import retrofit2.HttpException;
import support.p_2;
import support.q_2;
import app.api.MujiApiClient;

/**
 * Sends a receipt email, one request at a time. pendingRequest is set at subscription and cleared
 * by either handler. Calls made while it is set, or with no view, are ignored.
 */
public final class ReceiptEmailPresenter2 {
   /**
    * May be null, so each handler checks it again before use.
    */
   private ReceiptEmailCallback view;
   private b_2 pendingRequest;

   private static final void acceptSendEmail(l_2 function, Object value) {
      p_2.f(function, "$tmp0");
      function.invoke(value);
   }

   private static final void acceptSendEmailError(l_2 function, Object value) {
      p_2.f(function, "$tmp0");
      function.invoke(value);
   }

   public static final ReceiptEmailCallback access$getView$p(ReceiptEmailPresenter2 presenter) {
      return presenter.view;
   }

   public static final void access$setPendingRequest$p(ReceiptEmailPresenter2 presenter, b_2 request) {
      presenter.pendingRequest = request;
   }

   public final void setView(ReceiptEmailCallback view) {
      this.view = view;
   }

   /**
    * email, receiptId and storeId are passed to postReceiptEmailRequest unchecked.
    */
   public void sendReceiptEmail(String email, String receiptId, String storeId) {
      if (this.pendingRequest != null) {
         ;
      } else if (this.view == null) {
         ;
      } else {
         ReceiptEmailCallback callback = this.view;
         p_2.c(callback);
         // onFinish runs before sending. onStart runs once a response or an error arrives.
         callback.onFinish();
         MujiApiClient client = MujiApiClient.Companion.getInstance();
         p_2.c(client);
         u_2 request = client.postReceiptEmailRequest(email, receiptId, storeId).r(e7.a_2.b()).m(j6.a_2.a());

         final class SendEmailSuccess extends q_2 implements l_2 {
            SendEmailSuccess() {
               super(1);
            }

            public final void onSuccess(ReceiptEmailEntity entity) {
               // Cleared before the view check, so sending is possible again even if the view was
               // detached.
               ReceiptEmailPresenter2.access$setPendingRequest$p(ReceiptEmailPresenter2.this, (b_2)null);
               if (ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this) == null) {
                  return;
               }
               ReceiptEmailCallback target = ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this);
               p_2.c(target);
               target.onStart();
               target = ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this);
               p_2.c(target);
               target.onReceiptEmail(entity);
            }

            @Override
            public Object invoke(Object value) {
               onSuccess((ReceiptEmailEntity)value);
               return v_2.a;
            }
         }
         l_2 onSuccess = new SendEmailSuccess();
         f_2 successConsumer = value -> acceptSendEmail(onSuccess, value);

         final class SendEmailFailure extends q_2 implements l_2 {
            SendEmailFailure() {
               super(1);
            }

            @Override
            public Object invoke(Object value) {
               invoke((Throwable)value);
               return v_2.a;
            }

            public final void invoke(Throwable error) {
               ReceiptEmailPresenter2.access$setPendingRequest$p(ReceiptEmailPresenter2.this, (b_2)null);
               if (ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this) == null) {
                  return;
               }
               ReceiptEmailCallback target = ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this);
               p_2.c(target);
               target.onStart();
               // HTTP failures go through fromHttpError with ErrorCodeSupplier. An unknown host
               // gives connectionError, and other errors give internalError.
               if (error instanceof HttpException) {
                  HttpException httpError = (HttpException)error;
                  int code = httpError.code();
                  MujiError mujiError = MujiError.Companion.fromHttpError(httpError.code(), ErrorCodeParser.parse(httpError), new ErrorCodeSupplier(code));
                  ReceiptEmailCallback errorTarget = ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this);
                  p_2.c(errorTarget);
                  errorTarget.showError(mujiError);
               } else {
                  ReceiptEmailCallback errorTarget;
                  MujiError mujiError;
                  if (error instanceof UnknownHostException) {
                     errorTarget = ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this);
                     p_2.c(errorTarget);
                     mujiError = MujiError.connectionError;
                  } else {
                     errorTarget = ReceiptEmailPresenter2.access$getView$p(ReceiptEmailPresenter2.this);
                     p_2.c(errorTarget);
                     mujiError = MujiError.internalError;
                  }
                  errorTarget.showError(mujiError);
               }
            }
         }
         l_2 onError = new SendEmailFailure();
         // Kept so that further calls are ignored until a handler clears it.
         this.pendingRequest = request.p(successConsumer, value -> acceptSendEmailError(onError, value));
      }
   }
}
