/*
 * A StatusListFragment2 tap handler for the "Sethupathi" category; every tap builds and starts a
 * new Intent.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Sethupathi", using host.getActivity() as context and starter.
 */
public class SethupathiCategoryListener implements View.OnClickListener {

        public final StatusListFragment2 host;

        public SethupathiCategoryListener(StatusListFragment2 host) {
            this.host = host;
        }

        @Override
        public void onClick(View view) {
            // The activity comes from the fragment when the tap happens, not when the listener is
            // created.
            Intent intent = new Intent(host.getActivity(), Category.class);
            intent.putExtra("SER_CAT", "Sethupathi");
            host.getActivity().startActivity(intent);
        }
}
