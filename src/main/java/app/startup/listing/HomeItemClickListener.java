/*
 * Starts Play_Status for the item at the stored position, with title, title_tamil, image and video
 * extras. The current activity stays open beneath the player. The tap is ignored when the adapter
 * has no activity.
 */
package app.startup.listing;

import android.content.Intent;
import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

public class HomeItemClickListener implements View.OnClickListener {

        public final HomeAdapter adapter;
        public final int position;

        public HomeItemClickListener(HomeAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (adapter.activity != null) {
                Intent intent = new Intent(adapter.activity, Play_Status.class);
                intent.putExtra("title", adapter.items.get(position).title);
                intent.putExtra("title_tamil", adapter.items.get(position).titleTamil);
                intent.putExtra("image", adapter.items.get(position).image);
                intent.putExtra("video", adapter.items.get(position).video);
                adapter.activity.startActivity(intent);
            }
        }
}
