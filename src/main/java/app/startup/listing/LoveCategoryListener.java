package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class LoveCategoryListener implements View.OnClickListener {

    public final StatusListFragment2 statusFragment;

    public LoveCategoryListener(StatusListFragment2 fragment) { statusFragment = fragment; }

    /**
     * Opens Category with SER_CAT "Love". Unlike the numbered listeners, this one is bound to
     * StatusListFragment2.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(statusFragment.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Love");
        statusFragment.getActivity().startActivity(intent);
    }
}
