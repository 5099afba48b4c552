/*
 * Shares the title of the adapter item at the position fixed at construction as a plain-text
 * ACTION_SEND intent, started through the adapter's activity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

/**
 * Shares the text of the item at the captured position as plain text.
 */
public class TextShareClickListener implements View.OnClickListener {

    public final TextStatusAdapter adapter;
    /**
     * The item is looked up by this index only when clicked, so the shared text is whatever the
     * list holds at this position at that time.
     */
    public final int position;

    public TextShareClickListener(TextStatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.adapter.items.get(this.position).title);
        adapter.activity.startActivity(shareIntent);
    }
}
