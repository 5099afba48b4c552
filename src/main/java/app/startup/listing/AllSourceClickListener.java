/*
 * Click handler that sets the Play_Status share target to "ALL" and then calls startDownload, so
 * that call runs with the new value already in place.
 */
package app.startup.listing;

import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

public class AllSourceClickListener implements View.OnClickListener {
    public final Play_Status playStatus;

    public AllSourceClickListener(Play_Status ps) {
        this.playStatus = ps;
    }

    @Override
    public void onClick(View view) {
        playStatus.sharePackage = "ALL";
        playStatus.startDownload();
    }
}
