// Stand-in for the Mobile Ads SDK (an ad service, not served here): its init listener, under the SDK's shrunk name.
package b.b.b.a.a.u;

public interface c { }
