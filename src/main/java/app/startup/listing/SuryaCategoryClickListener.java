/*
 * Click handler that launches a new Category activity with the SER_CAT string extra set to
 * "Surya"; the held Category instance is both the Intent's context and the caller of
 * startActivity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class SuryaCategoryClickListener implements View.OnClickListener {
    public final Category category;

    public SuryaCategoryClickListener(tamil.video.statussong.ui.main.Category category) {
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(category, tamil.video.statussong.ui.main.Category.class);
        intent.putExtra("SER_CAT", "Surya");
        category.startActivity(intent);
    }
}
