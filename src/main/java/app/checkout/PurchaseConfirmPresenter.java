/*
 * Sends the four checkout requests behind a purchase confirmation step, cancelFixPriceRequest,
 * doFixPriceRequest, the getMdmToken then inquiry chain, and doKessaiRequest, and reports each
 * outcome to a CheckoutView. Every entry point follows the same sequence: guard, showProgress,
 * subscribe, then in each callback clear disposable, return if the view is gone, hideProgress and
 * report. Failures are split into HttpException, UnknownHostException and everything else. HTTP
 * failures are resolved by MujiError.fromHttpError with a fallback supplier chosen per request.
 * Only the payment success path writes to SessionStore, storing the order code and the total
 * before the view is told.
 */
package app.checkout;

import android.content.Context;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.requestBody.DoFixPriceBody;
import com.velnebex.smartcashier.model.api.requestBody.KessaiBody;
import com.velnebex.smartcashier.model.api.requestBody.Secure3dInquiryBody;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;
import com.velnebex.smartcashier.model.api.responseEntity.KessaiEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;

import app.api.MujiApiClient;
import app.auth.Cart;
import app.auth.Secure3dSession;
import app.auth.SessionStore;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.net.UnknownHostException;

import retrofit2.HttpException;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

import c6.ErrorCodeParser;

/**
 * Runs checkout calls one at a time. A non-null disposable marks a call in flight, and every
 * public call returns early while it is set. Work runs on the io scheduler and results arrive on
 * the main thread.
 */
public final class PurchaseConfirmPresenter {

    /**
     * The context is read only by the payment success callback, to reach SessionStore.
     * setView(null) drops it.
     */
    public PurchaseConfirmPresenter(Context c) {
        this.context = c;
    }

    private Context context;

    private Disposable disposable;

    /**
     * Null means detached. Entry points return early on null, and callbacks check it again after
     * clearing disposable, because the view may have been detached while the request ran.
     */
    private CheckoutView view;

    /**
     * Detaching with null also clears context. Results that arrive later find view null and return
     * before touching the view or SessionStore.
     */
    public final void setView(CheckoutView v) {
        view = v;
        if (v == null) {
            context = null;
        }
    }

    /**
     * Progress is shown before the request. Each callback hides it again, except when the view has
     * been detached by then, in which case no view method runs.
     */
    public void loadCart() {

        // While a request is in flight this call does nothing. Each callback clears the field
        // first, so the view can start a new call from inside its callback.
        Disposable subscription = disposable;
        if (subscription != null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.showProgress();
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        // On success the returned cart is not used and the empty state is shown.
        Single<GetCartEntity> worker = apiClient.cancelFixPriceRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The returned Disposable is the in-flight marker. Results are delivered through
        // observeOn(mainThread), so the callbacks run later on the main thread and reset this
        // field there. When loadCart is called on the main thread, this assignment therefore
        // happens before the reset.
        disposable = worker.subscribe(result -> {
            // Consumer onSuccess
            disposable = null;

            if (view == null) {
                return;
            }
            view.hideProgress();
            view.showEmpty();
        }, error -> {
            // Consumer onError

            disposable = null;

            if (view == null) {
                return;
            }

            view.hideProgress();

            // The HTTP status and the parsed body code go to fromHttpError together with a
            // deferred unstageCheckoutError(status). An unresolved host maps to connectionError and
            // anything else to internalError.
            if (error instanceof HttpException) {
                HttpException t = (HttpException) error;
                // The supplier is evaluated only if fromHttpError invokes it. Example: a 409
                // response passes 409 and the parsed body code to fromHttpError, and the supplier,
                // if called, returns unstageCheckoutError(409).
                MujiError cartError = MujiError.Companion.fromHttpError(t.code(), ErrorCodeParser.parse(t), new Function0() {

                    // The status is captured once when the supplier is built, so invoke() reads a
                    // plain int instead of going back to the exception.
                    final int code = t.code();

                    @Override
                    public Object invoke() {
                        return MujiError.Companion.unstageCheckoutError(code);
                    }
                });
                view.showFailure(cartError);
            }
            else if (error instanceof UnknownHostException) {
                view.showFailure(MujiError.connectionError);
            }
            else {
                // Example: a socket timeout is neither an HTTP error nor a failed host lookup, so
                // it is shown as internalError.
                view.showFailure(MujiError.internalError);
            }
        });
    }

    /**
     * Both flags go into DoFixPriceBody unchanged and in this order. On success the returned cart
     * is wrapped in a Cart, with false as its second argument, and handed to showCart.
     */
    public void fixPrice(final boolean yesDoIt, final boolean removeNotified) {

        Disposable subscription = disposable;
        if (subscription != null) {
            return;
        }

        CheckoutView contact = this.view;
        if (contact == null) {
            return;
        }
        view.showProgress();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        // Unlike the other calls, every error here is reported through showFixPriceError instead of
        // showFailure.
        Single<GetCartEntity> worker = apiClient.doFixPriceRequest(new DoFixPriceBody(yesDoIt, removeNotified))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The same single-flight rule as loadCart applies: both callbacks clear the field first,
        // then check the view.
        disposable = worker.subscribe((GetCartEntity result) -> {
            // Consumer onSuccess

            disposable = null;

            if (this.view == null) {
                return;
            }

            view.hideProgress();
            view.showCart(new Cart(result, false));

        }, error -> {
            // Consumer onError

            disposable = null;

            if (this.view == null) {
                return;
            }
            view.hideProgress();

            MujiError err;

            if (error instanceof HttpException) {
                HttpException t = (HttpException) error;
                // Here the fallback supplier calls fromCode with the captured status, where
                // loadCart uses unstageCheckoutError. Example: a 400 response resolves through
                // fromHttpError(400, parsed code, supplier), with fromCode(400) available as the
                // fallback.
                MujiError mujiError = MujiError.Companion.fromHttpError(t.code(), ErrorCodeParser.parse(t), new Function0() {
                    final int code = t.code();
                    public Object invoke() {
                        return MujiError.Companion.fromCode(code);
                    }
                });
                view.showFixPriceError(mujiError);
            }
            else {
                // Example: a failed host lookup gives showFixPriceError(connectionError), and any
                // other non-HTTP throwable gives showFixPriceError(internalError).
                if (error instanceof UnknownHostException) {
                    err = MujiError.connectionError;
                } else {
                    err = MujiError.internalError;
                }
                view.showFixPriceError(err);
            }
        });
    }

    /** 3D Secure に必要な mdm tokenを　取得する 。　
     * mdm token　を受け取った後、そのtokenを3D Secure サーバーに　送り、問い合わせを開始する。
     *
     */
    public void start3dSecureInquiry(
            final String cardNum,
            final String cardExpire,
            final String cardSecret,
            final int rawCount) {

        // The same guards as the other calls run before any of the card fields are touched.
        Disposable subscription = disposable;
        if (subscription != null) {
            return;
        }

        CheckoutView contact = view;
        if (contact == null) {
            return;
        }

        view.showProgress();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        //-- Functions chain

        Single<MdmTokenEntity> mdmTokenRequest = apiClient.getMdmToken(cardNum, cardExpire, cardSecret);

        // This step runs only after the token request succeeds. A null token is rejected by
        // checkNotNull before any inquiry is sent.
        Function1<MdmTokenEntity, SingleSource<? extends Secure3dInquiryEntity>> sec3dInquiryRequestLambda = new Function1<MdmTokenEntity, SingleSource<? extends Secure3dInquiryEntity>>() {

            @Override
            public SingleSource<? extends Secure3dInquiryEntity> invoke(MdmTokenEntity result) {
                String token = result.token;
                Intrinsics.checkNotNull(token);

                // rawCount is placed in the inquiry body unchanged. It is also copied into the
                // session built on success.
                Secure3dInquiryBody secure3dInquiryBody = new Secure3dInquiryBody(token, rawCount);
                // The client is looked up again inside the function instead of reusing apiClient
                // from the enclosing method.
                MujiApiClient cli = MujiApiClient.Companion.getInstance();
                return cli.sendSecure3dInquiryRequest(secure3dInquiryBody);
            }
        };

        // Because the inquiry is chained after the token request, a failure in either step reaches
        // the same onError below.
        Single<Secure3dInquiryEntity> worker = mdmTokenRequest
                .<Secure3dInquiryEntity>flatMap(value -> sec3dInquiryRequestLambda.invoke(value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        disposable = worker.subscribe((Secure3dInquiryEntity result) -> { // Consumer onSuccess

            disposable = null;

            if (this.view == null) {
                return;
            }

            // Progress is hidden before the session is built, so the view is no longer busy when
            // showContact runs.
            view.hideProgress();

            // The card fields and rawCount are passed on to the session together with the inquiry
            // result.
            view.showContact(new Secure3dSession(result, cardNum, cardExpire, cardSecret, false, rawCount));

        }, error -> { // Consumer onError

            disposable = null;

            if (this.view == null) {
                return;
            }

            view.hideProgress();

            MujiError err;
            if (error instanceof HttpException) {
                HttpException t = (HttpException) error;
                // Inquiry failures use secure3dInquiryError(status) as the fallback, and every
                // outcome in this callback goes to showFailure. Example: a 401 resolves through
                // fromHttpError(401, parsed code, supplier), with secure3dInquiryError(401) as the
                // fallback.
                MujiError mujiError = MujiError.Companion.fromHttpError(t.code(), ErrorCodeParser.parse(t), new Function0() {

                    final int code = t.code();

                    @Override
                    public Object invoke() {
                        return MujiError.Companion.secure3dInquiryError(code);
                    }
                });
                this.view.showFailure(mujiError);
            }
            else {
                if (error instanceof UnknownHostException) {
                    err = MujiError.connectionError;
                } else {
                    err = MujiError.internalError;
                }
                this.view.showFailure(err);
            }
        });
    }

    /**
     * The KessaiBody is posted exactly as the caller built it. This method reads none of its
     * fields.
     */
    public void submitPayment(final KessaiBody request) {

        // 購入の呼び出しを２回以上来ないようにする
        Disposable subscription = disposable;
        if (subscription != null) {
            return;
        }

        CheckoutView v = view;
        if (v == null) {
            return;
        }
        view.showProgress();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        Single<KessaiEntity> worker = apiClient.doKessaiRequest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // This callback names the outer class explicitly, but it refers to the same presenter as
        // the bare field names in the error callback.
        disposable = worker.subscribe((KessaiEntity result) -> {
            // Consumer onSuccess

            PurchaseConfirmPresenter.this.disposable = null;

            if (PurchaseConfirmPresenter.this.view == null) {
                return;
            }
            PurchaseConfirmPresenter.this.view.hideProgress();

            // SessionStore is obtained once per write, both times from the presenter's context.
            SessionStore.InstanceHolder prefs = SessionStore.Companion;
            Context context = PurchaseConfirmPresenter.this.context;
            SessionStore prefs1 = prefs.obtain(context);
            prefs1.setOrderCode(result.getOrderCode());

            SessionStore contextRef = prefs.obtain(PurchaseConfirmPresenter.this.context);
            Integer total = result.getTotalInVat();
            // A missing total fails here after the order code has already been saved.
            Intrinsics.checkNotNull(total);
            contextRef.setTotalInVat(total);

            CheckoutView view = PurchaseConfirmPresenter.this.view;
            String orderCode = result.getOrderCode();
            Integer totalInVat = result.getTotalInVat();
            // The total is read from the response and checked again before it is passed to
            // showCode with the order code.
            Intrinsics.checkNotNull(totalInVat);
            view.showCode(orderCode, totalInVat);
        }, (Throwable error) -> { // Consumer onError

            disposable = null;

            if (this.view == null) {
                return;
            }
            PurchaseConfirmPresenter.this.view.hideProgress();

            if (error instanceof HttpException) {
                HttpException t = (HttpException) error;
                // The status and parsed code are read here for the finalizeCheckoutError callback;
                // fromHttpError parses the body again separately.
                int code = t.code();
                int errorCode = ErrorCodeParser.parse(t);
                // Example: a 402 response with parsed code 7 calls fromHttpError(402, parsed code,
                // supplier). The supplier, if invoked, returns finalizeCheckoutError(402, 7) from
                // the values captured above.
                MujiError mujiError = MujiError.Companion.fromHttpError(t.code(), ErrorCodeParser.parse(t), new Function0() {

                    @Override
                    public Object invoke() {
                        return MujiError.Companion.finalizeCheckoutError(code, errorCode);
                    }
                });

                // These payment and authentication errors are shown as failures. Every other HTTP
                // error is shown as a network error.
                switch (mujiError) {
                    // Example: a resolved paymentCardError goes to showFailure, while
                    // internalError, if fromHttpError returns it, goes to showNetworkError.
                    case invalidCart:
                    case notAcceptedAuthenticationNow:
                    case reachedTheMaximumNumberOfAuthenticationPerDay:
                    case paymentCardError:
                    case authorizationCardError:
                    case unavailableError:
                        this.view.showFailure(mujiError);
                        break;

                    default:
                        this.view.showNetworkError(mujiError);
                        break;
                }
            }
            else if (error instanceof UnknownHostException) {
                // An unresolved host during payment is reported only as a warning, using
                // purchaseConnectionError rather than connectionError.
                this.view.showWarning(MujiError.purchaseConnectionError);
            }
            else {
                // This fallback goes through showNetworkError, whereas loadCart and
                // start3dSecureInquiry report internalError through showFailure.
                this.view.showNetworkError(MujiError.internalError);
            }

        });
    }

}
