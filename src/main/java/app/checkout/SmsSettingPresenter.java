package app.checkout;

import app.api.MujiApiClient;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity;

import h7.v_2;

import io.reactivex.u_2;

import java.net.UnknownHostException;

import k6.b_2;

import retrofit2.HttpException;

/**
 * Loads the SMS setting one request at a time and hands the result, or a mapped MujiError, to the
 * attached view.
 */
public final class SmsSettingPresenter {
    private SmsSettingView view;
    private b_2 subscription;

    private static final void invokeSuccessHandler(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(value);
    }

    private static final void invokeErrorHandler(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(value);
    }

    public static final SmsSettingView getView(SmsSettingPresenter presenter) {
        return presenter.view;
    }

    public static final void setSubscription(SmsSettingPresenter presenter, b_2 disposable) {
        presenter.subscription = disposable;
    }

    /**
     * Does nothing while a load is in flight or when no view is attached, so repeated calls never
     * start a second request.
     */
    public v_2 loadSmsSetting() {
        if (subscription != null) {
            return v_2.a;
        }
        if (view == null) {
            return v_2.a;
        }
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        s7.p_2.c(instance);
        u_2 request = instance.getSmsSetting().r(e7.a_2.b()).m(j6.a_2.a());
        r7.l_2 successHandler = new SuccessHandler();
        m6.f_2 onSuccess = o -> invokeSuccessHandler(successHandler, o);
        r7.l_2 errorHandler = new ErrorHandler();
        subscription = request.p(onSuccess, o -> invokeErrorHandler(errorHandler, o));
        return v_2.a;
    }

    /**
     * Null detaches the view; results arriving after that are discarded.
     */
    public final void setView(SmsSettingView smsSettingView) {
        view = smsSettingView;
    }

    class SuccessHandler extends s7.q_2 implements r7.l_2 {
        public SuccessHandler() {
            super(1);
        }

        public final void handle(final SmsSettingEntity smsSettingEntity) {
            // Cleared before the view check, so a detached view cannot block the next
            // loadSmsSetting.
            SmsSettingPresenter.setSubscription(SmsSettingPresenter.this, null);
            if (SmsSettingPresenter.getView(SmsSettingPresenter.this) == null) {
                return;
            } else {
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onSmsSettingLoaded(smsSettingEntity);
            }
        }

        @Override
        public java.lang.Object invoke(java.lang.Object p0) {
            handle((SmsSettingEntity) p0);
            return v_2.a;
        }
    }

    class ErrorHandler extends s7.q_2 implements r7.l_2 {
        public ErrorHandler() {
            super(1);
        }

        @Override
        public java.lang.Object invoke(java.lang.Object p0) {
            invoke((Throwable)p0);
            return v_2.a;
        }

        public final void invoke(final Throwable th) {
            SmsSettingPresenter.setSubscription(SmsSettingPresenter.this, null);
            if (SmsSettingPresenter.getView(SmsSettingPresenter.this) == null) {
                return;
            }

            // HTTP failures use the parsed error body with a status-only fallback. An unknown host
            // maps to connectionError and any other throwable to internalError.
            if (th instanceof HttpException) {
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onError(MujiError.Companion.resolveWithListener(((HttpException) th).code(),
                        ErrorCodeParser.parse((HttpException) th), new r7.a_2<MujiError>() {
                            @Override
                            public final MujiError a() {
                                return MujiError.Companion.fromStatusCodeBasic(((HttpException) th).code());
                            }
                        }));
            } else if (th instanceof UnknownHostException) {
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onError(MujiError.connectionError);
            } else {
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onError(MujiError.internalError);
            }
        }
    }
}
