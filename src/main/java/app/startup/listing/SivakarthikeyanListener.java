/*
 * Click listener that starts another Category activity with SER_CAT "Sivakarthikeyan"; the
 * Category kept in fragment is both the Intent context and the caller of startActivity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class SivakarthikeyanListener implements View.OnClickListener {
    public final Category fragment;


    public SivakarthikeyanListener(Category c) {
        fragment = c;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment, Category.class);
        intent.putExtra("SER_CAT", "Sivakarthikeyan");

        fragment.startActivity(intent);
    }
}
