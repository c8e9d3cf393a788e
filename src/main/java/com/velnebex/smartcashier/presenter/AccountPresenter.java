package com.velnebex.smartcashier.presenter;

import android.content.Context;

import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CustomerEntity;

import errors.ErrorCodeParser;

import h7.v_2;

import io.reactivex.u_2;

import k6.b_2;

import network.ApiClient;

import app.auth.SessionPrefs;

import r7.l_2;

import retrofit2.HttpException;

import support.p_2;

import app.checkout.AccountView;

public final class AccountPresenter {

    /**
     * コンテキスト
     */
    private final Context context;

    /**
     * パスポートIDの連携状態
     */
    public enum MujiPassportIdStatus {
        LOADING,
        LINK,
        NO_LINK,
        ERROR,
    }

    /**
     * View
     */
    private AccountView view;

    /**
     * 購読
     */
    private b_2 disposable;

    /**
     * .ctor
     */
    public AccountPresenter(Context mContext) {
        super();
        this.context = mContext;
    }

    /**
     * 認証方法を反映させます。
     */
    public v_2 applyAuthMethod() {
        if (view == null) {
            return v_2.a;
        }

        SessionPrefs sessionPrefs = SessionPrefs.Companion.getInstance(context);
        p_2.c(sessionPrefs);
        switch(sessionPrefs.getAuthMethod()) {
            case PIN:
                view.onAuthMethod(AuthMethod.PIN);
                break;

            case SMS:
                view.onAuthMethod(AuthMethod.SMS);
                break;

            case BIOMETRIC:
                view.onAuthMethod(AuthMethod.BIOMETRIC);
                break;

            default:
                throw new IllegalArgumentException("AuthMethod must be set.");
        }
        return v_2.a;
    }

    /**
     * Viewを設定します。
     */
    public final void setView(AccountView view) {
        this.view = view;
    }

    /**
     * パスポートIDの連携状態を確認します
     */
    public v_2 checkPassportLink() {
        if (disposable != null) {
            // 読み込み中の場合は処理しない
            return v_2.a;
        }

        if (view == null) {
            return v_2.a;
        }

        // ロード中を表示！
        view.onPassportStatus(MujiPassportIdStatus.LOADING, null);

        // 会員情報取得
        ApiClient apiClient = ApiClient.Companion.getInstance();
        p_2.c(apiClient);
        u_2 customer = apiClient.getCustomer()
                .r(e7.a_2.b())
                .m(j6.a_2.a());

        // パスポートID連携済みか判定
        l_2 customerLinkHandler = new l_2() {
            public final void onCustomerLoaded(CustomerEntity c) {
                disposable = null;

                if (view == null) {
                    return;
                }

                CustomerEntity[] entities = new CustomerEntity[] { c };
                if (entities[0].getAttributes() == null || entities[0].getAttributes().getMuji_passport_id() == null) {
                    // 未リンク
                    view.onPassportStatus(MujiPassportIdStatus.NO_LINK, null);
                    return;
                }
                // リンク済み
                view.onPassportStatus(MujiPassportIdStatus.LINK, entities[0].getAttributes().getMuji_passport_id());
            }

            @Override
            public Object invoke(Object o) {
                onCustomerLoaded((CustomerEntity) o);
                return v_2.a;
            }
        };

        l_2 errorHandler = new l_2() {
            public final void invoke(Throwable e) {
                disposable = null;

                if (view == null) {
                    return;
                }

                if (e instanceof HttpException) {

                    // エラーコード
                    int errorCode = ((HttpException)e).code();

                    // エラーコードからエラーを生成
                    MujiError error = MujiError.Companion.create(((HttpException)e).code(), ErrorCodeParser.parse(((HttpException)e)), new ErrorProvider(errorCode));
                    view.onError2(error);
                }

                view.onPassportStatus(MujiPassportIdStatus.ERROR, null);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Throwable) o);
                return v_2.a;
            }
        };

        disposable = customer.p(value -> customerLinkHandler.invoke(value), throwable -> errorHandler.invoke(throwable));

        return v_2.a;
    }
}
