// Stand-in for the Mobile Ads SDK (an ad service, not served here): its start-up, under the SDK's shrunk name;
// a(...) starts nothing.
package b.b.b.a.e.a;

import android.content.Context;

import b.b.b.a.a.u.c;

public class te2
{
    private static final te2 instance = new te2();

    public static te2 b() { return instance; }

    public void a(Context context, String appId, c listener) { }
}
