// Stand-in for the Mobile Ads SDK (an ad service, not served here): loadAd marks an ad loaded
// without any network, isLoaded() tells whether one is loaded, show() uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    /**
     * Set at once; the SDK loads asynchronously.
     */
    public void loadAd(AdRequest request) { loaded = true; }

    public boolean isLoaded() { return loaded; }

    public void show() { loaded = false; }
}
