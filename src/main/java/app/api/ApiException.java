/*
 * Carries an HTTP failure as an unchecked exception that records the status code, a message and
 * the Retrofit response, tagged with one ErrorType kind. The constructor is private, so instances
 * come only from the ErrorFactory held in Companion, and each of its three methods fixes the kind.
 * Callers then test the kind through isAccessTokenError and isRefreshTokenError.
 */
package app.api;

import retrofit2.Response;

public final class ApiException extends RuntimeException {

    public static final ErrorFactory Companion = new ErrorFactory();
    private final int code;
    private final String message;
    private final Response<?> response;
    /**
     * Set once by the constructor; any kind other than the two token kinds makes both token checks
     * return false.
     */
    private ErrorType errorType;

    private ApiException(
            final ErrorType errorType,
            final int code,
            final String message,
            final Response<?> response
    ) {
        super();
        this.setErrorType(errorType);
        this.code = code;
        this.message = message;
        this.response = response;
    }

    private final void setErrorType(final ErrorType errorType) {
        this.errorType = errorType;
    }

    public final int getCode() {
        return code;
    }

    public final boolean isRefreshTokenError() {
        return this.errorType == ErrorType.REFRESH_TOKEN_ERROR;
    }

    public final boolean isAccessTokenError() {
        return this.errorType == ErrorType.ACCESS_TOKEN_ERROR;
    }

    /**
     * Returns the stored field rather than Throwable's own detail message, which stays null
     * because super() is called with no argument.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    private enum ErrorType {
        ACCESS_TOKEN_ERROR, REFRESH_TOKEN_ERROR, RESPONSE_ERROR, INVALID,
    }

    public static final class ErrorFactory {
        private ErrorFactory() {}

        public final ApiException unauthorizedError(
                final int code,
                final String message,
                final Response<?> response
        ) {
            return new ApiException(ErrorType.ACCESS_TOKEN_ERROR, code, message, response);
        }

        public final ApiException refreshTokenError(
                final int code,
                final String message,
                final Response<?> response
        ) {
            return new ApiException(ErrorType.REFRESH_TOKEN_ERROR, code, message, response);
        }

        public final ApiException responseError(
                final int code,
                final String message,
                final Response<?> response
        ) {
            return new ApiException(ErrorType.RESPONSE_ERROR, code, message, response);
        }
    }
}
