package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Vijay", using host.getActivity() as context and starter.
 */
public class VijayCategoryListener implements View.OnClickListener {

        public final StatusListFragment host;

        public VijayCategoryListener(StatusListFragment host) {
            this.host = host;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(host.getActivity(), Category.class);
            intent.putExtra("SER_CAT", "Vijay");
            host.getActivity().startActivity(intent);
        }
    }
