package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT set to "Friend", started from host.getActivity().
 */
public class FriendHostClickListener implements View.OnClickListener {
    public final StatusListFragment2 host;

    public FriendHostClickListener(StatusListFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // host.getActivity() is the Intent context and also the caller of startActivity.
        Intent intent = new Intent(this.host.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Friend");
        this.host.getActivity().startActivity(intent);
    }
}
