package app.startup.listing;

import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

/**
 * Dismisses the progress dialog and flags the queued request that matches downloadId.
 */
public class CancelDownloadClickListener implements View.OnClickListener {
    public final Play_Status playStatus;

    public CancelDownloadClickListener(Play_Status ps) {
        this.playStatus = ps;
    }

    @Override
    public void onClick(View view) {
        // The dismiss happens first, so the dialog closes even if the check below throws.
        this.playStatus.dialog.dismiss();
        Play_Status ps = this.playStatus;
        c.d.a.j manager = ps.downloadManager;
        int downloadId = ps.downloadId;
        c.d.a.d_2 requestQueue = manager.a;
        // A null queue throws instead of silently skipping the cancel.
        if (requestQueue == null) {
            throw new IllegalStateException("cancel(...) called on a released ThinDownloadManager.");
        }
        // flag the running request with this id as cancelled
        synchronized (requestQueue.a) {
            for (c.d.a.c_2 request : requestQueue.a) {
                // Only the first request whose e equals downloadId gets i set; later matches are
                // left as they are.
                if (request.e == downloadId) {
                    request.i = true;
                    break;
                }
            }
        }
    }
}
