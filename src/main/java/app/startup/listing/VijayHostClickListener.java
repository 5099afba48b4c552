package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT set to "Vijay", started from host.getActivity().
 */
public class VijayHostClickListener implements View.OnClickListener {
    public final StatusListFragment2 host;

    public VijayHostClickListener(StatusListFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // host.getActivity() is the Intent context and also the caller of startActivity.
        Intent i = new Intent(this.host.getActivity(), Category.class);
        i.putExtra("SER_CAT", "Vijay");
        this.host.getActivity().startActivity(i);
    }
}
