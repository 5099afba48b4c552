package app.startup.listing;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once each time scrolling nears the end. It then waits until the item count
 * grows before it can fire again.
 */
public abstract class EndlessStaggeredScrollListener extends RecyclerView.OnScrollListener {
    // The current offset index of data you have loaded
    public int page = 0;
    // True while waiting for the requested data to arrive
    public boolean loading = true;
    // The total number of items in the dataset after the last load
    public int previousTotal = 0;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    public int visibleThreshold = 5;
    public RecyclerView.LayoutManager mLayoutManager;

    public EndlessStaggeredScrollListener(
            StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        // Multiplies the threshold by the span count. For example, with 2 spans the threshold of 5
        // becomes 10 items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * Returns the largest entry in the array, or 0 when the array is empty.
     */
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            // Holds one position per span; the largest of them counts as the last visible item.
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager)
                    .findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager)
                    .findLastVisibleItemPosition();
        }

        // If the total item count is lower than before, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            // A drop in item count, such as after a refresh, restarts paging at 0. loading is
            // forced true only for an empty list, so that the first fill is treated as a finished
            // load.
            this.page = 0;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotal)) {
            // Example: with previousTotal 20 and 30 items now, loading ends and previousTotal
            // becomes 30.
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // Example: with threshold 10 and 30 items, position 20 does not trigger (20 + 10 is
            // not > 30) but 21 does. page is incremented first, so the first call receives page 1.
            page++;
            onLoadMore(page, totalItemCount);
            loading = true;
        }
    }

    /**
     * A load that adds no items keeps loading true, so no further call is made until the count
     * grows or drops.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
