/*
 * Sends a passport ID through the API client on the io scheduler and reports the outcome on the
 * main thread. linkPassport builds two handler objects, wraps them as Rx Consumers through static
 * forwarders, and stores the resulting Disposable. Whichever handler runs clears that field first.
 * It then updates the view only if one is attached: hideLoading followed by showText with the
 * submitted ID, or hideLoading followed by showError with a mapped MujiError.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;

import c6.ErrorCodeParser;

import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import retrofit2.HttpException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.api.MujiApiClient;

import java.net.UnknownHostException;

/**
 * Links a passport ID through linkPassport and reports to a MujiPassportView. Only one request
 * at a time: disposable is non-null only while one is outstanding.
 */
public final class MujiPassportPresenter {

    /**
     * Set by linkPassport and nulled by both handlers; while it is non-null, linkPassport returns
     * at once.
     */
    private Disposable disposable;
    /**
     * Read again by each handler, so detaching it mid-request suppresses the UI update but not the
     * reset of disposable.
     */
    private MujiPassportView view;

    /**
     * A null view does not cancel a running request; its handlers then skip the UI.
     */
    public final void setView(MujiPassportView view) {
        this.view = view;
    }

    public void linkPassport(String passportId) {
        // Abort if a request is in progress
        if (disposable != null) {
            return;
        }

        // Abort if there isn't a view
        MujiPassportView v = view;
        if (v == null) {
            return;
        }

        // Show the progress spinner & send the passport ID
        view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        // Throws when the client instance is missing, before disposable is set, so a later call is
        // not blocked by this attempt.
        Intrinsics.checkNotNull(apiClient);
        Single linkPassport = apiClient.linkPassport(passportId);

        // The request runs on io, and observeOn makes both handlers run on the main thread.
        final Single rxResponse = linkPassport.subscribeOn(Schedulers.io());
        Single rxResult = rxResponse.observeOn(AndroidSchedulers.mainThread());

        // Then subscribe
        Function1<NoBodyResponse, Unit> resultAction = new LinkResponseHandler(passportId);
        Consumer resultCallback = o -> onLinkResult(resultAction, o);

        Function1<Throwable, Unit> errorAction = new LinkErrorHandler();
        Consumer errorCallback = o -> onLinkError(errorAction, o);

        // Set here and nulled by whichever handler runs.
        disposable = rxResult.subscribe(resultCallback, errorCallback);
    }

    // MARK: Link rx handling
    private final class LinkResponseHandler extends Lambda<Unit> implements Function1<NoBodyResponse, Unit> {
        private final String passportId;

        LinkResponseHandler(String passportId) {
            // Arity 1 for the Lambda base, matching Function1.
            super(1);
            this.passportId = passportId;
        }

        @Override
        public Unit invoke(NoBodyResponse response) {
            handleResult(response);
            return Unit.INSTANCE;
        }

        /**
         * The NoBodyResponse is never read; arriving here is itself the success signal.
         */
        private void handleResult(NoBodyResponse result) {
            // Reset subscription
            disposable = null;

            // Update the screen
            if (view == null) {
                return;
            }
            view.hideLoading();

            // Show the OK message
            // Shows the address that was submitted, not one taken from the response.
            view.showText(passportId);
        }
    }

    /**
     * Static bridge from the Rx Consumer to the Kotlin handler; it checks the handler for null and
     * forwards the value.
     */
    private static final void onLinkResult(Function1 linkHandler, Object response) {
        Intrinsics.checkNotNullParameter(linkHandler, "linkHandler");
        Function1 action = linkHandler;
        action.invoke(response);
    }

    private final class LinkErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {

        LinkErrorHandler() {
            // Arity 1 for the Lambda base, matching Function1.
            super(1);
        }

        @Override
        public Unit invoke(Throwable throwable) {
            handleError(throwable);
            return Unit.INSTANCE;
        }

        private void handleError(Throwable error) {
            // Reset subscription
            disposable = null;

            // Handle the error
            if (view == null) {
                return;
            }

            view.hideLoading();

            // HTTP errors use the status, the body and the link-passport error for that code. An
            // unknown host maps to the connection error, and anything else to the internal error.
            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                int code = httpException.code();
                // The status is read twice: once for fromHttpError and once, as code, inside the
                // LinkErrorSupplier. The other presenters use resolveWithListener instead.
                MujiError mujiError = MujiError.Companion.fromHttpError(httpException.code(),
                        ErrorCodeParser.parse(httpException), new LinkErrorSupplier(code));

                view.showError(mujiError);

            } else if (error instanceof UnknownHostException) {
                view.showError(MujiError.connectionError);

            } else {
                view.showError(MujiError.internalError);
            }
        }
    }

    /**
     * Captures the status code so the link-passport error is built only when invoke() is called.
     */
    private static final class LinkErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
        /**
         * Fixed at construction and read on every invoke.
         */
        final int code;

        LinkErrorSupplier(int code) {
            // Arity 0 for the Lambda base, matching Function0.
            super(0);
            this.code = code;
        }

        @Override
        public final MujiError invoke() {
            return MujiError.Companion.linkPassportError(code);
        }
    }

    /**
     * Static bridge from the Rx error Consumer to LinkErrorHandler; it only checks the handler for
     * null and forwards.
     */
    private static final void onLinkError(Function1 errorHandler, Object error) {
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        Function1 action = errorHandler;
        action.invoke(error);
    }

}
