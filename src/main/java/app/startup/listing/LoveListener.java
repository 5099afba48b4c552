package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Love", built from and started on fragment.getActivity().
 */
public class LoveListener implements View.OnClickListener {
    public final StatusListFragment fragment;


    public LoveListener(StatusListFragment f) {
        fragment = f;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Love");

        fragment.getActivity().startActivity(intent);
    }
}
