/*
 * Endless-scroll callback for TextStatusFragment: when more rows are needed it zeroes the
 * fragment's retryCount, then calls loadStatuses(); the page and count arguments are ignored.
 */
package app.startup.listing;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class PagingScrollListener extends EndlessStaggeredScrollListener {

    public final TextStatusFragment fragment;


    public PagingScrollListener(TextStatusFragment f, StaggeredGridLayoutManager l) {
        super(l);
        fragment = f;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        fragment.retryCount = 0;
        fragment.loadStatuses();
    }

}
