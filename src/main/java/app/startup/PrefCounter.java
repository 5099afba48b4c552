/*
 * Ad listener that, on each ad click, increments an int kept in a private preference file where
 * prefName is both the file name and the key.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.ads.AdListener;

/**
 * Counts ad clicks in a private preference file whose name is also the key that holds the count.
 */
public final class PrefCounter extends AdListener {
    public final Activity activity;
    public final String prefName;


    public PrefCounter(Activity activity, String prefName) {
        super();

        this.activity = activity;
        this.prefName = prefName;
    }


    @Override
    public void onAdClicked() {
        // Clicks are counted only on API 24 (N) and above; on older versions the callback does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            // The count starts at 0 when the key is missing, and count + 1 is saved with apply(),
            // which writes asynchronously.
            int count = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(prefName, 0);
            editor.putInt(prefName, count + 1);
            editor.apply();
        }

    }
}
