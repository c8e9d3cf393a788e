/*
 * Runs a card deletion through the API client on an IO thread and delivers the outcome to an
 * attached view on the Android main thread. deleteCard shows loading and subscribes two handlers.
 * On success the response's cards are copied into a CardInfoList for showCards; on failure the
 * throwable is mapped to an error object by its kind. Both handlers first clear pendingRequest,
 * which is what lets deleteCard run again, and then stop if setView(null) has detached the view
 * meanwhile.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;

import io.reactivex.Single;

import java.net.UnknownHostException;
import java.util.List;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

import app.auth.CardInfo;
import app.auth.CardInfoList;
import app.api.MujiApiClient;
import c6.ErrorCodeParser;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Deletes a card through deleteCardRequest and shows the cards left as a CardInfoList. At most
 * one request runs at a time.
 */
public final class CardDeletePresenter {
    /**
     * Null until setView is called; every callback rechecks it because the view can be detached
     * while a request runs.
     */
    private CardDeleteView view;
    /**
     * Non-null from subscription until either handler runs. Nothing in this class disposes it, so
     * detaching the view does not cancel a request.
     */
    private Disposable pendingRequest;

    // Accessors used by the request callbacks.
    public static final CardDeleteView getView(CardDeletePresenter presenter) {
        return presenter.view;
    }

    public static final void setPendingRequest(CardDeletePresenter presenter, Disposable disposable) {
        presenter.pendingRequest = disposable;
    }

    /**
     * Both forwarders reject a null function before invoking it; they let the RxJava Consumer
     * lambdas call the Kotlin Function1 handlers.
     */
    private static final void invokeSuccess(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    private static final void invokeError(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    /**
     * The code argument goes straight to deleteCardRequest. Does nothing while a request is
     * pending or no view is attached.
     */
    public void deleteCard(final String code) {
        Single request;
        Single scheduled;
        // A second call while one is pending is dropped silently, with no loading shown and no
        // request made.
        if (this.pendingRequest != null) {
            return;
        }
        // Checked after the pending guard; with no view attached, nothing is requested at all.
        if (this.view == null) {
            return;
        }
        this.view.showLoading();
        // checkNotNull throws before any request if the client instance is unavailable, leaving
        // loading shown and pendingRequest null.
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        request = apiClient.deleteCardRequest(code);
        // The request is subscribed on the IO scheduler and its results are observed on the main
        // thread, where both handlers touch the view.
        scheduled = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        final class CardsSuccessHandler extends Lambda implements Function1 {

            CardsSuccessHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object cardsListEntity) {
                onSuccess((CardsListEntity) cardsListEntity);
                return Unit.INSTANCE;
            }

            public final void onSuccess(CardsListEntity response) {
                // Cleared first so the guard reopens even when the view has been detached.
                setPendingRequest(CardDeletePresenter.this, null);
                if (CardDeletePresenter.getView(CardDeletePresenter.this) == null) {
                    return;
                }
                CardDeletePresenter.getView(CardDeletePresenter.this).hideLoading();
                // The one-element array holds the response so the loop rereads it from there; the
                // values read are the same as from response.
                CardsListEntity[] resultArr = new CardsListEntity[1];
                resultArr[0] = response;
                CardsListEntity data = resultArr[0];
                Intrinsics.checkNotNull(data);
                List<CardsListEntity.Cards> info = data.cards;
                Intrinsics.checkNotNull(info);
                // Size is read once. An empty list shows an empty CardInfoList, and a null cards
                // list throws NullPointerException.
                int n = info.size();
                CardInfoList cardList = new CardInfoList();
                // Copies each entry into a CardInfo in response order; for example, three cards
                // give three CardInfos at indices 0 to 2.
                for (int i = 0; i < n; ++i) {
                    final var first = cardList.getCardInfos();
                    final CardsListEntity entity = resultArr[0];
                    Intrinsics.checkNotNull(entity);

                    List<CardsListEntity.Cards> cards = entity.cards;
                    Intrinsics.checkNotNull(cards);

                    final CardsListEntity.Cards cards2 = cards.get(i);
                    first.add(new CardInfo(cards2));
                }
                final CardDeleteView cardsView2 = CardDeletePresenter.getView(CardDeletePresenter.this);
                Intrinsics.checkNotNull(cardsView2);
                // showCards receives the new list even when it is empty.
                cardsView2.showCards(cardList);
            }
        }
        Function1 fn = new CardsSuccessHandler();
        Consumer consumer = o -> invokeSuccess(fn, o);

        final class CardsErrorHandler extends Lambda implements Function1 {

            CardsErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object throwable) {
                invoke((Throwable) throwable);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable err) {
                // Cleared before the view check, as on success, so a failed request also lets
                // deleteCard run again.
                setPendingRequest(CardDeletePresenter.this, null);
                if (CardDeletePresenter.getView(CardDeletePresenter.this) == null) {
                    return;
                }
                CardDeleteView cardsView = CardDeletePresenter.getView(CardDeletePresenter.this);
                Intrinsics.checkNotNull(cardsView);
                cardsView.hideLoading();
                // HTTP failures are mapped through resolveWithListener with the parsed error body.
                // An unknown host gives the connection error, and anything else, such as a
                // timeout, gives the internal error.
                if (err instanceof HttpException) {
                    // The same status code goes both to resolveWithListener directly and to
                    // CardErrorSupplier.
                    final int n3 = ((HttpException) err).code();
                    MujiError.Companion errorMapper = MujiError.Companion;
                    int n = ((HttpException) err).code();
                    var supplier = new CardErrorSupplier(n3);

                    MujiError error = errorMapper.resolveWithListener(n, ErrorCodeParser.parse((HttpException) err), supplier);
                    final CardDeleteView cardsView2 = CardDeletePresenter.getView(CardDeletePresenter.this);
                    Intrinsics.checkNotNull(cardsView2);
                    cardsView2.showError(error);
                } else if (err instanceof UnknownHostException) {
                    final CardDeleteView cardsView3 = CardDeletePresenter.getView(CardDeletePresenter.this);
                    Intrinsics.checkNotNull(cardsView3);
                    // No response body exists for a host lookup failure, so a fixed error is
                    // shown.
                    cardsView3.showError(MujiError.connectionError);
                } else {
                    final CardDeleteView cardsView4 = CardDeletePresenter.getView(CardDeletePresenter.this);
                    Intrinsics.checkNotNull(cardsView4);
                    cardsView4.showError(MujiError.internalError);
                }
            }
        }
        Function1 errFn = new CardsErrorHandler();
        Consumer errConsumer = o -> invokeError(errFn, o);
        // Storing the subscription arms the guard at the top of deleteCard.
        this.pendingRequest = scheduled.subscribe(consumer, errConsumer);
    }

    /**
     * Null detaches the view; in-flight callbacks then clear pendingRequest and return.
     */
    public final void setView(CardDeleteView cardsView) {
        this.view = cardsView;
    }
}
