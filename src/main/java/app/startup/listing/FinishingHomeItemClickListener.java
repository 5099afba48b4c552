/*
 * Opens Play_Status for the row at the stored position, copying its title, title_tamil, image and
 * video into extras. It then finishes the current activity, so that activity is not left beneath
 * the player.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

public class FinishingHomeItemClickListener implements View.OnClickListener {

        public final FinishingHomeAdapter adapter;
        public final int position;

        public FinishingHomeItemClickListener(FinishingHomeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Without an activity the tap does nothing.
            if (adapter.activity != null) {
                Intent intent = new Intent(adapter.activity, Play_Status.class);
                intent.putExtra("title", adapter.items.get(position).title);
                intent.putExtra("title_tamil", adapter.items.get(position).titleTamil);
                intent.putExtra("image", adapter.items.get(position).image);
                intent.putExtra("video", adapter.items.get(position).video);
                adapter.activity.startActivity(intent);
                adapter.activity.finish();
            }
        }
}
