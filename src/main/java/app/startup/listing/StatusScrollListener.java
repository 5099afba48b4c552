/*
 * Paging hook for StatusListFragment2. When the EndlessStaggeredScrollListener base calls
 * onLoadMore, it resets the fragment's retry counter and starts a fetch, ignoring page and
 * totalItemsCount because the offset comes from items.size().
 */
package app.startup.listing;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StatusScrollListener extends EndlessStaggeredScrollListener {

    public final StatusListFragment2 statusFragment;

    public StatusScrollListener(StatusListFragment2 fragment, StaggeredGridLayoutManager staggeredGridLayoutManager) {
        super(staggeredGridLayoutManager);
        statusFragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        statusFragment.retryCount = 0;
        statusFragment.loadStatuses();
    }
}
