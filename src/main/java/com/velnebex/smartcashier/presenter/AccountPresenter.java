/*
 * Drives an account screen through a view set with setView. applyAuthMethod reads the stored
 * authentication method from the session store and passes it to the view. checkPassportLink
 * fetches the customer record off the main thread and reports LOADING, then LINK with the passport
 * ID, NO_LINK or ERROR. Both methods do nothing while no view is set. The disposable field doubles
 * as an in-flight flag: it is set when the request is subscribed and cleared by whichever handler
 * runs, so overlapping checks are dropped rather than queued.
 */
package com.velnebex.smartcashier.presenter;

import android.content.Context;

import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CustomerEntity;

import c6.ErrorCodeParser;

import kotlin.Unit;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import app.api.MujiApiClient;

import app.auth.SessionStore;

import kotlin.jvm.functions.Function1;

import retrofit2.HttpException;

import kotlin.jvm.internal.Intrinsics;

import app.checkout.AccountView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class AccountPresenter {

    /**
     * コンテキスト
     */
    private final Context context;

    /**
     * パスポートIDの連携状態
     */
    public enum MujiPassportIdStatus {
        /**
         * The view gets LOADING first, then one of LINK, NO_LINK or ERROR per request, unless the
         * view was cleared in the meantime.
         */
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
    private Disposable disposable;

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
    public Unit applyAuthMethod() {
        if (view == null) {
            return Unit.INSTANCE;
        }

        SessionStore sessionPrefs = SessionStore.Companion.obtain(context);
        Intrinsics.checkNotNull(sessionPrefs);
        // Only PIN, SMS and BIOMETRIC are forwarded; any other stored value throws
        // IllegalArgumentException instead of leaving the view unchanged.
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
        return Unit.INSTANCE;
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
    public Unit checkPassportLink() {
        // A second call while a request is pending returns without emitting LOADING again, so the
        // view sees one loading state per request.
        if (disposable != null) {
            // 読み込み中の場合は処理しない
            return Unit.INSTANCE;
        }

        if (view == null) {
            return Unit.INSTANCE;
        }

        // ロード中を表示！
        view.onPassportStatus(MujiPassportIdStatus.LOADING, null);

        // 会員情報取得
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        // The request runs on the IO scheduler and results are delivered on the Android main
        // thread, so the handlers can touch the view directly.
        Single customer = apiClient.getCustomer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // パスポートID連携済みか判定
        Function1 customerLinkHandler = new Function1() {
            public final void onCustomerLoaded(CustomerEntity c) {
                // Cleared before the view check, so a later checkPassportLink can start even if
                // the view was removed while loading.
                disposable = null;

                if (view == null) {
                    return;
                }

                CustomerEntity[] entities = new CustomerEntity[] { c };
                // A missing attributes object and a missing passport ID both count as not linked;
                // only a non-null ID yields LINK.
                if (entities[0].getAttributes() == null || entities[0].getAttributes().getMuji_passport_id() == null) {
                    // 未リンク
                    view.onPassportStatus(MujiPassportIdStatus.NO_LINK, null);
                    return;
                }
                // リンク済み
                view.onPassportStatus(MujiPassportIdStatus.LINK, entities[0].getAttributes().getMuji_passport_id());
            }

            // Adapts the untyped Function1 call to the typed handler and returns Unit.
            @Override
            public Object invoke(Object o) {
                onCustomerLoaded((CustomerEntity) o);
                return Unit.INSTANCE;
            }
        };

        Function1 errorHandler = new Function1() {
            public final void invoke(Throwable e) {
                disposable = null;

                if (view == null) {
                    return;
                }

                // Only HTTP failures reach showError, with an error built from the status code,
                // the parsed response and a CustomerErrorSupplier for that code. Other exceptions
                // skip this and only set ERROR.
                if (e instanceof HttpException) {

                    // エラーコード
                    int errorCode = ((HttpException)e).code();

                    // エラーコードからエラーを生成
                    MujiError error = MujiError.Companion.resolveWithListener(((HttpException)e).code(), ErrorCodeParser.parse(((HttpException)e)), new CustomerErrorSupplier(errorCode));
                    view.showError(error);
                }

                // Reached for every failure type, after showError for HTTP ones.
                view.onPassportStatus(MujiPassportIdStatus.ERROR, null);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Throwable) o);
                return Unit.INSTANCE;
            }
        };

        // Stored so the in-flight check at the top sees a pending request; both handlers reset it
        // to null.
        disposable = customer.subscribe(value -> customerLinkHandler.invoke(value), throwable -> errorHandler.invoke(throwable));

        return Unit.INSTANCE;
    }
}
