/*
 * Click listener that starts another Category screen with SER_CAT "Vijay"; the Category it holds
 * is both the Intent context and the caller of startActivity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class VijayListener implements View.OnClickListener {
    public final Category category;


    public VijayListener(Category c) {
        category = c;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(category, Category.class);
        intent.putExtra("SER_CAT", "Vijay");

        category.startActivity(intent);
    }
}
