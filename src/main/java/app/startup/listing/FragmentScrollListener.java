/*
 * Endless-scroll hook for ImageStatusFragment: each onLoadMore resets the fragment's retry counter
 * and fetches the next page.
 */
package app.startup.listing;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class FragmentScrollListener extends EndlessStaggeredScrollListener {

    public final ImageStatusFragment fragment;

    public FragmentScrollListener(ImageStatusFragment fragment, StaggeredGridLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // Zeroing retryCount gives the new page three attempts in ImageFetchTask before the
        // network-problem view appears.
        this.fragment.retryCount = 0;
        this.fragment.fetchImages();
    }
}
