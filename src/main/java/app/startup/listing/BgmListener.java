package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Bgm", built from and started on fragment.getActivity().
 */
public class BgmListener implements View.OnClickListener {
    public final StatusListFragment2 fragment;


    public BgmListener(StatusListFragment2 f) {
        fragment = f;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Bgm");

        fragment.getActivity().startActivity(intent);
    }
}
