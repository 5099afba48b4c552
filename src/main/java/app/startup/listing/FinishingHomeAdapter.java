/*
 * Shows VideoItem entries as recycle_home rows. Each row gets the Tamil title, the plain title
 * and, when the image value starts with "http", a Glide thumbnail loaded from the string form of
 * NetUtil.toUri's result. Taps go to a FinishingHomeItemClickListener holding the row's position,
 * which opens Play_Status and then finishes the hosting activity. The adapter reads the caller's
 * list itself, not a copy, so edits to that list reach the rows once the RecyclerView is notified.
 */
package app.startup.listing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import java.net.URI;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tamil.video.statussong.R;

public class FinishingHomeAdapter extends RecyclerView.Adapter {

    public final ArrayList<VideoItem> items;
    public final Activity activity;

    public FinishingHomeAdapter(ArrayList<VideoItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        // The activity must be non-null here because its preferences are read; the LANGUAGE flag
        // defaults to true when unset.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
        boolean isTamil = sharedPreferences.getBoolean("LANGUAGE", true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_home, viewGroup, false);
        return new FinishingHomeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FinishingHomeHolder holder = (FinishingHomeHolder) viewHolder;

        // Rows without an "http" image show their titles and no picture.
        holder.title.setText(items.get(i).titleTamil);
        holder.subtitle.setText(items.get(i).title);
        // A null activity, a null image or a value such as "img/a.png" falls to the else branch.
        if (activity != null && items.get(i).image != null && items.get(i).image.startsWith("http")) {

            String url = items.get(i).image;

            URI uri = NetUtil.toUri(url);

            Glide
                    .with(activity)
                    .load(uri.toString())
                    .into(holder.thumbnail);

        } else {
            // Holders are recycled, so this drops the picture or pending load left by the row that
            // used this holder before.
            Glide.with(holder.thumbnail).clear(holder.thumbnail);
        }

        // The position is fixed at bind time, and each bind replaces the container's previous
        // listener.
        holder.container.setOnClickListener(new FinishingHomeItemClickListener(this, i));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FinishingHomeHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        public ImageView thumbnail;
        public LinearLayout container;

        public FinishingHomeHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txt_1);
            subtitle = itemView.findViewById(R.id.txt_2);

            thumbnail = itemView.findViewById(R.id.img);

            container = itemView.findViewById(R.id.main_layout);

        }
    }
}
