package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Comedy", using host.getActivity() as context and starter.
 */
public class ComedyCategoryListener implements View.OnClickListener {

    public final StatusListFragment host;

    public ComedyCategoryListener(StatusListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(host.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Comedy");
        host.getActivity().startActivity(intent);
    }

}
