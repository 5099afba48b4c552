/*
 * Click listener that starts another Category screen with SER_CAT "Friend"; the Category it holds
 * is both the Intent context and the caller of startActivity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Category;

public class FriendListener implements View.OnClickListener {
    public final Category category;


    public FriendListener(Category c) {
        category = c;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(category, Category.class);
        intent.putExtra("SER_CAT", "Friend");

        category.startActivity(intent);
    }
}
