/*
 * Click handler that starts the Category activity for one fixed category key, using the activity
 * of the fragment it was given as both the Intent context and the launcher.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class AjithCategoryListener2 implements View.OnClickListener {

    public final StatusListFragment statusHost;

    public AjithCategoryListener2(StatusListFragment fragment) { statusHost = fragment; }

    @Override
    public void onClick(View v) {
        // Opens Category with SER_CAT "Ajith". The host is StatusListFragment, the status
        // list.
        Intent intent = new Intent(statusHost.getActivity(), Category.class);
        intent.putExtra("SER_CAT", "Ajith");
        // getActivity() is used without a null check, so the click has to arrive while the
        // fragment is attached.
        statusHost.getActivity().startActivity(intent);
    }
}
