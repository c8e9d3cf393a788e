/*
 * Error callback for the repository's shared token request: it drops the cached request, so the
 * next getAccessToken call starts a new fetch rather than replaying this failure from the cache.
 */
package app.auth;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ClearTokenOnError extends Lambda implements Function1 {

    final TokenRepository repository;

    ClearTokenOnError(TokenRepository repository) {
        super(1);
        this.repository = repository;
    }

    @Override
    public Object invoke(Object value) {
        invoke((Throwable) value);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable throwable) {
        TokenRepository.resetCachedRequest(repository);
    }
}
