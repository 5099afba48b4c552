/*
 * Endless-scroll callback for StatusListFragment: each load-more sets attempts to 0, giving the
 * next page three tries, then calls loadStatusList(), which pages by items.size().
 */
package app.startup.listing;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StatusListScrollListener extends EndlessStaggeredScrollListener {

    public final StatusListFragment fragment;


    public StatusListScrollListener(StatusListFragment fragment, StaggeredGridLayoutManager l) {
        super(l);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        fragment.attempts = 0;
        fragment.loadStatusList();
    }

}
