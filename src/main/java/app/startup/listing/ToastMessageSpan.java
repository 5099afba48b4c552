/*
 * Clickable span that, on tap, shows a short Toast of the Spannable it was built with, taking the
 * context from the adapter's activity field.
 */
package app.startup.listing;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

public class ToastMessageSpan extends ClickableSpan {

    public final ImageStatusAdapter adapter;
    public final Spannable text;

    public ToastMessageSpan(ImageStatusAdapter adapter, Spannable text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        // The "" prefix converts the Spannable to a String by concatenation, so a null text would
        // appear as null.
        Toast.makeText(adapter.activity, "" + this.text, Toast.LENGTH_SHORT).show();
    }
}
