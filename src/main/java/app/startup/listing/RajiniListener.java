package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Rajini", built from and started on fragment.getActivity().
 */
public class RajiniListener implements View.OnClickListener {
    public final StatusListFragment fragment;


    public RajiniListener(StatusListFragment f) {
        fragment = f;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Rajini");

        fragment.getActivity().startActivity(intent);
    }
}
