/*
 * Click handler that opens another Category screen with SER_CAT set to "Sad", using the held
 * Category activity as the Intent context and to start it.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class SadCategoryClickListener implements View.OnClickListener {
    public final Category category;

    public SadCategoryClickListener(Category category) {
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(category, Category.class);
        intent.putExtra("SER_CAT", "Sad");
        category.startActivity(intent);
    }
}
