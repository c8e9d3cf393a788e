/*
 * Exposes backend calls as RxJava Singles built on three service objects that ApiServiceFactory
 * creates from one OkHttp client, whose interceptor checks the api-signature header of selected
 * successful responses. Most public methods hand a request lambda to sendRequest. sendRequest
 * takes an access token from the TokenRepository and lets AuthHeaderInjector add it as a Bearer
 * value and map errors. When an ApiException reports token expiry, it clears the stored tokens and
 * resubscribes. Token fetch, refresh, MDM token and S3 calls bypass sendRequest and attach their
 * own error mappers. The TokenRepository calls back into this client to fetch or refresh tokens
 * and to rotate the token password kept in SessionStore, and Provider.initialize must run before
 * getInstance returns a client.
 */
package app.api;

import android.content.Context;

import app.util.EncodeUtil;
import app.util.SignatureUtil;

import com.velnebex.smartcashier.model.api.MujiAPIService;
import com.velnebex.smartcashier.model.api.S3APIService;
import com.velnebex.smartcashier.model.api.VeriTransAPIService;
import com.velnebex.smartcashier.model.api.requestBody.CardPostBody;
import com.velnebex.smartcashier.model.api.requestBody.ChangePasswordBody;
import com.velnebex.smartcashier.model.api.requestBody.CheckValidReceiptAddressedBody;
import com.velnebex.smartcashier.model.api.requestBody.ContactInfoBody;
import com.velnebex.smartcashier.model.api.requestBody.ContactTokenBody;
import com.velnebex.smartcashier.model.api.requestBody.DoFixPriceBody;
import com.velnebex.smartcashier.model.api.requestBody.GetMdmTokenBody;
import com.velnebex.smartcashier.model.api.requestBody.KessaiBody;
import com.velnebex.smartcashier.model.api.requestBody.LinkMujiPassportBody;
import com.velnebex.smartcashier.model.api.requestBody.OrderSearchBody;
import com.velnebex.smartcashier.model.api.requestBody.ReceiptEmailBody;
import com.velnebex.smartcashier.model.api.requestBody.RefreshTokenBody;
import com.velnebex.smartcashier.model.api.requestBody.Secure3dInquiryBody;
import com.velnebex.smartcashier.model.api.requestBody.TokenBody;
import com.velnebex.smartcashier.model.api.requestBody.UpdateFixPriceBody;
import com.velnebex.smartcashier.model.api.requestBody.UpdateSkuEntryRequestBody;
import com.velnebex.smartcashier.model.api.responseEntity.AuthCodeEntity;
import com.velnebex.smartcashier.model.api.responseEntity.CardBrandEntity;
import com.velnebex.smartcashier.model.api.responseEntity.CardsIsLimitEntity;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.CheckValidReceiptAddressedEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ContactInfoEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ContactTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.CustomerEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetStoreInfoEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.KessaiEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptResultEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;
import com.velnebex.smartcashier.model.api.responseEntity.SmsIsValidEntity;
import com.velnebex.smartcashier.model.api.responseEntity.SmsResendEntity;
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity;
import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.VeritransApiKeyEntity;
import com.velnebex.smartcashier.model.api.responseEntity.WithdrawalEntity;

import timber.log.Timber;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.CharRange;

import io.reactivex.functions.Function;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.auth.SessionStore;
import app.auth.GetTokenService;
import app.auth.TokenRepository;
import app.auth.RefreshTokenService;

public final class MujiApiClient {

    /**
     * Process-wide client, assigned only through setInstance, which Provider.initialize calls; it
     * stays null until then.
     */
    private static MujiApiClient instance;

    /**
     * Static entry point for initialize and getInstance.
     */
    public static final Provider Companion = new Provider();

    /**
     * Holds the tokens for sendRequest; built in the constructor with callbacks that call back
     * into this client, and reached from the inner classes through getTokenStore.
     */
    private final TokenRepository tokenStore;
    /**
     * Session storage for the token password, the pay id sent by changePassword and the API key
     * read by getMdmToken.
     */
    private final SessionStore preferences;

    /**
     * apiService carries the token-based calls, veritransApiService serves only getMdmToken, and
     * s3ApiService only the store list and terms.
     */
    private final MujiAPIService apiService;
    private final VeriTransAPIService veritransApiService;
    private final S3APIService s3ApiService;

    private MujiApiClient(Context context) {
        // Runs before preferences is assigned, so createTokenStore obtains its own SessionStore;
        // the callbacks it builds read preferences only when invoked later.
        this.tokenStore = createTokenStore(context);
        SessionStore sessionPrefs = SessionStore.Companion.obtain(context);
        // Construction fails here if obtain returns null, rather than leaving preferences null.
        Intrinsics.checkNotNull(sessionPrefs);
        this.preferences = sessionPrefs;

        // Calls on this client get 30-second connect, read and write timeouts, and every response
        // passes through interceptResponse.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(MujiApiClient::interceptResponse)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();

        // The factory receives the configured client and builds all three services; each service
        // field is set exactly once, here.
        ApiServiceFactory apiServiceFactory = new ApiServiceFactory(context, okHttpClient);
        apiService = apiServiceFactory.createMujiApi();
        veritransApiService = apiServiceFactory.createVeriTransApi();
        s3ApiService = apiServiceFactory.createS3Api();
    }

    /**
     * Used by Provider.initialize with a null marker; the marker is ignored and work goes to the
     * private constructor.
     */
    public MujiApiClient(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Wires the TokenRepository to this client: the GetTokenService fetches a token by mujiPayId
     * and rotates the token password, and the RefreshTokenService exchanges a refresh token. When
     * and in what order the repository calls them is decided by TokenRepository.
     */
    private TokenRepository createTokenStore(Context context) {
        SessionStore sessionPrefs = SessionStore.Companion.obtain(context);
        Intrinsics.checkNotNull(sessionPrefs);
        return new TokenRepository(
                sessionPrefs,
                new GetTokenService() {
                    @Override
                    public Single<GetTokenEntity> fetchToken(String mujiPayId) {
                        // A null id fails here, before any request is built.
                        Intrinsics.checkNotNull(mujiPayId);
                        return MujiApiClient.this.getTokenByMujiPayId(mujiPayId);
                    }

                    @Override
                    public Single<NoBodyResponse> changePassword(String token) {
                        Intrinsics.checkNotNullParameter(token, "token");
                        // The stored code goes as the old one. getRandomCode saves the new code,
                        // so the old one is put back until the server has taken the change.
                        String oldCode = preferences.getTokenPassword();
                        String newCode = getRandomCode(MujiApiClient.this);
                        preferences.setTokenPassword(oldCode);
                        // If the server rejects the change, oldCode stays stored, so later
                        // getTokenByMujiPayId calls keep sending it; only a successful response
                        // persists newCode.
                        return changePasswordFor(MujiApiClient.this, token, oldCode, newCode)
                                .doOnSuccess(response -> preferences.setTokenPassword(newCode));
                    }
                },
                new RefreshTokenService() {
                    @Override
                    public Single<GetTokenEntity> fetchToken(String token) {
                        // No null check here; refreshToken itself rejects a null token.
                        return MujiApiClient.this.refreshToken(token);
                    }
                }
        );
    }

    /**
     * Only successful responses whose encoded path passes requiresSignatureCheck are verified;
     * error responses and other paths are returned untouched.
     */
    private static Response interceptResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // 対象 API のレスポンスは、api-signature ヘッダーの署名で改ざんが無いかをチェックする
        if (MujiAPIService.Companion.requiresSignatureCheck(request.url().encodedPath())) {
            if (response.isSuccessful()) {
                // A missing header yields null, which equals the computed signature only if
                // createSignature also returns null, so such a response is rejected.
                String signature = response.headers().get("api-signature");
                // peekBody with Long.MAX_VALUE copies the whole body without consuming it, so the
                // returned response can still be read downstream.
                String responseString = response.peekBody(Long.MAX_VALUE).string();
                final String KEY = "YOUR_API_SIGNATURE_KEY";

                String calculatedSignature = SignatureUtil.INSTANCE.createSignature(responseString, KEY);

                if (!Intrinsics.areEqual(calculatedSignature, signature)) {
                    // Closed first because the caller never receives this response, so its
                    // connection is released before the failure propagates.
                    response.close();
                    // Interceptor.intercept declares only IOException; sneakyThrow lets this plain
                    // Exception escape anyway without wrapping.
                    throw sneakyThrow(new Exception(("This response is invalid.")));
                }
            }
        }

        return response;
    }

    /**
     * mujiPayId なしでトークンを取得し、保存する
     *
     */
    public final Single<GetTokenEntity> fetchAnonymousToken() {
        // generateRandomCode runs while the arguments are built, so the new password is stored as
        // soon as this method is called, even if the Single is never subscribed or the request
        // fails.
        return apiService.getToken(
                null,
                generateRandomCode(),
                new TokenBody(null, 1, null)
        ).doOnSuccess(new Object() {
            // On success the server-created mujiPayId becomes the session id and both tokens are
            // saved; a failed request saves nothing.
            public final void save(GetTokenEntity entity) {
                Intrinsics.checkNotNull(entity);
                getTokenStore(MujiApiClient.this).saveSessionId(entity.getCreatedMujiPayId());
                getTokenStore(MujiApiClient.this).saveTokens(entity.getAccessToken(), entity.getRefreshToken());
            }
        }::save);
    }

    /**
     * mujiPayId を指定してトークンを取得する
     *
     */
    public final Single<GetTokenEntity> getTokenByMujiPayId(String mujiPayId) {
        // Not routed through sendRequest, so no Bearer token is attached and expiry errors are not
        // retried here. The password sent is the stored one.
        Intrinsics.checkNotNullParameter(mujiPayId, "mujiPayId");

        String encodedMujiPayId;
        try {
            // If encoding throws UnsupportedEncodingException, the raw id is sent unchanged.
            encodedMujiPayId = EncodeUtil.encode(mujiPayId);
        } catch (UnsupportedEncodingException e1) {
            encodedMujiPayId = mujiPayId;
        }

        // Sends the same TokenBody as fetchAnonymousToken; only the id and password differ.
        return apiService.getToken(
                encodedMujiPayId,
                preferences.getTokenPassword(),
                new TokenBody(null, 1, null));
    }

    /**
     * Wrapper for token-authenticated calls: requestFactory receives the formatted Bearer value
     * and returns the request Single. The factory runs lazily inside flatMap once a token arrives,
     * so exceptions it throws reach the returned Single as errors, not the caller.
     */
    private <T> Single<T> sendRequest(final Function<String, Single<T>> requestFactory) {
        // One-slot box that AuthHeaderInjector writes and the retry predicate reads, since a
        // lambda cannot reassign a captured local; it belongs to this sendRequest call, so every
        // retry of the Single shares it.
        final String[] tokenHolder = {""};

        Function1<String, SingleSource> tokenMapper = new AuthHeaderInjector(tokenHolder, requestFactory);

        // Each subscription, including each retry, starts again from getAccessToken, so a token
        // cleared by the predicate is requested anew from the repository.
        Single<T> result = tokenStore.getAccessToken().flatMap(tokenMapper::invoke);

        // Retry predicate; the Integer attempt count is ignored, so the decision rests only on the
        // error.
        final class RetryOnTokenExpired extends Lambda<Boolean> implements kotlin.jvm.functions.Function2<Integer, Throwable, Boolean> {
            RetryOnTokenExpired() {
                super(2);
            }

            @Override
            public final Boolean invoke(Integer integer, Throwable throwable) {
                // Errors from the request have already passed through AuthErrorMapper, while
                // errors from getAccessToken arrive as they are; only an ApiException can cause a
                // retry.
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    // Checked before the refresh-token case, so an exception reporting both kinds
                    // clears only the access token.
                    if (apiException.isAccessTokenError()) {
                        Timber.e("access token expired, retry fetch access token!");

                        // Passes the token that was actually sent, as recorded by
                        // AuthHeaderInjector.
                        getTokenStore(MujiApiClient.this).clearAccessToken(tokenHolder[0]);

                        return true;
                    }

                    if (apiException.isRefreshTokenError()) {
                        Timber.e("refresh token expired, retry fetch refresh token!");

                        // Clears the access and refresh tokens together before the chain is
                        // resubscribed.
                        getTokenStore(MujiApiClient.this).clearTokens();

                        return true;
                    }
                }

                // Any error that is not an ApiException, or an ApiException of another kind, goes
                // on to the subscriber.
                return false;
            }
        }

        RetryOnTokenExpired retryPredicate = new RetryOnTokenExpired();

        // retry
        return result.retry(retryPredicate::invoke);
    }

    /**
     * Returns null until setInstance has run; Provider.getInstance adds a log line for that case.
     */
    public static final MujiApiClient getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier client; no locking is done.
     */
    public static final void setInstance(MujiApiClient mujiApiClient) {
        MujiApiClient.instance = mujiApiClient;
    }

    /**
     * Static accessor through which the inner callback classes and the retry predicate reach
     * tokenStore.
     */
    public static final TokenRepository getTokenStore(MujiApiClient mujiApiClient) {
        return mujiApiClient.tokenStore;
    }

    /**
     * Also overwrites the stored token password, since generateRandomCode saves what it returns.
     */
    public static final String getRandomCode(MujiApiClient mujiApiClient) {
        return mujiApiClient.generateRandomCode();
    }

    /**
     * Static bridge from the GetTokenService callback to the private changePassword.
     */
    public static final Single<NoBodyResponse> changePasswordFor(MujiApiClient mujiApiClient, String authToken, String oldRandomCode, String newRandomCode) {
        return mujiApiClient.changePassword(authToken, oldRandomCode, newRandomCode);
    }

    /**
     * カード登録リストを取得する
     *
     */
    public final Single<CardsListEntity> getCards() {
        // sendRequest calls this lambda with the full header value, so for access token abc the
        // token argument is "Bearer abc"; the same holds for every helper passed to sendRequest
        // below.
        return sendRequest((String token) -> fetchCards(MujiApiClient.this, token));
    }

    /**
     * The static helpers take the client explicitly; their parameter checks run inside the request
     * chain, so a failure there ends the Single with a non-API error and causes no retry.
     */
    private static final Single fetchCards(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getCards(token);
    }

    /**
     * カード登録のブランド名称を取得する
     *
     * @param top4digitsCardNumber カードの先頭4文字
     */
    public final Single<CardBrandEntity> getCardBrand(
            String top4digitsCardNumber
    ) {
        Intrinsics.checkNotNullParameter(top4digitsCardNumber, "top4digitsCardNumber");

        // top4digitsCardNumber is checked at call time and again inside the chain.
        return sendRequest((String token) -> fetchCardBrand(MujiApiClient.this, top4digitsCardNumber, token));
    }

    private static final Single fetchCardBrand(MujiApiClient mujiApiClient, String top4digitsCardNumber, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(top4digitsCardNumber, "$top4digitsCardNumber");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getCardBrand(token, top4digitsCardNumber);
    }

    /**
     * カート情報を取得する
     *
     */
    public final Single<GetCartEntity> getCart() {
        return sendRequest((String token) -> fetchCart(MujiApiClient.this, token));
    }

    private static final Single fetchCart(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNull(token);

        return mujiApiClient.apiService.getCart(token);
    }

    /**
     * 店舗情報を取得する（チェックイン）
     *
     * @param storeCode 店舗番号
     */
    public final Single<GetStoreInfoEntity> checkInStoreRequest(String storeCode) {
        // storeCode is not checked until the factory runs, so a null code fails inside the Single
        // rather than at this call.
        return sendRequest((String token) -> checkInStore(MujiApiClient.this, storeCode, token));
    }

    private static final Single checkInStore(MujiApiClient mujiApiClient, String storeCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNull(token);
        Intrinsics.checkNotNull(storeCode);

        return mujiApiClient.apiService.checkInStore(token, storeCode);
    }

    /**
     * カート情報をデフォルトに戻す（リセット）
     *
     */
    public final Single<GetCartEntity> resetCartRequest() {
        return sendRequest((String token) -> cartReset(MujiApiClient.this, token));
    }

    private static final Single cartReset(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.cartReset(token);
    }

    /**
     * カードのリストより削除をする
     *
     * @param cardId カードID
     */
    public final Single<CardsListEntity> deleteCardRequest(final String cardId) {
        // A null cardId throws right here, before any Single exists, so the caller gets an
        // exception instead of an error signal.
        if (cardId == null) {
            throw new InvalidParameterException("entry_index is NULL!");
        }

        return sendRequest((String token) -> deleteCard(MujiApiClient.this, cardId, token));
    }

    private static final Single deleteCard(MujiApiClient mujiApiClient, String cardId, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.deleteCard(token, cardId);
    }

    /**
     * カードをデフォルトのカード情報にする
     *
     * @param cardId カードID
     */
    public final Single<CardsListEntity> setDefaultCardRequest(final String cardId) {
        // Unlike deleteCardRequest, a null cardId is caught only by checkNotNull inside the chain,
        // so it arrives as an error of the returned Single.
        return sendRequest((String token) -> setDefaultCard(MujiApiClient.this, cardId, token));
    }

    private static final Single setDefaultCard(MujiApiClient mujiApiClient, String cardId, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNull(cardId);

        return mujiApiClient.apiService.setDefaultCard(token, cardId);
    }

    /**
     * カートから商品を削除する
     *
     * @param entryIndex インデックス番号
     */
    public final Single<GetCartEntity> deleteSkuEntryRequest(final Integer entryIndex) {
        // Integer allows null; it is rejected synchronously, as in deleteCardRequest.
        if (entryIndex == null) {
            throw new InvalidParameterException("entry_index is NULL!");
        }

        return sendRequest((String token) -> deleteSkuEntry(MujiApiClient.this, entryIndex, token));
    }

    private static final Single deleteSkuEntry(MujiApiClient mujiApiClient, Integer entryIndex, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.deleteSkuEntry(token, entryIndex);
    }

    /**
     * カートに商品を追加
     *
     * @param itemCode アイテムコード
     * @return GetCartEntity　カートでの戻り値
     */
    public final Single<GetCartEntity> addSkuEntryRequest(final String itemCode) {
        // The name given to checkNotNullParameter appears in the failure message when itemCode is
        // null.
        Intrinsics.checkNotNullParameter(itemCode, "item_code");
        return sendRequest((String token) -> addSkuEntry(MujiApiClient.this, itemCode, token));
    }

    private static final Single addSkuEntry(MujiApiClient mujiApiClient, String itemCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(itemCode, "$item_code");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.addSkuEntry(token, itemCode);
    }

    /**
     * カートの個数を設定する(変更)
     *
     * @param entryIndex アイテムエントリ
     * @param quantity 個数
     */
    public final Single<GetCartEntity> changeSkuCountRequest(
            Integer entryIndex,
            Integer quantity
    ) {
        // Both values are required. Both are passed to Timber.e before throwing, and String.format
        // prints a null argument for %d as "null", so the message shows which one was missing.
        if (entryIndex == null || quantity == null) {
            Timber.e("arguments null !! entry_index=%d, quantity=%d", entryIndex, quantity);
            throw new InvalidParameterException("entry_index or quantity is NULL!");
        }

        return sendRequest((String token) -> changeSkuCount(MujiApiClient.this, entryIndex, quantity, token));
    }

    private static final Single changeSkuCount(MujiApiClient mujiApiClient, Integer entryIndex, Integer quantity, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        // quantity is wrapped in UpdateSkuEntryRequestBody, while entryIndex goes to the service
        // as its own argument.
        return mujiApiClient.apiService.changeSkuCount(token, entryIndex, new UpdateSkuEntryRequestBody(quantity));
    }

    /**
     * カートの金額を設定する
     *
     * @param fixPriceCode fixPriceCode
     *
     */
    public final Single<GetCartEntity> doFixPriceRequest(final DoFixPriceBody fixPriceCode) {
        // The body is not checked at call time; checkNotNull in doFixPrice fails inside the chain
        // if it is null.
        return sendRequest((String token) -> doFixPrice(MujiApiClient.this, fixPriceCode, token));
    }

    private static final Single doFixPrice(MujiApiClient mujiApiClient, DoFixPriceBody fixPriceCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNull(fixPriceCode);

        return mujiApiClient.apiService.doFixPrice(token, fixPriceCode);
    }

    /**
     * カートの固定金額変更する
     *
     * @param body UpdateFixPriceBody
     */
    public final Single<GetCartEntity> updateFixPriceRequest(final UpdateFixPriceBody body) {
        // Checked now as well as inside the chain, so a null body throws at this call.
        Intrinsics.checkNotNullParameter(body, "body");
        return sendRequest((String token) -> updateFixPrice(MujiApiClient.this, body, token));
    }

    private static final Single updateFixPrice(MujiApiClient mujiApiClient, UpdateFixPriceBody body, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(body, "$body");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.updateFixPrice(token, body);
    }

    /**
     * カート固定金額をキャンセルする
     *
     */
    public final Single<GetCartEntity> cancelFixPriceRequest() {
        return sendRequest((String token) -> cancelFixPrice(MujiApiClient.this, token));
    }

    private static final Single cancelFixPrice(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.cancelFixPrice(token);
    }

    /**
     * カートのお客情報を取得する
     *
     */
    public final Single<CustomerEntity> getCustomer() {
        return sendRequest((String token) -> fetchCustomer(MujiApiClient.this, token));
    }

    private static final Single fetchCustomer(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getCustomer(token);
    }

    public final Single<WithdrawalEntity> withdrawalRequest() {
        // Sends only the Bearer value, with no body or path argument.
        return sendRequest((String token) -> withdrawal(MujiApiClient.this, token));
    }

    private static final Single withdrawal(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.withdrawal(token);
    }

    public final Single<KessaiEntity> doKessaiRequest(KessaiBody kessaiBody) {
        // kessaiBody is checked only when the request is built, inside the chain.
        return sendRequest((String token) -> doKessai(MujiApiClient.this, kessaiBody, token));
    }

    private static final Single doKessai(MujiApiClient mujiApiClient, KessaiBody kessaiBody, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNull(kessaiBody);

        return mujiApiClient.apiService.doKessai(token, kessaiBody);
    }

    /**
     * Sec3d の認証の為、こちらに流す。
     *
     */
    public final Single<Secure3dInquiryEntity> sendSecure3dInquiryRequest(Secure3dInquiryBody secure3dInquiryBody) {
        // A null body is caught by checkNotNull in sendSecure3dInquiry, inside the chain.
        return sendRequest((String token) -> sendSecure3dInquiry(MujiApiClient.this, secure3dInquiryBody, token));
    }

    private static final Single sendSecure3dInquiry(MujiApiClient mujiApiClient, Secure3dInquiryBody secure3dInquiryBody, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNull(secure3dInquiryBody);

        return mujiApiClient.apiService.sendSecure3dInquiry(token, secure3dInquiryBody);
    }

    /**
     * 領収書をメールで送信する
     *
     * @param orderCode
     * @param receiptEmail レシートメール
     * @param customerName
     */
    public final Single<ReceiptEmailEntity> postReceiptEmailRequest(
            String orderCode,
            String receiptEmail,
            String customerName
    ) {
        // None of the three strings is null-checked on this path.
        return sendRequest((String token) -> receiptEmail(MujiApiClient.this, orderCode, receiptEmail, customerName, token));
    }

    private static final Single receiptEmail(MujiApiClient mujiApiClient, String orderCode, String receiptEmail, String customerName, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        // orderCode goes as its own argument; the body carries receiptEmail and customerName with
        // its middle field left null.
        return mujiApiClient.apiService.receiptEmail(token, orderCode, new ReceiptEmailBody(receiptEmail, null, customerName));
    }

    /**
     * 領収書のステータス情報を取得する
     *
     * @param orderCode リシートコード
     */
    public final Single<ReceiptResultEntity> getReceiptResult(String orderCode) {
        Intrinsics.checkNotNullParameter(orderCode, "orderCode");
        return sendRequest((String token) -> fetchReceiptResult(MujiApiClient.this, orderCode, token));
    }

    private static final Single fetchReceiptResult(MujiApiClient mujiApiClient, String orderCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(orderCode, "$orderCode");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getReceiptResult(token, orderCode);
    }

     /**
     * レシート履歴のリストを取得する
     *
     * @param page ページ数
     * @param amount 量
     */
    public final Single<OrderSearchEntity> getOrderHistories(int page, int amount) {
        // page and amount are primitives, so there is no null case; both travel inside
        // OrderSearchBody.
        return sendRequest((String token) -> fetchOrderHistories(MujiApiClient.this, page, amount, token));
    }

    private static final Single fetchOrderHistories(MujiApiClient mujiApiClient, int page, int amount, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getOrderHistories(token, new OrderSearchBody(page, amount));
    }

    /**
     * 領収書申し込み可否を取得する
     *
     * @param orderCode
     */
    public final Single<CheckValidReceiptAddressedEntity> checkValidReceiptAddressedRequest(String orderCode) {
        // orderCode is not checked and is wrapped in CheckValidReceiptAddressedBody.
        return sendRequest((String token) -> checkValidReceiptAddressed(MujiApiClient.this, orderCode, token));
    }

    private static final Single checkValidReceiptAddressed(MujiApiClient mujiApiClient, String orderCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.checkValidReceiptAddressed(token, new CheckValidReceiptAddressedBody(orderCode));
    }

    /**
     * 領収書の発行情報を取得する
     *
     * @param receiptCode リシートコード
     */
    public final Single<ReceiptIssueInfoEntity> getReceiptIssueInfo(String receiptCode) {
        // receiptCode is passed through without a null check.
        return sendRequest((String token) -> fetchReceiptIssueInfo(MujiApiClient.this, receiptCode, token));
    }

    private static final Single fetchReceiptIssueInfo(MujiApiClient mujiApiClient, String receiptCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getReceiptIssueInfo(token, receiptCode);
    }

    /**
     * 決済に必要な Veritrans の API キーを取得する
     */
    public final Single<VeritransApiKeyEntity> getVeritransApiKey() {
        // This method does not store the key it fetches; getMdmToken reads its key from
        // preferences instead.
        return sendRequest((String token) -> fetchVeritransApiKey(MujiApiClient.this, token));
    }

    private static final Single fetchVeritransApiKey(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getVeritransApiKey(token);
    }

    /**
     * MDMのトークンを取得する
     *
     * @param storeCode 店舗コード
     * @param terminalCode ターミナルコード
     * @param authCode 認証コード
     */
    public final Single<MdmTokenEntity> getMdmToken(String storeCode, String terminalCode, String authCode) {
        // All three codes are checked synchronously, so a null one throws at the call rather than
        // in the Single.
        Intrinsics.checkNotNull(storeCode);
        Intrinsics.checkNotNull(terminalCode);
        Intrinsics.checkNotNull(authCode);
        // The key comes from SessionStore, so it must have been saved there beforehand; if none is
        // stored, checkNotNull throws at the call.
        String veritransApiKey = preferences.getVeritransApiKey();
        Intrinsics.checkNotNull(veritransApiKey);
        // Uses neither sendRequest nor an access token; the key travels in the body and errors are
        // not retried.
        Single<MdmTokenEntity> single = veritransApiService.getMdmToken(
                new GetMdmTokenBody(
                        storeCode,
                        terminalCode,
                        authCode,
                        veritransApiKey)
        );
        Intrinsics.checkNotNull(single);
        Function1<Throwable, SingleSource<? extends MdmTokenEntity>> mapper = MdmTokenErrorMapper.INSTANCE;
        // Errors from the VeriTrans call go through MdmTokenErrorMapper, which hands them to
        // ErrorHandler.mapJsonResponseError.
        return single.onErrorResumeNext(mapper::invoke);
    }

    /**
     * 店舗リストを取得する
     */
    public final Single<StoreListEntity> getStoreList() {
        // The store list and terms come from the S3 service without a token. Both map their errors
        // through ErrorHandler.mapUnauthorizedResponse.
        Single<StoreListEntity> single = s3ApiService.getStoreList();
        Function1<Throwable, SingleSource<? extends StoreListEntity>> mapper = StoreListErrorMapper.INSTANCE;
        return single.onErrorResumeNext(mapper::invoke);
    }

    /**
     * 利用規約を取得する
     */
    public final Single<ResponseBody> getTerms() {
        // The terms come back as a raw ResponseBody with no conversion.
        Single<ResponseBody> single = s3ApiService.getTerms();
        Function1<Throwable, SingleSource<? extends ResponseBody>> mapper = TermsErrorMapper.INSTANCE;
        return single.onErrorResumeNext(mapper::invoke);
    }

    /**
     * MUJI passport を連携する
     *
     * @param mujiPassportId
     */
    public final Single<NoBodyResponse> linkPassport(String mujiPassportId) {
        // The body is built once before sendRequest, so every retry of this Single resends the
        // same LinkMujiPassportBody.
        Intrinsics.checkNotNull(mujiPassportId);
        LinkMujiPassportBody linkMujiPassportBody = new LinkMujiPassportBody(mujiPassportId);
        return sendRequest((String token) -> fetchLinkPassport(MujiApiClient.this, linkMujiPassportBody, token));
    }

    private static final Single fetchLinkPassport(MujiApiClient mujiApiClient, LinkMujiPassportBody linkMujiPassportBody, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(linkMujiPassportBody, "$linkMujiPassportBody");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.linkMujiPassport(token, linkMujiPassportBody);
    }

    /**
     * カード登録の制限状態を取得する
     *
     */
    public final Single<CardsIsLimitEntity> getIsLimitCards() {
        return sendRequest((String token) -> fetchIsLimitCard(MujiApiClient.this, token));
    }

    private static final Single fetchIsLimitCard(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getIsLimitCard(token);
    }

    /**
     * SMS設定ステータスを取得する
     *
     */
    public final Single<SmsSettingEntity> getSmsSetting() {
        // Like getIsLimitCards and the two SMS calls below, this sends nothing but the Bearer
        // value.
        return sendRequest((String token) -> fetchSmsSetting(MujiApiClient.this, token));
    }

    private static final Single fetchSmsSetting(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getSmsSetting(token);
    }

    /**
     * SMS の有効状態を取得する
     *
     */
    public final Single<SmsIsValidEntity> getSmsIsValid() {
        return sendRequest((String token) -> fetchSmsIsValid(MujiApiClient.this, token));
    }

    private static final Single fetchSmsIsValid(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.getSmsIsValid(token);
    }

    /**
     * SMS を再送する
     *
     */
    public final Single<SmsResendEntity> postSmsResendRequest() {
        return sendRequest((String token) -> postSmsResend(MujiApiClient.this, token));
    }

    private static final Single postSmsResend(MujiApiClient mujiApiClient, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.postSmsResend(token);
    }

    /**
     * 認証コードを送信する
     *
     * @param authCode
     */
    public final Single<AuthCodeEntity> postAuthCodeRequest(String authCode) {
        // authCode is checked at call time and again inside the chain.
        Intrinsics.checkNotNullParameter(authCode, "authCode");
        return sendRequest((String token) -> postAuthCode(MujiApiClient.this, authCode, token));
    }

    private static final Single postAuthCode(MujiApiClient mujiApiClient, String authCode, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(authCode, "$authCode");
        Intrinsics.checkNotNullParameter(token, "token");

        return mujiApiClient.apiService.postAuthCode(token, authCode);
    }

    /**
     * 連絡先情報を入力します。
     *
     * @param contactInfoCode 連絡先の種類
     * @param contactInfo 連絡先情報
     */
    public final Single<ContactInfoEntity> sendVerificationCodeRequest(String contactInfoCode, String contactInfo) {
        Intrinsics.checkNotNullParameter(contactInfoCode, "contactInfoCode");
        // contactInfoCode is checked now, but contactInfo only when the request is built, so a
        // null contactInfo surfaces as an error of the Single.
        return sendRequest((String token) -> sendVerificationCode(MujiApiClient.this, contactInfoCode, contactInfo, token));
    }

    private static final Single sendVerificationCode(MujiApiClient mujiApiClient, String contactInfoCode, String contactInfo, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(contactInfoCode, "$contactInfoCode");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNull(contactInfo);

        return mujiApiClient.apiService.sendVerificationCode(token, contactInfoCode, new ContactInfoBody(contactInfo));
    }

    /**
     * 携帯電話番号を登録します
     *
     * @param phoneNumber 連絡先情報
     * @param contactVerificationToken トークン
     */
    public final Single<ContactTokenEntity> registerPhoneNumberRequest(String phoneNumber, String contactVerificationToken) {
        // Neither value is checked before subscription; both are checked when the request is
        // built.
        return sendRequest((String token) -> registerPhoneNumber(MujiApiClient.this, phoneNumber, contactVerificationToken, token));
    }

    private static final Single registerPhoneNumber(MujiApiClient mujiApiClient, String phoneNumber, String contactVerificationToken, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNull(phoneNumber);
        Intrinsics.checkNotNull(contactVerificationToken);

        return mujiApiClient.apiService.registerPhoneNumber(token, new ContactTokenBody(phoneNumber, contactVerificationToken));
    }

    /**
     * カードトークンを登録する
     *
     * @param bodyParams CardPostBody
     */
    public final Single<CardsListEntity> registerCardRequest(CardPostBody bodyParams) {
        // bodyParams is passed through without any null check.
        return sendRequest((String token) -> registerCard(MujiApiClient.this, bodyParams, token));
    }

    private static final Single registerCard(MujiApiClient mujiApiClient, CardPostBody bodyParams, String token) {
        Intrinsics.checkNotNullParameter(mujiApiClient, "mujiApiClient");
        Intrinsics.checkNotNull(token);

        return mujiApiClient.apiService.registerCard(token, bodyParams);
    }

    /**
     * リフレッシュトークンでトークンを更新する
     *
     * @param refreshToken リフレッシュトークン
     */
    public final Single<GetTokenEntity> refreshToken(String refreshToken) {
        // Called by the token repository's RefreshTokenService. It is not routed through
        // sendRequest, so a failed refresh is not checked for token expiry here; its errors go
        // through RefreshTokenErrorMapper.
        Intrinsics.checkNotNull(refreshToken);
        // The refresh token travels in the body; no Authorization header is attached.
        RefreshTokenBody body = new RefreshTokenBody(refreshToken);
        Single<GetTokenEntity> single = apiService.refreshToken(body);
        Function1<Throwable, SingleSource<? extends GetTokenEntity>> mapper = RefreshTokenErrorMapper.INSTANCE;
        return single.onErrorResumeNext(mapper::invoke);
    }

    /**
     * authToken is passed exactly as the callback received it, and the pay id is read from
     * preferences at the moment of the call.
     */
    private final Single<NoBodyResponse> changePassword(String authToken, String oldRandomCode, String newRandomCode) {
        return apiService.changePassword(authToken, preferences.getPayId(), new ChangePasswordBody(oldRandomCode, newRandomCode));
    }

    // UUID に数字・英大文字・英小文字をそれぞれ 3 文字ずつ加えたパスワードを作り、保存する
    private String generateRandomCode() {
        // The nine extra characters come from three classes: three distinct digits, three distinct
        // uppercase and three distinct lowercase letters, each drawn from its own shuffled list.
        List<Character> newRandomCode = new ArrayList<>();
        Iterable<Character> digitTypeIterable = new CharRange('0', '9');
        // collectionSizeOrDefault only sets the initial capacity; CharRange is not a Collection,
        // so the default 10 is used and the letter lists grow to 26.
        Collection tempWritableDigits = new ArrayList(CollectionsKt.collectionSizeOrDefault(digitTypeIterable, 10));
        for (char digitType : digitTypeIterable) {
            tempWritableDigits.add(digitType);
        }
        List<Character> digits = CollectionsKt.shuffled((List)tempWritableDigits);
        // subList(0, 3) takes the first three of the ten shuffled digits, so no digit repeats; the
        // letter steps below work the same way.
        newRandomCode.addAll(digits.subList(0, 3));

        Iterable<Character> upperAlphabetIterable = new CharRange('A', 'Z');
        Collection tempWritableAlphabetTypes = new ArrayList(CollectionsKt.collectionSizeOrDefault(upperAlphabetIterable, 10));
        for (char digitalType : upperAlphabetIterable) {
            tempWritableAlphabetTypes.add(digitalType);
        }
        List<Character> upperAlphabeticals = CollectionsKt.shuffled((List)tempWritableAlphabetTypes);
        newRandomCode.addAll(upperAlphabeticals.subList(0, 3));

        Iterable<Character> lowerAlphabetIterable = new CharRange('a', 'z');
        Collection tempWritableAlphabeticals = new ArrayList(CollectionsKt.collectionSizeOrDefault(lowerAlphabetIterable, 10));
        for (char alphabetType : lowerAlphabetIterable) {
            tempWritableAlphabeticals.add(alphabetType);
        }
        List<Character> lowerAlphabeticals = CollectionsKt.shuffled((List)tempWritableAlphabeticals);
        newRandomCode.addAll(lowerAlphabeticals.subList(0, 3));

        // The final shuffle mixes the nine characters, so their positions no longer follow digit,
        // upper, lower order.
        newRandomCode = CollectionsKt.shuffled(newRandomCode);

        String uuidStr = UUID.randomUUID().toString();
        // joinToString with empty separator, prefix and postfix and limit -1 joins all nine
        // characters without truncation, giving the 36-character UUID text plus nine characters,
        // 45 in all.
        uuidStr += CollectionsKt.joinToString(newRandomCode, "", "", "", -1, "...", null);
        final String newTokenPassword = uuidStr;

        // Every caller depends on this side effect: fetchAnonymousToken keeps the value it sends,
        // and the changePassword callback puts the old one back until the change succeeds.
        preferences.setTokenPassword(newTokenPassword);

        return newTokenPassword;
    }

    /**
     * The throws T clause, with T erased at runtime, lets a checked Throwable leave without being
     * declared; the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds no state; its private constructor leaves Companion as the only instance.
     */
    public static final class Provider {

        private Provider() {
        }

        /**
         * Each call builds a new client and replaces the previous one, together with its
         * TokenRepository and OkHttp client.
         */
        public final void initialize(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            MujiApiClient.setInstance(new MujiApiClient(context, null));
        }

        /**
         * Nothing here creates a client. If initialize has not run, null is returned after the
         * Timber.d call.
         */
        public final MujiApiClient getInstance() {
            if (MujiApiClient.getInstance() == null) {
                Timber.d("initialize is not called");
            }

            return MujiApiClient.getInstance();
        }
    }

}
