/*
 * Dialog button handler that dismisses the AlertDialog given at construction; the Play_Status
 * argument is accepted but not kept.
 */
package app.startup.listing;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import tamil.video.statussong.ui.main.Play_Status;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogClickListener(Play_Status status, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored dialog is dismissed, not the dialogInterface passed to this callback.
        dialog.dismiss();
    }
}
