/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FGLReceiver
{
    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public static boolean onBackPressed(Activity activity) { return false; }

    /** Takes an SDK intent in-process instead of as a broadcast. */
    public static void emulateReceive(Context context, Intent intent) {}
}
