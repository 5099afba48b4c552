/*
 * Click handler that starts the Category activity with SER_CAT set to "Dhanush", launched from the
 * activity of the StatusListFragment passed to its constructor, which must still be attached.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class DhanushCategoryListener2 implements View.OnClickListener {

    public final StatusListFragment statusHost;

    public DhanushCategoryListener2(StatusListFragment fragment) { statusHost = fragment; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(statusHost.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Dhanush");
        statusHost.getActivity().startActivity(intent);
    }
}
