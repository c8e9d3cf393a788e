/*
 * Base fragment for endless-scrolling RecyclerView lists: its scroll listener asks the subclass
 * for more data when the last item comes into view and reports changes of the last visible
 * position. Subclasses call setLoading before a fetch and clearLoading or onNoMoreData afterwards;
 * while loading is set or mIsServerEmpty is true, scroll events do nothing. Only mIsServerEmpty
 * survives recreation through Icepick, while loading starts again as false.
 */
package com.velnebex.smartcashier.viewparts;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

import icepick.Icepick;
import icepick.State;

abstract public class ReadMoreFragment extends Fragment {

    // Store loading status (true: currently loading, false: has not been loading)
    private boolean loading; 
    /**
     * Last visible adapter position seen by the listener; it is null until the first report, so
     * the first onScrollChanged gets -1 as the previous index.
     */
    private Integer lastVisibleIndex;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Set once the source reports no more data; public and annotated so the generated injector can
     * save and restore it.
     */
    @State public boolean mIsServerEmpty;

    protected void onScrollChanged(RecyclerView recyclerView, int firstVisibleItemIndex, int lastVisibleItemIndex) {}
    protected void onLoadMore(RecyclerView recyclerView) {}

    public final void attachScrollListener(RecyclerView recyclerView) {
        // Removing first keeps repeated calls from stacking listeners on the same RecyclerView.
        removeScrollListener(recyclerView);

        scrollListener = createScrollListener();
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Clears both flags so that the next scroll to the end calls onLoadMore again.
     */
    public final void resetState() {
        Timber.d("statInit");

        mIsServerEmpty = false;
        loading = false;
    }

    public final void onNoMoreData() {
        Timber.d("noMoreAnyMoreData");
        mIsServerEmpty = true;
        clearLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    public final void clearLoading() {
        loading = false;
    }

    public final void setLoading() {
        loading = true;
    }

    public final boolean isLoading() {
        return loading;
    }

    private final RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (isLoading() || mIsServerEmpty) {
                    // skipped
                    // - cause already loading
                    // - cause maybe no more any data
                    Timber.e("request fetchMore Skip! mIsServerEmpty=" + mIsServerEmpty);
                    return;
                }

                // return if user try to scroll up
                if (dy < 0) {
                    Timber.e("request fetchMode Skip! up to scroll");
                    return;
                }
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager)
                {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                    final int totalItemCount = linearLayoutManager.getItemCount();

                    final int lastVisibleItemIndex = linearLayoutManager.findLastVisibleItemPosition();
                    // Empty lists never trigger a load. With 20 items, last visible index 19 gives
                    // 20 <= 20 and calls onLoadMore, while index 18 gives 20 <= 19 and does not.
                    if (totalItemCount > 0) {
                        // fetch more once the last item has been reached
                        if (totalItemCount <= (lastVisibleItemIndex + 1)) {
                            Timber.d("request fetchMore : " + (lastVisibleItemIndex + 1) + " / " + totalItemCount);
                            // Nothing here sets the loading flag, so onLoadMore fires on every
                            // downward scroll event at the end until the subclass calls
                            // setLoading.
                            onLoadMore(recyclerView);
                            // Recording the index here makes the check below see no change, so
                            // onScrollChanged is skipped for the event that asked for more data.
                            lastVisibleIndex = lastVisibleItemIndex;
                        }
                    }

                    // check if just scrolled
                    if (lastVisibleIndex == null || lastVisibleIndex != lastVisibleItemIndex) {
                        Timber.d("change lastVisibleItemIndex : %d", lastVisibleItemIndex);
                        onScrollChanged(recyclerView, lastVisibleIndex == null ? -1 : lastVisibleIndex, lastVisibleItemIndex);
                        lastVisibleIndex = lastVisibleItemIndex;
                    }
                } else {
                    // Any other layout manager, or none, gets no paging and no scroll-change
                    // reports.
                    Timber.e("not supported LayoutManager type!!! : %s", layoutManager);
                }
            }
        };
    }

    private final void removeScrollListener(RecyclerView recyclerView) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
    }
}
