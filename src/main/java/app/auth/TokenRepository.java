/*
 * Supplies an access token as an RxJava Single, taken from the session store when one is stored
 * and otherwise fetched as a token entity. getAccessToken builds the fetch under the repository's
 * lock, caches it in requestingToken and hands that same Single to every caller until
 * SaveTokenCallback or ClearTokenOnError resets the field, so concurrent callers share one
 * request. fetchTokenEntity chooses a refresh-token or pay-id request, maps errors through
 * ErrorHandler and, when the response asks for it, runs a change-password call before emitting.
 * The static helpers run the Kotlin function objects as RxJava callbacks.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;

import app.api.ErrorHandler;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TokenRepository {

    private final SessionStore preferencesManager;
    private final GetTokenService tokenService;
    private final RefreshTokenService refreshTokenService;
    // Shared token request while one is in flight
    private Single<String> requestingToken;

    public TokenRepository(SessionStore aSharedPreferencesManager, GetTokenService aGetTokenService, RefreshTokenService aRefreshTokenService) {
        Intrinsics.checkNotNullParameter(aSharedPreferencesManager, "mSharedPreferencesManager");
        Intrinsics.checkNotNullParameter(aGetTokenService, "mGetTokenService");
        Intrinsics.checkNotNullParameter(aRefreshTokenService, "mRefreshTokenService");
        preferencesManager = aSharedPreferencesManager;
        tokenService = aGetTokenService;
        refreshTokenService = aRefreshTokenService;
    }

    /**
     * Builds the chain without touching the store; because the lookup sits inside
     * Single.just(TRUE).flatMap, each step runs only when the returned Single is subscribed.
     */
    private final Single<GetTokenEntity> fetchTokenEntity() {
        final class TokenLookup extends Lambda<SingleSource<? extends GetTokenEntity>> implements Function1<Boolean, SingleSource<? extends GetTokenEntity>> {
            TokenLookup() {
                super(1);
            }

            @Override
            public final SingleSource invoke(Boolean it) {
                Intrinsics.checkNotNullParameter(it, "it");
                String postString = TokenRepository.this.preferencesManager.getRefreshToken();
                // A non-empty stored refresh token is sent to the refresh service; only an empty
                // one falls back to the pay id and the token service.
                boolean bool = postString.length() == 0;
                SingleSource result;
                if (bool == false) {
                    result = TokenRepository.this.refreshTokenService.fetchToken(postString);
                } else {
                    String payId = TokenRepository.this.preferencesManager.getPayId();
                    // A null pay id throws, while an empty one only logs a warning and is still
                    // sent.
                    Intrinsics.checkNotNull(payId);
                    boolean bool2 = payId.length() == 0;
                    if (bool2 == true) timber.log.Timber.w("acmePayId is empty.");
                    result = TokenRepository.this.tokenService.fetchToken(payId);
                }
                return result;
            }
        };
        Function1 lookup = new TokenLookup();
        Single lookupSingle = Single.just(Boolean.TRUE).flatMap(value -> {
            return TokenRepository.flatMapTokenLookup(lookup, value);
        });

        final class TokenErrorRecovery extends Lambda<SingleSource<? extends GetTokenEntity>> implements Function1<Throwable, SingleSource<? extends GetTokenEntity>> {
            TokenErrorRecovery() {
                super(1);
            }

            @Override
            public final SingleSource invoke(Throwable throwable) {
                ErrorHandler errorHandler = ErrorHandler.instance;
                // The token password is cleared only for an expired-refresh error while a password
                // is stored; every error then goes to mapHttpErrorCodes, whose source replaces the
                // failed lookup.
                if (errorHandler.isRefreshTokenExpired(throwable) && TokenRepository.this.preferencesManager.getTokenPassword() != null) {
                    TokenRepository.this.preferencesManager.setTokenPassword(null);
                }
                Intrinsics.checkNotNull(throwable);
                return errorHandler.mapHttpErrorCodes(throwable);
            }
        }

        Function1 recover = new TokenErrorRecovery();
        Single recovered = lookupSingle.onErrorResumeNext(value -> {
            return TokenRepository.flatMapRecover(recover, value);
        });

        final class TokenRefresh extends Lambda<Single<GetTokenEntity>> implements Function1<GetTokenEntity, Single<GetTokenEntity>> {
            TokenRefresh() {
                super(1);
            }

            @Override
            public final Single invoke(GetTokenEntity results) {
                Intrinsics.checkNotNullParameter(results, "res");
                Single shouldClear;
                // A changePassword flag of TRUE triggers the change-password call; null or FALSE
                // pass the entity on as it is.
                if (Intrinsics.areEqual(results.getChangePassword(), Boolean.TRUE)) {
                    String accessToken = results.getAccessToken();
                    Intrinsics.checkNotNull(accessToken);
                    // The call is given the access token from this same response; a null token
                    // throws.
                    Single changeRequest = TokenRepository.this.tokenService.changePassword(accessToken);
                    Function1 clearOnError = new ClearAccessTokenOnError(TokenRepository.this);
                    // Errors of the call go to ClearAccessTokenOnError, and a success is mapped
                    // back to this entity by ReturnTokenEntity.
                    Single recoveredRequest = changeRequest.onErrorResumeNext(value -> TokenRepository.resumeChangePasswordError(clearOnError, value));
                    Function1 returnEntity = new ReturnTokenEntity(results);
                    shouldClear = recoveredRequest.map(value -> TokenRepository.mapReturnEntity(returnEntity, value));
                } else {
                    shouldClear = Single.just(results);
                }
                return shouldClear;
            }
        }

        Function1 refresh = new TokenRefresh();
        // map here yields a Single of a Single, which the flatMap with IdentityTokenMapper on the
        // next line flattens.
        Single refreshed = recovered.map(value -> TokenRepository.flatMapTokenRefresh(refresh, value));
        Function1 identity = IdentityTokenMapper.INSTANCE;
        Single tokenResult = refreshed.flatMap(value -> TokenRepository.flatMapTokenResult(identity, value));
        return tokenResult;
    }

    private final void clearRequestingToken() {
        requestingToken = null;
    }

    /**
     * Static accessor so ClearAccessTokenOnError can reach the private store.
     */
    public static final SessionStore getPreferencesManager(TokenRepository repository) {
        return repository.preferencesManager;
    }

    /**
     * Static hook for SaveTokenCallback and ClearTokenOnError, which cannot call the private
     * clearRequestingToken.
     */
    public static final void resetCachedRequest(TokenRepository repository) {
        repository.clearRequestingToken();
    }

    public final void clearAccessToken(String accessToken) {
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        // Clears only when the stored token equals the given one, so reporting an older token
        // leaves a newer stored one in place; e.g. stored "b" with argument "a" does nothing.
        if (!Intrinsics.areEqual(this.preferencesManager.getAccessToken(), accessToken)) return;
        this.preferencesManager.clearAccessToken();
    }

    /**
     * Only the refresh token is cleared; the access token and pay id stay stored.
     */
    public final void clearTokens() {
        this.preferencesManager.clearRefreshToken();
    }

    public final Single<String> getAccessToken() {
        final class RequestingTokenFlow extends Lambda<SingleSource<? extends String>> implements Function1<Boolean, SingleSource<? extends String>> {
            RequestingTokenFlow() {
                super(1);
            }

            @Override
            public final SingleSource invoke(Boolean it) {
                Intrinsics.checkNotNullParameter(it, "it");
                String accessToken = TokenRepository.this.preferencesManager.getAccessToken();
                // A non-empty stored access token is emitted directly, with no network call.
                boolean bool = accessToken.length() == 0;
                if (bool == false) {
                    return Single.just(accessToken);
                } else {
                    // The lock on the repository makes the null check and the assignment of
                    // requestingToken one step, so two callers that both find no access token get
                    // the same request instead of two.
                    synchronized (TokenRepository.this) {
                    if (TokenRepository.this.requestingToken == null) {
                        Function1 onSaveCallback = new SaveTokenCallback(TokenRepository.this);
                        Function1 onErrorCallback = new ClearTokenOnError(TokenRepository.this);
                        Function1 flatMapFunction = AccessTokenMapper.INSTANCE;
                        TokenRepository repository = TokenRepository.this;
                        // doOnSuccess saves the tokens and doOnError resets the field before the
                        // entity is mapped to its access token; since these sit above cache(),
                        // they run once per shared request, not once per subscriber.
                        Single mapped = TokenRepository.this.fetchTokenEntity().doOnSuccess(value -> TokenRepository.consumeSaveCallback(onSaveCallback, value)).doOnError(value -> TokenRepository.consumeClearOnError(onErrorCallback, value)).map(value -> TokenRepository.mapAccessToken(flatMapFunction, value));
                        // cache() subscribes upstream on the first subscription and replays that
                        // one result or error to every later subscriber.
                        repository.requestingToken = mapped.cache();
                    }
                    return TokenRepository.this.requestingToken;
                    }
                }
            }
        }

        Function1 lookup = new RequestingTokenFlow();
        // Wrapping in Single.just(TRUE).flatMap reads the store at each subscription, so a
        // resubscribed Single sees tokens saved after this method returned.
        Single tokenFlow = Single.just(Boolean.TRUE).flatMap(value -> flatMapAccessToken(lookup, value));
        return tokenFlow;
    }

    // Adapters that run Kotlin function objects as RxJava callbacks
    private static void consumeSaveCallback(Function1 function, Object value) {
        // Runs the function for its side effect; the Unit it returns is dropped.
        function.invoke(value);
    }

    private static void consumeClearOnError(Function1 function, Object value) {
        function.invoke(value);
    }

    private static String mapAccessToken(Function1 function, Object value) {
        // Casts the function's result to the type the RxJava step expects; a wrong type fails with
        // a ClassCastException at run time.
        return (String) function.invoke(value);
    }

    private static final SingleSource flatMapTokenLookup(Function1 function, Object value) {
        return (SingleSource) function.invoke(value);
    }

    private static final SingleSource flatMapRecover(Function1 function, Object value) {
        return (SingleSource) function.invoke(value);
    }

    private static final Single flatMapTokenRefresh(Function1 function, Object value) {
        return (Single) function.invoke(value);
    }

    private static final SingleSource flatMapTokenResult(Function1 function, Object value) {
        return (SingleSource) function.invoke(value);
    }

    private static final SingleSource flatMapAccessToken(Function1 function, Object value) {
        return (SingleSource) function.invoke(value);
    }

    private static final SingleSource resumeChangePasswordError(Function1 function, Object value) {
        return (SingleSource) function.invoke(value);
    }

    private static final GetTokenEntity mapReturnEntity(Function1 function, Object value) {
        return (GetTokenEntity) function.invoke(value);
    }

    public final void saveTokens(String accessToken, String refreshToken) {
        // Access and refresh token are written together in one store call.
        this.preferencesManager.setAccessTokenAndRefreshToken(accessToken, refreshToken);
    }

    public final void saveSessionId(String sessionId) {
        // The stored pay id is what fetchTokenEntity sends when no refresh token is stored.
        this.preferencesManager.setPayId(sessionId);
    }
}
