package app.startup.listing;

import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

/**
 * Dismisses the progress dialog and cancels the download that matches downloadId.
 */
public class CancelDownloadClickListener implements View.OnClickListener {
    public final Play_Status playStatus;

    public CancelDownloadClickListener(Play_Status ps) {
        this.playStatus = ps;
    }

    @Override
    public void onClick(View view) {
        // The dismiss happens first, so the dialog closes even if the cancel below throws.
        this.playStatus.dialog.dismiss();
        playStatus.downloadManager.cancel(playStatus.downloadId);
    }
}
