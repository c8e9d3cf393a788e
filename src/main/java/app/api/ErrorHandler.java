/*
 * Turns errors from RxJava Single calls into ApiException values, with one shared instance
 * offering a mapper per policy. Each map method fits the function that Single.onErrorResumeNext
 * takes. It returns Single.error holding either a new ApiException, built from the HttpException's
 * status code, message and response, or the original throwable unchanged. Most paths also log
 * through Timber. isRefreshTokenExpired is a separate test for the one 401 case, parsed error code
 * 1001, that mapHttpErrorCodes leaves unwrapped.
 */
package app.api;

import c6.ErrorCodeParser;

import timber.log.Timber;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public final class ErrorHandler {
    public static final ErrorHandler instance = new ErrorHandler();

    private ErrorHandler() {
    }

    /**
     * Example: a 401 whose parsed error code is 1001 gives true; a 401 with any other code, or any
     * non-HTTP error, gives false.
     */
    public final boolean isRefreshTokenExpired(Throwable throwable) {
        return (throwable instanceof HttpException) && ((HttpException) throwable).code() == 401 &&
                ErrorCodeParser.getErrorCode((HttpException) throwable) == 1001;
    }

    public final <T> SingleSource<? extends T>  mapRefreshTokenError(Throwable throwable) {
        Single<T> error;
        // Only status 401 is wrapped, as a refresh-token error; every other throwable, including
        // HTTP errors with other codes, is re-emitted as is.
        if (throwable instanceof HttpException && HttpURLConnection.HTTP_UNAUTHORIZED == ((HttpException) throwable).code()) {
            Timber.e(
                    "HttpException2 error, code=" +
                            ((HttpException) throwable).code() +
                            ", " +
                            "401! : " + throwable
            );
            // requireNonNull throws NullPointerException from this method when the HttpException
            // carries no response.
            error = Single.error(ApiException.Companion.refreshTokenError(((HttpException) throwable).code(), ((HttpException) throwable).message(), Objects.requireNonNull(((HttpException) throwable).response())));
        } else {
            Timber.e("Common error, HttpErrorException.networkError : %s", throwable.toString());
            error = Single.error(throwable);
        }
        return error;
    }

    public final <T> SingleSource<? extends T>  mapUnauthorizedError(Throwable throwable) {
        Single<T> error;
        // Unlike the other mappers, this one does not check the status code, so a 500 also becomes
        // an access-token ApiException carrying code 500.
        if (throwable instanceof HttpException) {
            error = Single.error(ApiException.Companion.unauthorizedError(
                    ((HttpException) throwable).code(),
                    ((HttpException) throwable).message(),
                    Objects.requireNonNull(((HttpException) throwable).response())
            ));
        } else {
            Timber.e(
                    "Common error, HttpErrorException.networkError : %s",
                    throwable.toString()
            );
            error = Single.error(throwable);
        }
        return error;
    }

    public final <T> SingleSource<? extends T>  mapHttpErrorCodes(Throwable throwable) {
        Single<T> error;
        // For a 401, the parsed error code picks the outcome: 401 gives an access-token error,
        // 1001 keeps the raw HttpException, and any other value gives a response error.
        if (throwable instanceof HttpException && HttpURLConnection.HTTP_UNAUTHORIZED == ((HttpException) throwable).code()) {
            if (ErrorCodeParser.getErrorCode((HttpException) throwable) == 401) {
                Timber.e("HttpException 401 errorCode=" + ErrorCodeParser.getErrorCode((HttpException) throwable));
                error = Single.error(ApiException.Companion.unauthorizedError(((HttpException) throwable).code(), ((HttpException) throwable).message(), Objects.requireNonNull(((HttpException) throwable).response())));
            } else if (ErrorCodeParser.getErrorCode((HttpException) throwable) != 1001) {
                Timber.e("HttpException 401 errorCode=" + ErrorCodeParser.getErrorCode((HttpException) throwable));
                error = Single.error(ApiException.Companion.responseError(((HttpException) throwable).code(), ((HttpException) throwable).message(), Objects.requireNonNull(((HttpException) throwable).response())));
            } else {
                // Reached only for parsed code 1001, the case that isRefreshTokenExpired reports
                // as true.
                Timber.e("Common error, HttpErrorException.networkError : %s", throwable.toString());
                error = Single.error(throwable);
            }
        } else {
            Timber.e("Common error, HttpErrorException.networkError : %s", throwable.toString());
            error = Single.error(throwable);
        }
        return error;
    }

    public final <T> SingleSource<? extends T>  mapUnauthorizedResponse(Throwable throwable) {
        Single<T> error;
        // Same test as mapRefreshTokenError, but the wrapped 401 is tagged as an access-token
        // error.
        if (throwable instanceof HttpException && HttpURLConnection.HTTP_UNAUTHORIZED == ((HttpException) throwable).code()) {
            Timber.e("HttpException2 error, code=" + ((HttpException) throwable).code() + ", 401! : " + throwable);
            error = Single.error(ApiException.Companion.unauthorizedError(((HttpException) throwable).code(), ((HttpException) throwable).message(), Objects.requireNonNull(((HttpException) throwable).response())));
        } else {
            Timber.e("Common error, HttpErrorException.networkError : %s", throwable.toString());
            error = Single.error(throwable);
        }
        return error;
    }

    /**
     * JSONException when the error body is not a JSON object or lacks a code field, and
     * IOException when reading the body fails, both escape to the caller instead of being emitted.
     */
    public final <T> SingleSource<? extends T>  mapJsonResponseError(Throwable throwable) throws JSONException, IOException {
        Single<T> error;
        if (throwable instanceof HttpException) {
            // string() reads the whole error body, and OkHttp lets a response body be consumed
            // only once, so the body is gone for any later reader.
            JSONObject jsonObject = new JSONObject(((HttpException) throwable).response().errorBody().string());
            // The body's code field becomes the exception message: status 400 with body
            // {"code":"E100"} yields responseError(400, "E100", response).
            String errorMessage = jsonObject.getString("code");
            ApiException.ErrorFactory factory = ApiException.Companion;
            int code = ((HttpException) throwable).code();
            HttpException httpException = (HttpException) throwable;
            Response response = httpException.response();
            error = Single.error(factory.responseError(code, errorMessage, Objects.requireNonNull(response)));
        } else {
            Timber.e("Common error, HttpErrorException.networkError : %s", throwable.toString());
            error = Single.error(throwable);
        }
        return error;
    }
}
