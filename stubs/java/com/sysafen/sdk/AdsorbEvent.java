/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk;

import android.util.Log;

public class AdsorbEvent
{
    public static void logEvent(Object tracker, String event, String detail)
    {
        Log.i("FGLSDK::AdsorbEvent", event + ": " + detail);
    }
}
