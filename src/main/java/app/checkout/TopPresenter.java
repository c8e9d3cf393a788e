/*
 * Runs the opening screen's flow. onStart fetches a Veritrans API key when the session has none,
 * or otherwise schedules a delayed close. onContinue picks an anonymous token request, a key fetch
 * or the input screen, depending on the stored pay ID and key. The token request chains into the
 * key fetch, whose success writes the key to SessionStore and then closes the view or shows the
 * input screen depending on tutorial state. view, context and pendingRequest are shared between
 * the entry points and the request callbacks, all on the main thread. Both request paths map
 * errors to MujiError the same way.
 */
package app.checkout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.GetTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.VeritransApiKeyEntity;

import io.reactivex.Single;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Drives a TopView through getting a token and a Veritrans API key, stores the key in the
 * session, then closes the view or opens the input screen. The view may be null at any time, so
 * every entry point and callback checks it first.
 */
public final class TopPresenter {
    public static final PresenterCompanion Companion = new PresenterCompanion();
    /**
     * Set only by updateSubmitState and never reset to false in this class; once it is true,
     * onStart does nothing.
     */
    private boolean hasLoaded;
    /**
     * Set once in the constructor and never cleared by this class. Every SessionStore.obtain call
     * here uses it.
     */
    private Context context;
    /**
     * Null until setView is called, and again after setView(null). Each entry point and callback
     * returns early while it is null.
     */
    private TopView view;
    /**
     * Non-null while a token or API key request is in flight; both callbacks clear it before
     * anything else.
     */
    private Disposable pendingRequest;
    private final Handler handler;
    /**
     * Kept as a field so setView(null) can pass the same instance to removeCallbacks.
     */
    private final Runnable dismissRunnable;
    /**
     * 2 seconds, i.e. 2000 ms, before the delayed close scheduled by onStart.
     */
    private static final long delayMillis = (long) TimeUnit.SECONDS.toMillis(2);

    public static final class PresenterCompanion {
        private PresenterCompanion() {
        }
    }

    /**
     * checkNotNullParameter throws if mContext is null, so a presenter never starts without a
     * context.
     */
    public TopPresenter(final Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        // Bound to the main looper so that posted runnables reach the view on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        // Calls dismissView with this presenter, which checks the view again at the moment the
        // runnable fires.
        this.dismissRunnable = () -> dismissView(TopPresenter.this);
    }

    // Accessors used by the request callbacks.
    public static final Context getContext(TopPresenter presenter) {
        return presenter.context;
    }

    public static final TopView getView(TopPresenter presenter) {
        return presenter.view;
    }

    /**
     * Both handlers of each request pass null here to mark the request finished.
     */
    public static final void setPendingRequest(TopPresenter presenter, Disposable disposable) {
        presenter.pendingRequest = disposable;
    }

    /**
     * Calls updateView, the routing step that runs after a key has been stored.
     */
    public static final void refreshViewFromStart(TopPresenter presenter) {
        presenter.updateView();
    }

    /**
     * Fetches an anonymous token, then chains into fetchVeritransApiKey(false). Does nothing while
     * another request is pending or no view is attached.
     */
    private final void requestToken() {
        Single request;
        Single scheduled;
        // Only this method checks the guard. fetchVeritransApiKey starts regardless of it.
        Disposable disposable = this.pendingRequest;
        if (disposable != null) {
            return;
        }
        if (this.view == null) {
            return;
        }
        // Stays visible through the chained key request, which is why the success path passes
        // false.
        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        request = apiClient.fetchAnonymousToken();
        // The request runs on the io scheduler, and the handlers run on the main thread, where
        // view and pendingRequest are also read.
        scheduled = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // A local class, so it reaches the presenter's fields and methods through
        // TopPresenter.this.
        final class TokenSuccessHandler
                extends Lambda implements Function1 {

            TokenSuccessHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object getTokenEntity) {
                // Any item that is not a GetTokenEntity throws ClassCastException here. The token
                // itself is not read by this handler.
                onSuccess((GetTokenEntity) getTokenEntity);
                return Unit.INSTANCE;
            }

            public final void onSuccess(GetTokenEntity resp) {
                // Cleared before the view check so that a detached view does not block the next
                // request.
                setPendingRequest(TopPresenter.this, null);
                if (TopPresenter.getView(TopPresenter.this) == null) {
                    return;
                }
                // The loading indicator from requestToken is still showing; fetchVeritransApiKey
                // hides it on both outcomes.
                fetchVeritransApiKey(false);
            }
        }

        Function1 fn = new TokenSuccessHandler();
        // invokeTokenSuccess rejects a null function before calling it.
        Consumer consumer = o1 -> invokeTokenSuccess(fn, o1);

        final class TokenErrorHandler
                extends Lambda implements Function1 {

            TokenErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object throwable) {
                invoke((Throwable) throwable);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable err) {
                // Cleared before the view check, as in the success handler.
                setPendingRequest(TopPresenter.this, null);
                if (TopPresenter.getView(TopPresenter.this) == null) {
                    return;
                }
                // Hidden before any error is shown, so the view never shows both at once.
                TopPresenter.getView(TopPresenter.this).hideLoading();
                // HTTP failures map the status code and the parsed body through
                // resolveWithListener, together with a TokenErrorSupplier for the same code.
                // Unresolved hosts and all other errors get fixed errors.
                if (err instanceof HttpException) {
                    // i and n both hold the status code. i builds the supplier and n is the status
                    // argument, so for a 401 both are 401.
                    final int i = ((HttpException) err).code();
                    MujiError.Companion errorMapper = MujiError.Companion;
                    int n = ((HttpException) err).code();

                    var supplier = new TokenErrorSupplier(i);

                    MujiError error = errorMapper.resolveWithListener(n, ErrorCodeParser.parse((HttpException) err), supplier);

                    // Token errors always pass false as the second argument; the API key path
                    // passes true.
                    TopPresenter.getView(TopPresenter.this).showErrorMessage(error, false);
                } else if (err instanceof UnknownHostException) {
                    // A failed host lookup is treated as a connection problem.
                    TopPresenter.getView(TopPresenter.this).showErrorMessage(MujiError.connectionError, false);
                } else {
                    // Every other failure, for example a cast error from the success path or a
                    // timeout, is reported as internal.
                    TopPresenter.getView(TopPresenter.this).showErrorMessage(MujiError.internalError, false);
                }
            }
        }

        Function1 errFn = new TokenErrorHandler();
        Consumer errConsumer = o1 -> invokeTokenError(errFn, o1);
        // Assigning the subscription is what arms the guard at the top of this method.
        this.pendingRequest = scheduled.subscribe(consumer, errConsumer);
    }

    /**
     * The four helpers below each adapt a Consumer call to a Function1 call, and each throws if
     * the function is null.
     */
    private static final void invokeTokenSuccess(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    private static final void invokeTokenError(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    private static final void invokeApiKeySuccess(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    private static final void invokeApiKeyError(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    /**
     * Target of dismissRunnable. Does nothing if the view was detached before it ran.
     */
    private static final void dismissView(TopPresenter topPresenter) {
        // Takes the presenter as an argument, so the runnable built in the constructor can reach
        // the current view field when it runs.
        Intrinsics.checkNotNullParameter(topPresenter, "topPresenter");
        if (topPresenter.view != null) {
            TopView topView = topPresenter.view;
            Intrinsics.checkNotNull(topView);
            topView.close();
        }
    }

    /**
     * Final step once a key is stored: a finished tutorial closes the view, otherwise the input
     * screen opens. Reads the session again on every call.
     */
    private final void updateView() {
        // Returns without a view, so a detached view is neither closed nor sent to the input
        // screen.
        if (this.view == null) {
            return;
        }
        SessionStore.InstanceHolder factory = SessionStore.Companion;
        Context context = this.context;
        // Uses the context field, which this class never clears, so it is still usable after
        // setView(null).
        var session = factory.obtain(context);
        Intrinsics.checkNotNull(session);
        // Example: a finished tutorial closes the view, and an unfinished one shows the input
        // screen.
        if (session.getIsFinishedTutorial()) {
            this.view.close();
        } else {
            this.view.showInputScreen();
        }
    }

    /**
     * Requests the Veritrans API key and stores it in the session. It has no pendingRequest guard,
     * so the field holds the newest subscription.
     */
    public void fetchVeritransApiKey(boolean showLoading) {

        Single request;
        Single scheduled;

        // Called from onStart or onContinue with no view, it makes no request and leaves the
        // session unchanged.
        if (this.view == null) {
            return;
        }
        // False when chained from requestToken, whose indicator is already visible.
        if (showLoading) {
            // Called with true from onStart and onContinue, where nothing else has shown loading
            // yet.
            this.view.showLoading();
        }
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        request = apiClient.getVeritransApiKey();
        // Same scheduling as the token request: io for the request, the main thread for the
        // handlers.
        scheduled = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        final class ApiKeySuccessHandler
                extends Lambda implements Function1 {

            ApiKeySuccessHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object response) {
                onSuccess((VeritransApiKeyEntity) response);
                return Unit.INSTANCE;
            }

            public final void onSuccess(VeritransApiKeyEntity response) {
                // Cleared before the view check, so a detached view does not leave a stale
                // subscription.
                setPendingRequest(TopPresenter.this, null);
                if (TopPresenter.getView(TopPresenter.this) == null) {
                    return;
                }
                SessionStore.InstanceHolder factory = SessionStore.Companion;
                // Reads the context through the static accessor. It was never cleared, so obtain
                // receives the constructor's context.
                var session = factory.obtain(TopPresenter.getContext(TopPresenter.this));
                Intrinsics.checkNotNull(session);
                // Stored before updateView runs, so a later onContinue or onStart sees a non-empty
                // key and skips the fetch.
                session.setVeritransApiKey(response.getVeritransApiKey());
                // Hiding here closes the indicator for both callers: the token chain, which showed
                // it in requestToken, and direct calls with showLoading true.
                TopPresenter.getView(TopPresenter.this).hideLoading();
                // Routes by tutorial state only after the key is stored.
                refreshViewFromStart(TopPresenter.this);
            }
        }

        Function1 fn2 = new ApiKeySuccessHandler();
        Consumer consumer2 = o1 -> invokeApiKeySuccess(fn2, o1);

        final class ApiKeyErrorHandler extends Lambda implements Function1 {

            ApiKeyErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object throwable) {
                invoke((Throwable) throwable);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable err) {
                setPendingRequest(TopPresenter.this, null);
                if (TopPresenter.getView(TopPresenter.this) == null) {
                    return;
                }
                TopView topView = TopPresenter.getView(TopPresenter.this);
                // The view was checked just above on the same thread, so this check passes.
                Intrinsics.checkNotNull(topView);
                topView.hideLoading();
                if (err instanceof HttpException) {
                    MujiError.Companion errorMapper = MujiError.Companion;
                    int n = ((HttpException) err).code();
                    // The supplier is built from the same status code that resolveWithListener
                    // receives.
                    var supplier2 = new ApiKeyErrorSupplier(((HttpException) err).code());

                    MujiError error = errorMapper.resolveWithListener(n, ErrorCodeParser.parse((HttpException) err), supplier2);

                    // True here, unlike the token path.
                    topView.showErrorMessage(error, true);
                } else if (err instanceof UnknownHostException) {
                    topView.showErrorMessage(MujiError.connectionError, true);
                } else {
                    topView.showErrorMessage(MujiError.internalError, true);
                }
            }
        }

        Function1 errFn2 = new ApiKeyErrorHandler();
        Consumer errConsumer2 = o1 -> invokeApiKeyError(errFn2, o1);
        // When chained from the token success handler, the field has just been cleared, so nothing
        // is overwritten. A direct call during a pending request replaces the stored subscription.
        this.pendingRequest = scheduled.subscribe(consumer2, errConsumer2);
    }
    /**
     * Passing null detaches the view, and later callbacks then only clear pendingRequest. It also
     * removes dismissRunnable from this handler.
     */
    public final void setView(TopView topView) {
        this.view = topView;
        if (this.view == null) {
            // In-flight requests are not disposed. Only the delayed close is cancelled.
            this.handler.removeCallbacks(this.dismissRunnable);
        }
    }

    /**
     * Enables submit when the pay ID is empty, or when it is set and the tutorial is unfinished.
     * Example: ID "" gives true; ID set with the tutorial finished leaves hasLoaded unchanged,
     * which is false on the first call.
     */
    public void updateSubmitState() {
        // Without a view it returns before touching hasLoaded.
        if (this.view == null) {
            return;
        }
        SessionStore.InstanceHolder factory = SessionStore.Companion;
        var session = factory.obtain(this.context);
        Intrinsics.checkNotNull(session);
        String mujiPayId = session.getPayId();
        // Throws NullPointerException if the session holds no pay ID; an empty string passes.
        Intrinsics.checkNotNull(mujiPayId);
        // An empty string counts as no pay ID and enables submit at once.
        boolean noPayId = mujiPayId.length() == 0;
        // With a pay ID and a finished tutorial, hasLoaded keeps its earlier value, so a true from
        // any previous call still enables submit.
        if (!noPayId) {
            SessionStore.InstanceHolder factory2 = SessionStore.Companion;

            var session2 = factory2.obtain(this.context);

            Intrinsics.checkNotNull(session2);

            if (!session2.getIsFinishedTutorial()) {
                hasLoaded = true;
            }
        } else hasLoaded = true;

        // Passes the accumulated flag rather than this call's own result. Once any call sets it,
        // submit stays enabled and onStart is skipped from then on.
        this.view.setSubmitEnabled(this.hasLoaded);
    }

    /**
     * Three outcomes: with no pay ID it requests a token; with a pay ID but no key it fetches the
     * key with loading shown; with both it opens the input screen directly.
     */
    public void onContinue() {
        SessionStore.InstanceHolder factory = SessionStore.Companion;
        var session = factory.obtain(this.context);
        Intrinsics.checkNotNull(session);
        String mujiPayId = session.getPayId();
        // Throws if the session holds no pay ID. An empty string passes and is treated as absent.
        Intrinsics.checkNotNull(mujiPayId);
        boolean hasPayId = mujiPayId.length() > 0;
        if (hasPayId) {
            SessionStore.InstanceHolder factory2 = SessionStore.Companion;

            var session2 = factory2.obtain(this.context);

            Intrinsics.checkNotNull(session2);

            String veritransApiKey = session2.getVeritransApiKey();

            // A null key and an empty key are handled alike.
            boolean bl3 = veritransApiKey == null || veritransApiKey.length() == 0;

            // Loading is shown, because nothing else on this path has shown it.
            if (bl3) this.fetchVeritransApiKey(true);
            else {
                TopView topView = this.view;
                // Only this branch checks the view here, because requestToken and
                // fetchVeritransApiKey check it themselves.
                if (topView == null) return;

                Intrinsics.checkNotNull(topView);
                topView.showInputScreen();

            }
        } else {
            // requestToken ignores this call while another request is pending or no view is
            // attached.
            this.requestToken();
        }
    }

    /**
     * Skipped once hasLoaded is true. With no stored key it fetches one; otherwise it closes the
     * view after delayMillis.
     */
    public void onStart() {
        // Because updateSubmitState sets hasLoaded, calling it before onStart turns onStart into a
        // no-op.
        if (!this.hasLoaded) {
            SessionStore.InstanceHolder factory = SessionStore.Companion;

            var session = factory.obtain(this.context);

            Intrinsics.checkNotNull(session);

            String veritransApiKey = session.getVeritransApiKey();
            // Example: a key that is null or "" fetches with loading shown, while a stored key
            // such as "k" schedules the delayed close.
            boolean bl = veritransApiKey == null || veritransApiKey.length() == 0;
            if (bl) this.fetchVeritransApiKey(true);
            else {
                // Runs dismissView after 2000 ms; a view detached by then is left alone.
                handler.postDelayed(this.dismissRunnable, delayMillis);
            }
        }
    }
}
