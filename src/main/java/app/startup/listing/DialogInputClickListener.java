/*
 * Dialog button handler that zeroes the Play_Status retry counter and then sends the text typed
 * into the EditText as a report.
 */
package app.startup.listing;

import android.content.DialogInterface;
import android.widget.EditText;

import tamil.video.statussong.ui.main.Play_Status;

public class DialogInputClickListener implements DialogInterface.OnClickListener {

    public final Play_Status status;
    public final EditText input;

    public DialogInputClickListener(Play_Status status, EditText input) {
        this.status = status;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        status.retryCount = 0;
        // Concatenating with "" turns the Editable from getText into a String before it is passed
        // on.
        status.sendReport(this.input.getText()+"");
    }
}
