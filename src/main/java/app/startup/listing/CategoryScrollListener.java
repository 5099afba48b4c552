/*
 * Endless-scroll hook for a Category screen's staggered grid: whenever onLoadMore is invoked it
 * asks the Category to load more, ignoring the page and item counts.
 */
package app.startup.listing;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import tamil.video.statussong.ui.main.Category;

public class CategoryScrollListener extends EndlessStaggeredScrollListener {
    public final Category category;

    public CategoryScrollListener(Category category, StaggeredGridLayoutManager layoutManager) {
        super(layoutManager);
        this.category = category;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        category.loadMore();
    }
}
