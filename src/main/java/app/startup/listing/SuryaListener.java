package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Surya"; fragment.getActivity() supplies both the Intent context
 * and the launcher.
 */
public class SuryaListener implements View.OnClickListener {
    public final StatusListFragment fragment;


    public SuryaListener(StatusListFragment f) {
        fragment = f;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Surya");

        fragment.getActivity().startActivity(intent);
    }
}
