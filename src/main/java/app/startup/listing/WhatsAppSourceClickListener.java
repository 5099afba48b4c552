/*
 * Click handler that sets the Play_Status share target to the package name "com.whatsapp" and then
 * calls startDownload with that target in place.
 */
package app.startup.listing;

import android.view.View;

import tamil.video.statussong.ui.main.Play_Status;

public class WhatsAppSourceClickListener implements View.OnClickListener {
    public final Play_Status playStatus;

    public WhatsAppSourceClickListener(Play_Status ps) {
        this.playStatus = ps;
    }

    @Override
    public void onClick(View view) {
        playStatus.sharePackage = "com.whatsapp";
        playStatus.startDownload();
    }
}
