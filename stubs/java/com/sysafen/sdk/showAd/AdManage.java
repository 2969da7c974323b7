/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk.showAd;

import android.app.Activity;
import android.util.Log;

public class AdManage
{
    public static void adFailed(Activity activity, String network)
    {
        Log.i("FGLSDK::AdManage", "ad failed: " + network);
    }
}
