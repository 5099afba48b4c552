// Stand-in for the ad SDK: callbacks from an AdView; only clicks are reported.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }
}
