// Stand-in for the Mobile Ads SDK (an ad service, not served here): the state the start-up ends in.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap method.
 */
public interface InitializationStatus { }
