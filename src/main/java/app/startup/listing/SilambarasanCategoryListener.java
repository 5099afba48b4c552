package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

/**
 * Opens the Category screen with SER_CAT "Silambarsan", spelled exactly as sent, using host.getActivity() as
 * context and starter.
 */
public class SilambarasanCategoryListener implements View.OnClickListener {

        public final StatusListFragment2 host;

        public SilambarasanCategoryListener(StatusListFragment2 host) {
            this.host = host;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(host.getActivity(), Category.class);
            intent.putExtra("SER_CAT", "Silambarsan");
            host.getActivity().startActivity(intent);
        }
}
