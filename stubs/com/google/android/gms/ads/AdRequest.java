// Stand-in for the Mobile Ads SDK (an ad service, not served here): an ad request, built empty.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build() { return new AdRequest(); }
    }
}
