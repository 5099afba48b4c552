/*
 * Click listener that starts another Category screen with SER_CAT "Comedy"; the Category it holds
 * is both the Intent context and the caller of startActivity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class ComedyListener implements View.OnClickListener {
    public final Category category;


    public ComedyListener(Category c) {
        category = c;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(category, Category.class);
        intent.putExtra("SER_CAT", "Comedy");

        category.startActivity(intent);
    }
}
