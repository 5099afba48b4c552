/*
 * Click handler that sets the Play_Status share target to the literal string "NULL", not a null
 * reference, and then calls startDownload.
 */
package app.startup.listing;

import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

public class ResetSourceClickListener implements View.OnClickListener {
    public final Play_Status playStatus;

    public ResetSourceClickListener(Play_Status ps) {
        this.playStatus = ps;
    }

    @Override
    public void onClick(View view) {
        playStatus.sharePackage = "NULL";
        playStatus.startDownload();
    }
}
