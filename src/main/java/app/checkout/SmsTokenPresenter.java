/*
 * Requests an SMS verification code for a phone number and reports the outcome to an attached
 * view. A single disposable slot limits it to one request at a time; the call runs on the IO
 * scheduler and results arrive on the Android main thread. On success the view gets the phone
 * number and the returned contact info code. On failure it gets an error chosen by the exception
 * type.
 */
package app.checkout;

import android.content.Context;

import com.velnebex.smartcashier.model.api.MujiError;

import c6.ErrorCodeParser;

import java.net.UnknownHostException;
import java.util.Objects;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;


import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SmsTokenPresenter {
    /**
     * Static instance of the nested Companion class, which declares only a private constructor.
     */
    public static final Companion Companion = new Companion();

    private final Context context;
    private SmsTokenView view;
    private Disposable disposable;

    public SmsTokenPresenter(Context context) {
        this.context = context;
    }

    public final void setView(SmsTokenView view) {
        this.view = view;
    }

    public void sendSmsCode(final String phoneNumber) {
        // Ignored while an earlier request is pending, and when no view is attached.
        if (disposable != null) {
            return;
        }

        if (view == null) {
            return;
        }

        if (view != null) {
            view.showLoading();
        }

        // Registers the number over the SMS channel; the returned disposable marks the request as
        // pending.
        disposable = Objects.requireNonNull(
                MujiApiClient.Companion.getInstance()
        ).registerPhoneNumberRequest(
                "SMS",
                phoneNumber
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    // Cleared first so a later sendSmsCode can run even if the view was detached
                    // meanwhile.
                    disposable = null;
                    if (view == null) {
                        return;
                    }

                    if (view != null) {
                        view.hideLoading();
                    }

                    SmsTokenView pinEntryCallback = view;
                    if (pinEntryCallback != null) {
                        // Passes the phone number captured from the call together with the code
                        // from the response.
                        pinEntryCallback.onCodeSent(phoneNumber, token.getContact_info_code());
                    }
                }, (error) -> {
                    disposable = null;
                    if (view == null) {
                        return;
                    }

                    SmsTokenView pinEntryCallback;
                    pinEntryCallback = view;
                    if (pinEntryCallback != null) {
                        pinEntryCallback.hideLoading();
                    }

                    if (error instanceof HttpException) {
                        SmsTokenView pinEntryCallback2 = view;
                        if (pinEntryCallback2 != null) {
                            MujiError.Companion errorMapper = MujiError.Companion;
                            HttpException err = (HttpException) error;
                            int code = err.code();
                            // SmsErrorCodeSupplier casts its throwable to HttpException, which
                            // holds here because it is only built inside this branch.
                            pinEntryCallback2.onError(
                                    errorMapper.resolveWithListener(
                                            code,
                                            ErrorCodeParser.parse(err),
                                            new SmsErrorCodeSupplier(error)
                                    )
                            );
                        }
                    } else if (error instanceof UnknownHostException) {
                        // An unknown host is reported as a connection error; any other failure as
                        // an internal error.
                        pinEntryCallback = view;
                        if (pinEntryCallback != null) {
                            pinEntryCallback.onError(MujiError.connectionError);
                        }
                    } else {
                        pinEntryCallback = view;
                        if (pinEntryCallback != null) {
                            pinEntryCallback.onError(MujiError.internalError);
                        }
                    }
                });
    }

    /**
     * Has no members.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
