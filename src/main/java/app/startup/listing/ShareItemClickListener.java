/*
 * Per-row click handler that marks the adapter's action as "SHARE" and starts a download of the
 * link of the item at the captured position.
 */
package app.startup.listing;

import android.view.View;

public class ShareItemClickListener implements View.OnClickListener {
    public final ImageStatusAdapter adapter;
    public final int position;

    public ShareItemClickListener(ImageStatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // action is assigned before startDownload so that call runs with "SHARE".
        adapter.action = "SHARE";
        adapter.startDownload(this.adapter.items.get(this.position).link);
    }
}
