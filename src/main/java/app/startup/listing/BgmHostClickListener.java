package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT set to "Bgm", using host.getActivity() as the Intent context.
 */
public class BgmHostClickListener implements View.OnClickListener {
    public final StatusListFragment host;

    public BgmHostClickListener(StatusListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // host.getActivity() is both the Intent's context and the caller of startActivity.
        Intent intent = new Intent(this.host.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Bgm");
        this.host.getActivity().startActivity(intent);
    }
}
