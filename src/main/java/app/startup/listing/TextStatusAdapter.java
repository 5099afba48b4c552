/*
 * Lists StatusTitle entries as recycle_text_status_row rows, showing each title in the text view.
 * Each share view gets a TextShareClickListener that holds the row's position. The adapter reads
 * the caller's list directly, and the row count always equals that list's size.
 */
package app.startup.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tamil.video.statussong.R;

public class TextStatusAdapter extends RecyclerView.Adapter {

    public final ArrayList<StatusTitle> items;
    public final Activity activity;

    public TextStatusAdapter(ArrayList<StatusTitle> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_text_status_row, viewGroup, false);
        return new TextStatusHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TextStatusHolder holder = (TextStatusHolder) viewHolder;
        holder.title.setText(items.get(i).title);
        // Each bind replaces the share view's listener, so a recycled row always carries the
        // position it is currently bound to.
        holder.shareButton.setOnClickListener(new TextShareClickListener(this, i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TextStatusHolder extends RecyclerView.ViewHolder {
        public ImageView shareButton;
        public TextView title;

        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        public TextStatusHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            LinearLayout mainLayout = itemView.findViewById(R.id.main_layout);
            shareButton = itemView.findViewById(R.id.share_layout);
            ImageView image = itemView.findViewById(R.id.download_layout);
        }
    }
}
