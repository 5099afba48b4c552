/*
 * Launches another Category screen from an existing Category activity with SER_CAT "Devotional".
 * The calling activity is both the Intent's context and the starter, and it is not finished here,
 * so it stays beneath the new screen.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class DevotionalCategoryListener implements View.OnClickListener {

        public final Category category;

        public DevotionalCategoryListener(Category category) {
            this.category = category;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(category, Category.class);
            intent.putExtra("SER_CAT", "Devotional");
            category.startActivity(intent);
        }
}
