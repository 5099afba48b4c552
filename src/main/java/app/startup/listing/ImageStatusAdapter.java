/*
 * Lists ImageStatusItem rows, each with a thumbnail loaded from its link and text in which "http"
 * runs and "#" runs become blue clickable spans. Each row's share and download buttons get
 * listeners that hold its position. startDownload shows a progress dialog and runs
 * ImageDownloadTask, which saves the URL to a fixed file on a worker thread. Back on the main
 * thread, the task dismisses the dialog, has the media scanner index the file, and then either
 * shares it through a FileProvider URI or shows a toast. The public action field decides which of
 * the two happens.
 */
package app.startup.listing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import tamil.video.statussong.R;

public class ImageStatusAdapter extends RecyclerView.Adapter {

    private static final String TAG = "TVSTATUS";

    public final ArrayList<ImageStatusItem> items;
    public final Activity activity;
    /**
     * Set by startDownload and dismissed by whichever task's onPostExecute runs next; the
     * dismissed dialog is the one the field refers to at that moment.
     */
    public AlertDialog progressDialog;
    /**
     * Read only in onPostExecute: any value containing "SHARE" sends the file out, and anything
     * else, including this empty default, just announces the download.
     */
    public String action = "";

    public ImageStatusAdapter(ArrayList<ImageStatusItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_image_status_row, viewGroup, false);
        return new ImageStatusHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ImageStatusHolder holder = (ImageStatusHolder) viewHolder;

        // Rows whose link is null or not "http"-prefixed show no picture and their plain text.
        if (activity != null && items.get(i).link != null && items.get(i).link.startsWith("http")) {

            String url = items.get(i).link;

            URI uri = NetUtil.toUri(url);

            Glide
                    .with(activity)
                    .load(uri.toString())
                    .into(holder.thumbnail);

            // LinkMovementMethod delivers taps on the text to the clickable spans built below.
            holder.text.setClickable(true);
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());

            String text = items.get(i).text;

            Object clickableSpan = null;

            // The parsed result is not used; the spans are built on the raw text
            Html.fromHtml(text);

            // The spans are laid over the raw text, so every index found below is a position in
            // that text.
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);


            // Declared outside both loops because each loop's update expression resumes its search
            // from lastIndex.
            int lastIndex;
            for (int index = spanTxt.toString().indexOf("http"); index >= 0; index = spanTxt.toString().indexOf("http", lastIndex)) {
                lastIndex = spanTxt.toString().indexOf(" ", index + 1);
                final int lastIndex2 = spanTxt.toString().indexOf("\n", index + 1);
                if (lastIndex < 0) {
                    lastIndex = spanTxt.toString().length();
                }
                // A found newline is always at index+1 or later, so the > 0 test is the same as
                // "found".
                if (lastIndex2 > 0 && lastIndex > lastIndex2) {
                    lastIndex = lastIndex2;
                }

                final String val = spanTxt.toString().substring(index, lastIndex);

                SpannableString tmp = new SpannableString(val);

                // The span receives its own SpannableString copy of the matched run.
                clickableSpan = new ToastClickableSpan(this, tmp);
                spanTxt.setSpan(clickableSpan, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Make link text color in blue
                ForegroundColorSpan foreColoredSpanBlue = new ForegroundColorSpan(Color.BLUE);
                // The colour span covers the same [index, lastIndex) range as the clickable span.
                spanTxt.setSpan(foreColoredSpanBlue, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A tag ends only at a space or at the end of the text. "#love #song" gives [0,5) and
            // [6,11), while "#a\n#b" becomes one span over all five characters, because the search
            // resumes past the second "#".
            for (int index = spanTxt.toString().indexOf("#"); index >= 0; index = spanTxt.toString().indexOf("#", lastIndex)) {
                lastIndex = spanTxt.toString().indexOf(" ", index + 1);
                if (lastIndex < 0) {
                    lastIndex = spanTxt.toString().length();
                }
                final String val = spanTxt.toString().substring(index, lastIndex);
                SpannableString tmp = new SpannableString(val);
                clickableSpan = new ToastMessageSpan(this, tmp);
                spanTxt.setSpan(clickableSpan, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Make link text color in blue
                ForegroundColorSpan foreColoredSpanBlue = new ForegroundColorSpan(Color.BLUE);
                spanTxt.setSpan(foreColoredSpanBlue, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.text.setText(spanTxt);
            // ClickableSpan taps are delivered only while LinkMovementMethod is the TextView's
            // movement method.
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            // The thumbnail is cleared for this recycled holder, and the plain text replaces any
            // spans set by an earlier bind.
            Glide.with(holder.thumbnail).clear(holder.thumbnail);
            holder.text.setText(items.get(i).text);
        }

        // Both listeners keep the bind-time position; each bind replaces the earlier ones.
        holder.shareButton.setOnClickListener(new ShareItemClickListener(this, i));
        holder.downloadButton.setOnClickListener(new DownloadItemClickListener(this, i));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageStatusHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, shareButton, downloadButton;
        public TextView text;

        public ImageStatusHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.img);
            text = itemView.findViewById(R.id.text);

            LinearLayout mainLayout = itemView.findViewById(R.id.main_layout);
            shareButton = itemView.findViewById(R.id.share_layout);
            downloadButton = itemView.findViewById(R.id.download_layout);

        }
    }

    /**
     * Must be called on the main thread, because it shows a dialog and AsyncTask.execute must
     * start from the UI thread.
     */
    public void startDownload(String imageUrl) {
        Log.d(TAG, "starting download");
        // The content root only supplies layout parameters; with attachToRoot false the dialog
        // view is not added to it.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        //then we will inflate the custom dialog layout
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.download_dialog, viewGroup, false);
        //Now we need a dialog builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        //finally creating the dialog and displaying it
        progressDialog = builder.create();
        progressDialog.show();
        // The dialog stays up until the task's onPostExecute dismisses it.
        new ImageDownloadTask(imageUrl).execute();
        Log.d(TAG, "starting...");
    }

    /**
     * doInBackground fills file on a worker thread, and onPostExecute reads it on the main thread;
     * file is the only result passed between them.
     */
    public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
        public String url;
        /**
         * Stays null unless a 200 response with a stream arrives, and is set back to null on any
         * exception.
         */
        public File file = null;

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (file != null) {
                Log.d(TAG, file.getAbsolutePath());
                Log.d(TAG, "" + file.length());
            }

            // Scanning and sharing happen only when a file was written and still exists.
            if (file != null && file.exists()) {
                try {
                    // Asks the media scanner to index the saved file; failures here are ignored so
                    // the share or toast still follows.
                    MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                } catch (Exception e) {
                }
                if (action.contains("SHARE")) {

                    try {
                        if (!file.exists()) {
                            Toast.makeText(activity, "Media Not Exists in SD card...", Toast.LENGTH_LONG).show();
                        } else {
                            // The authority must match a FileProvider declared by the app whose
                            // paths cover this directory; otherwise getUriForFile throws, and the
                            // catch below logs it.
                            String AUTHORITY = activity.getPackageName() + ".file_tamilstatus_share_provider";
                            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
                            Intent whatsappIntent = new Intent();
                            whatsappIntent.setAction(Intent.ACTION_SEND);
                            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            whatsappIntent.setType("image/*");
                            // The receiving app can read the content URI only because of this
                            // grant.
                            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(whatsappIntent);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "" + e);
                    }

                } else {
                    Toast.makeText(activity, "Downloaded...", Toast.LENGTH_SHORT).show();
                }
            }

        }

        public ImageDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {

                Log.d(TAG, "starting do backgound");

                URL ur = new URL(url);

                HttpURLConnection c = (HttpURLConnection) ur.openConnection();
                // Any other status leaves file null, so onPostExecute only dismisses the dialog.
                if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //Read File from the url


                    InputStream mInputStream = c.getInputStream();

                    if (mInputStream != null) {

                        // The name depends on the suffix: a ".webp" URL is saved as image.jpg and
                        // any other as image.gif. The first external media directory is used when
                        // one exists, otherwise the app's files directory. Each download
                        // overwrites the last file with the same name.
                        if (url.endsWith(".webp")) {
                            //Create File on Device
                            file = new File(activity.getExternalMediaDirs().length > 0 ? activity.getExternalMediaDirs()[0] + "/image.jpg" : activity.getFilesDir() + "/image.jpg");
                        } else {
                            //Create File on Device
                            file = new File(activity.getExternalMediaDirs().length > 0 ? activity.getExternalMediaDirs()[0] + "/image.gif" : activity.getFilesDir() + "/image.gif");
                        }
                        // A FileOutputStream opened without append truncates any earlier file at
                        // this path.
                        OutputStream output = new FileOutputStream(file);
                        Log.d(TAG, file.getAbsolutePath());
                        Log.d(TAG, "" + file.length());

                        // Buffer for the file data
                        byte[] buffer = new byte[4 * 1024];

                        int bytesRead = 0;

                        // read returns -1 at end of stream; each chunk is written for exactly
                        // bytesRead bytes, at most 4096.
                        while ((bytesRead = mInputStream.read(buffer)) != -1) {

                            // Checked once per chunk. After a cancel, AsyncTask calls onCancelled
                            // instead of onPostExecute, so the partial file is neither scanned nor
                            // shared.
                            if (isCancelled()) {
                                mInputStream.close();
                                return null;
                            }

                            output.write(buffer, 0, bytesRead);

                        }

                        // Closing the output flushes the last chunk before onPostExecute reads the
                        // file.
                        output.close();

                        mInputStream.close();

                        Log.d(TAG, "end");

                    }
                }
            } catch (Exception e) {
                // Errors are only logged; onPostExecute still runs and dismisses the dialog, and with
                // no file it neither shares nor announces a partial download.
                Log.d(TAG, "" + e);
                file = null;
            }

            return null;
        }
    }
}
