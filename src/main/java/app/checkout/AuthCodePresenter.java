/*
 * Submits an authentication code to the API and reports progress, success or a mapped error to an
 * attached AuthCodeView. submitAuthCode allows one request at a time: the stored Disposable marks
 * a request in flight, and each callback clears it before touching the view. The request runs on
 * the io scheduler and its outcome arrives on the Android main thread, where the local callback
 * classes hide progress and pick the view method. Passing null to detachView drops both the view
 * and the context, after which late callbacks only clear the in-flight marker.
 */
package app.checkout;

import android.content.Context;

import app.api.MujiApiClient;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.AuthCodeEntity;

import kotlin.Unit;

import io.reactivex.Single;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import c6.ErrorCodeParser;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AuthCodePresenter {
    private Context context;
    private AuthCodeView view;
    /**
     * Non-null while a request is in flight; submitAuthCode ignores calls until a callback resets
     * it to null.
     */
    private Disposable subscription;


    public AuthCodePresenter(Context context, AuthCodeView authCodeView) {
        super();
        this.context = context;
        this.view = authCodeView;
    }

    /**
     * Lets the local callback classes clear the in-flight marker from inside submitAuthCode.
     */
    public static final void setSubscription(AuthCodePresenter authCodePresenter, Disposable disposable) {
        authCodePresenter.subscription = disposable;
    }

    /**
     * Both helpers bridge the RxJava Consumer lambdas to the Kotlin Function1 callbacks; the
     * returned Unit is discarded.
     */
    private static final void invokeAuthSuccess(Function1 callback, Object object) {
        callback.invoke(object);
    }

    private static final void invokeAuthError(Function1 callback, Object object) {
        callback.invoke(object);
    }

    public final AuthCodeView getView() {
        return this.view;
    }

    /**
     * A call while an earlier request is pending returns without showing progress or sending
     * anything. A null view still lets the request go out, but the callbacks then drop its
     * outcome.
     */
    public void submitAuthCode(final String authCode) {
        if (this.subscription != null) {
            return;
        }
        if (this.view != null) {
            this.view.showProgress();
        }
        MujiApiClient companion = MujiApiClient.Companion.getInstance();
        // Intrinsics.checkNotNull throws a NullPointerException when no API client instance is
        // available.
        Intrinsics.checkNotNull(companion);
        Single request = companion.postAuthCodeRequest(authCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        final class SuccessCallback extends Lambda implements Function1 {
            SuccessCallback() {
                super(1);
            }

            public final void handleResult(AuthCodeEntity authCodeEntity) {
                // Cleared first, so the next submitAuthCode call is allowed even when the view has
                // been detached.
                setSubscription(AuthCodePresenter.this, null);
                if (AuthCodePresenter.this.getView() == null) {
                    return;
                }
                AuthCodeView view = AuthCodePresenter.this.getView();
                if (view != null) {
                    view.hideProgress();
                }

                AuthCodeView view2 = AuthCodePresenter.this.getView();
                if (view2 != null) {
                    view2.onAuthSuccess();
                }
            }

            @Override
            public Object invoke(Object value) {
                handleResult((AuthCodeEntity) value);
                return Unit.INSTANCE;
            }
        }

        Function1 successCallback = new SuccessCallback();
        Consumer successConsumer = o -> invokeAuthSuccess(successCallback, o);

        final class ErrorCallback extends Lambda implements Function1 {
            ErrorCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((Throwable) value);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable throwable) {
                setSubscription(AuthCodePresenter.this, null);
                if (AuthCodePresenter.this.getView() == null) {
                    return;
                }

                AuthCodeView view = AuthCodePresenter.this.getView();
                if (view != null) {
                    view.hideProgress();
                }

                if (throwable instanceof HttpException) {
                    // The HTTP status and the ErrorCodeParser result go to resolveWithListener,
                    // together with an AuthErrorSupplier built from the same exception that can
                    // map them through fromAuthenticationCodeSwitch.
                    MujiError mujiError = MujiError.Companion.resolveWithListener(((HttpException) throwable).code(), ErrorCodeParser.parse((HttpException) throwable), new AuthErrorSupplier(throwable));
                    AuthCodeView view2 = AuthCodePresenter.this.getView();
                    if (view2 != null) {
                        view2.showAuthCodeError(mujiError);
                    }
                    return;
                }

                // A host that cannot be resolved maps to connectionError; any other non-HTTP
                // throwable falls through to internalError.
                if (throwable instanceof UnknownHostException) {
                    AuthCodeView view3 = AuthCodePresenter.this.getView();
                    if (view3 == null) {
                        return;
                    }

                    view3.showAuthCodeError(MujiError.connectionError);
                    return;
                }

                AuthCodeView view4 = AuthCodePresenter.this.getView();
                if (view4 == null) {
                    return;
                }
                view4.showAuthCodeError(MujiError.internalError);
            }
        }

        Function1 errorCallback = new ErrorCallback();
        // Storing the Disposable is what blocks repeat submissions until a callback clears it.
        this.subscription = request.subscribe(successConsumer, o -> invokeAuthError(errorCallback, o));
    }

    /**
     * Sets the given view. Passing null also drops the context, but any pending request keeps
     * running, and its callback returns after clearing the marker.
     */
    public final void detachView(AuthCodeView authCodeView) {
        this.view = authCodeView;
        if (this.view == null) {
            this.context = null;
        }
    }
}
