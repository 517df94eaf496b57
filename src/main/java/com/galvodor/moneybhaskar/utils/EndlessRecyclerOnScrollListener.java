package com.galvodor.moneybhaskar.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list scrolls near its end. No further page is asked for until
 * the item count has grown, so a page that adds nothing stops the paging.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // Items left below the visible ones when the next page is asked for.
    private static final int visibleThreshold = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    // Starts true so nothing is asked for before the first page has arrived.
    private boolean loading = true;
    private int previousTotal = 0;
    /**
     * Page 1 is the one already shown, so the first onLoadMore gets 2.
     */
    private int current_page = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A grown item count means the last asked-for page has arrived, and only then may another
        // be asked for.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: 40 items, 10 on screen, first visible 25 gives 40 - 10 = 30 <= 25 + 5, so the
        // next page is asked for.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
