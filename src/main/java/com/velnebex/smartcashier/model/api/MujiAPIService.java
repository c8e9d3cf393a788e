package com.velnebex.smartcashier.model.api;

import kotlin.text.StringsKt;

import com.velnebex.smartcashier.model.api.requestBody.CardPostBody;
import com.velnebex.smartcashier.model.api.requestBody.ChangePasswordBody;
import com.velnebex.smartcashier.model.api.requestBody.CheckValidReceiptAddressedBody;
import com.velnebex.smartcashier.model.api.requestBody.ContactInfoBody;
import com.velnebex.smartcashier.model.api.requestBody.ContactTokenBody;
import com.velnebex.smartcashier.model.api.requestBody.DoFixPriceBody;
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
import com.velnebex.smartcashier.model.api.responseEntity.CardWithAttrEntity;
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
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptEmailEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptResultEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;
import com.velnebex.smartcashier.model.api.responseEntity.SmsIsValidEntity;
import com.velnebex.smartcashier.model.api.responseEntity.SmsResendEntity;
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity;
import com.velnebex.smartcashier.model.api.responseEntity.VeritransApiKeyEntity;
import com.velnebex.smartcashier.model.api.responseEntity.WithdrawalEntity;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofitの通信処理のインターフェース
 */
public interface MujiAPIService {

    /**
     * headerのkeyを定数にする
     */
    String AUTH_KEY = "Authorization";

    /**
     * カートリセット
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("cart/reset")
    Single<GetCartEntity> cartReset(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * 最新カート情報取得
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("cart")
    Single<GetCartEntity> getCart(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * Jan商品を追加する
     * @param authToken Auth Token
     * @param janCode JAN Code of target
     * @return レスポンス
     */
    @POST("cart/items/{item_code}/_append-sku-entry")
    Single<GetCartEntity> addSkuEntry(
            @Header(AUTH_KEY) String authToken,
            @Path("item_code") String janCode
    );

    /**
     * Jan商品の個数を変更する
     * @param authToken Auth Token
     * @param entryIndex Index of target
     * @param body Change count body
     * @return レスポンス
     */
    @PUT("cart/sku-entries/{entry_index}")
    Single<GetCartEntity> changeSkuCount(
            @Header(AUTH_KEY) String authToken,
            @Path("entry_index") Integer entryIndex,
            @Body UpdateSkuEntryRequestBody body
    );

    /**
     * Jan商品を削除する
     * @param authToken Auth Token
     * @param entryIndex entry index of target
     * @return レスポンス
     */
    @DELETE("cart/sku-entries/{entry_index}")
    Single<GetCartEntity> deleteSkuEntry(
            @Header(AUTH_KEY) String authToken,
            @Path("entry_index") Integer entryIndex
    );

    /**
     * 分割FIX API
     * @param authToken Auth Token
     * @param body カート情報
     * @return レスポンス
     */
    @POST("cart/_stage-checkout_and_fix_price")
    Single<GetCartEntity> doFixPrice(
            @Header(AUTH_KEY) String authToken,
            @Body DoFixPriceBody body
    );

    /**
     * 分割注文更新
     * @param authToken Auth Token
     * @param body 更新情報
     * @return レスポンス
     */
    @POST("cart/_update-divided-orders")
    Single<GetCartEntity> updateFixPrice(
            @Header(AUTH_KEY) String authToken,
            @Body UpdateFixPriceBody body
    );

    /**
     * 分割確定
     * @param authToken Auth Token
     * @param body 決済情報
     * @return レスポンス
     */
    @POST("cart/_finalize-checkout")
    Single<KessaiEntity> doKessai(
            @Header(AUTH_KEY) String authToken,
            @Body KessaiBody body
    );

    /**
     * カート取り消し
     * @param authToken Auth Token
     * @return レスポンス
     */
    @POST("cart/_unstage-checkout")
    Single<GetCartEntity> cancelFixPrice(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * 店舗チェックイン
     * @param authToken Auth Token
     * @param storeCode Store Code
     * @return レスポンス
     */
    @POST("stores/{store_code}/_checkin")
    Single<GetStoreInfoEntity> checkInStore(
            @Header(AUTH_KEY) String authToken,
            @Path("store_code") String storeCode
    );

    /**
     * 注文照会 注文履歴表示を行うリクエスト
     * @param authToken Auth Token
     * @param body 照会に必要な情報のBody
     * @return レスポンス
     */
    @POST("query/order/_search")
    Single<OrderSearchEntity> getOrderHistories(
            @Header(AUTH_KEY) String authToken,
            @Body OrderSearchBody body
    );

    /**
     * マルチカード登録
     * @param header Auth Token
     * @param body カード情報
     * @return レスポンス
     */
    @POST("cards")
    Single<CardsListEntity> registerCard(
            @Header(AUTH_KEY) String header,
            @Body CardPostBody body
    );

    /**
     * マルチカード 情報取得
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("cards")
    Single<CardsListEntity> getCards(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * デフォルトカード 情報取得
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("cards/_primary-card")
    Single<CardWithAttrEntity> getDefaultCard(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * デフォルトカード 設定
     * @param authToken Auth Token
     * @param cardCode カードコード
     * @return レスポンス
     */
    @PUT("cards/_primary-card/{card_code}")
    Single<CardsListEntity> setDefaultCard(
            @Header(AUTH_KEY) String authToken,
            @Path("card_code") String cardCode
    );

    /**
     * マルチカード削除
     * @param authToken Auth Token
     * @param cardCode カードコード
     * @return レスポンス
     */
    @DELETE("cards/{card_code}")
    Single<CardsListEntity> deleteCard(
            @Header(AUTH_KEY) String authToken,
            @Path("card_code") String cardCode
    );

    /**
     * 登録カードの登録可否チェック
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("/cards/is-limit")
    Single<CardsIsLimitEntity> getIsLimitCard(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * 登録カードの利用可能ブランドチェック
     * @param authToken Auth Token
     * @param cardNumber カード番号
     * @return レスポンス
     */
    @GET("/cards/card-brand/{cardNumber}")
    Single<CardBrandEntity> getCardBrand(
            @Header(AUTH_KEY) String authToken,
            @Path("cardNumber") String cardNumber
    );

    /**
     * 3Dセキュア照会
     *
     * @param authToken Auth Token
     * @param body 3Dセキュア照会情報
     * @return レスポンス
     */
    @POST("cards/_3d-secure/")
    Single<Secure3dInquiryEntity> sendSecure3dInquiry(
            @Header(AUTH_KEY) String authToken,
            @Body Secure3dInquiryBody body
    );

    /**
     * 電話番号登録
     * @param authToken Auth Token
     * @param body 電話番号リクエストの詳細データ
     * @return レスポンス
     */
    @POST("/mfa/contact-token")
    Single<ContactTokenEntity> registerPhoneNumber(
            @Header(AUTH_KEY) String authToken,
            @Body ContactTokenBody body
    );

    /**
     * 認証コード送信
     * @param authToken Auth Token
     * @param authCode 認証コード
     * @return レスポンス
     */
    @POST("/mfa/auth-code/{authCode}")
    Single<AuthCodeEntity> postAuthCode(
            @Header(AUTH_KEY) String authToken,
            @Path("authCode") String authCode
    );

    /**
     * 認証コード再送信
     * @param authToken Auth Token
     * @return レスポンス
     */
    @POST("/mfa/resend/")
    Single<SmsResendEntity> postSmsResend(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * SMS用認証 認証コード送信
     * @param authToken Auth Token
     * @param contactInfoCode Sms Code
     * @param body 認証コードBody
     * @return レスポンス
     */
    @POST("/mfa/contact-info/{contact_info_code}")
    Single<ContactInfoEntity> sendVerificationCode(
            @Header(AUTH_KEY) String authToken,
            @Path("contact_info_code") String contactInfoCode,
            @Body ContactInfoBody body
    );

    /**
     * SMS認証有効チェック
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("/mfa/is-valid/")
    Single<SmsIsValidEntity> getSmsIsValid(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * VeritransのAPI Keyを取得する
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("/veritrans-api-key")
    Single<VeritransApiKeyEntity> getVeritransApiKey(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * SMS認証設定取得
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("/mfa/settings/")
    Single<SmsSettingEntity> getSmsSetting(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * 顧客情報取得
     * @param authToken Auth Token
     * @return レスポンス
     */
    @GET("customer")
    Single<CustomerEntity> getCustomer(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * パスワード変更
     * @param authToken Auth Token
     * @param mujiPassportIdCustomer muji passport id of password changer
     * @param body new password body
     * @return レスポンス
     */
    @POST("oauth/_change-password")
    Single<NoBodyResponse> changePassword(
            @Header(AUTH_KEY) String authToken,
            @Header("X-MUJIPAY_ID") String mujiPassportIdCustomer,
            @Body ChangePasswordBody body
    );

    /**
     * MUJI passport ID連携
     * @param authToken Auth Token
     * @param body 連携id
     * @return レスポンス
     */
    @PUT("customer/_link-mujipassport")
    Single<NoBodyResponse> linkMujiPassport(
            @Header(AUTH_KEY) String authToken,
            @Body LinkMujiPassportBody body
    );

    /**
     * 退会
     * @param authToken Auth Token
     * @return レスポンス
     */
    @POST("/customer/_resign-customer")
    Single<WithdrawalEntity> withdrawal(
            @Header(AUTH_KEY) String authToken
    );

    /**
     * トークン取得
     * @param mujiId ID
     * @param mujiPass パスワード
     * @param body body
     * @return レスポンス
     */
    @POST("oauth/token")
    Single<GetTokenEntity> getToken(
            @Header("X-MUJIPAY_ID") String mujiId,
            @Header("X-MUJIPAY_PASS") String mujiPass,
            @Body TokenBody body
    );

    /**
     * MujiPay トークン更新
     * @param body リフレッシュトークン
     * @return レスポンス
     */
    @POST("token")
    Single<GetTokenEntity> refreshToken(
            @Body RefreshTokenBody body
    );

    /**
     * お会計券のメール送信
     * @param authToken Auth Token
     * @param orderCode Order Code
     * @param body メール送信情報
     * @return レスポンス
     */
    @POST("receipt/email/{order_code}")
    Single<ReceiptEmailEntity> receiptEmail(
            @Header(AUTH_KEY) String authToken,
            @Path("order_code") String orderCode,
            @Body ReceiptEmailBody body
    );

    /**
     * お会計券発行可否を取得する
     * @param authToken Auth Token
     * @param orderCode Order Code
     * @return レスポンス
     */
    @GET("receipt/issue-info/{order_code}")
    Single<ReceiptIssueInfoEntity> getReceiptIssueInfo(
            @Header(AUTH_KEY) String authToken,
            @Path("order_code") String orderCode
    );

    /**
     * お会計券発行結果を取得する
     * @param authToken Auth Token
     * @param orderCode Order Code
     * @return レスポンス
     */
    @GET("receipt/result/{order_code}")
    Single<ReceiptResultEntity> getReceiptResult(
            @Header(AUTH_KEY) String authToken,
            @Path("order_code") String orderCode
    );

    /**
     * 宛名ありお会計券が発行可能であるかをチェックする
     * @param authToken Auth Token
     *@param body チェック情報
     *@return レスポンス
     */
    @POST("receipt/check-valid-receipt-addressed")
    Single<CheckValidReceiptAddressedEntity> checkValidReceiptAddressed(
            @Header(AUTH_KEY) String authToken,
            @Body CheckValidReceiptAddressedBody body
    );

    /**
     * MujiApiServiceのstaticメソッド
     */
    MfaPathMatcher Companion = MfaPathMatcher.INSTANCE;

    /**
     * MFA対象のパスか判定するためのstatic object
     */
    final class MfaPathMatcher {
        /**
         * The only instance, since the constructor is private. The interface field Companion
         * refers to it.
         */
        static final MfaPathMatcher INSTANCE = new MfaPathMatcher();

        /**
         * pathのパターン設定
         */
        private static final String[] mfaPaths = {"/mfa/auth-code/", "/mfa/resend/", "/mfa/contact-token", "/mfa/contact-info/", "/mfa/is-valid/"};

        private MfaPathMatcher() {
        }

        /**
         * The responses of the MFA paths (isMfaUrl) carry the api-signature header that
         * MujiApiClient checks.
         */
        public final boolean requiresSignatureCheck(String path) {
            return isMfaUrl(path);
        }

        /**
         * The pattern list covers the paths of registerPhoneNumber, postAuthCode, postSmsResend,
         * sendVerificationCode and getSmsIsValid. It does not cover "/mfa/settings/" used by
         * getSmsSetting, so that call is not reported here. A new MFA endpoint declared above
         * needs its path added to mfaPaths to be reported. Those endpoints are declared with a
         * leading slash, which Retrofit resolves from the host root instead of from the base URL
         * path.
         */
        public final boolean isMfaUrl(String url) {
            // count is only compared with zero; its exact value is never used.
            int count = 0;

            // Every pattern is tested with no early return, so the result does not depend on the
            // order of mfaPaths.
            for (String path: MfaPathMatcher.mfaPaths) {
                if (StringsKt.contains(url, path, false)) {
                    count++;
                }
            }

            // True when at least one pattern matched. A url matching several patterns still gives
            // true.
            return (count > 0 ? true : false);
        }
    }
}
