/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk;

import android.app.Activity;

public class PostitialManager
{
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
}
