/*
 * Click handler that starts the Category activity for a fixed category, launched from the activity
 * of the StatusListFragment it holds.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class SilambarasanCategoryListener2 implements View.OnClickListener {

    public final StatusListFragment statusHost;

    public SilambarasanCategoryListener2(StatusListFragment fragment) { statusHost = fragment; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(statusHost.getActivity(), Category.class);
        // The key sent is spelled "Silambarsan", unlike the class name; the Category screen
        // receives exactly this string.
        intent.putExtra("SER_CAT", "Silambarsan");
        statusHost.getActivity().startActivity(intent);
    }
}
