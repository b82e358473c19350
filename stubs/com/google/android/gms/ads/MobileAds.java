// Stand-in for the Mobile Ads SDK (an ad service, not served here): its start-up; initialize(...) starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds
{
    /**
     * The listener is never called here, unlike the SDK.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) { }
}
