/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk.achievement;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public class AchievementManager
{
    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {}
    public static void onNewIntent(Activity activity, Intent intent) {}
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public static boolean onBackPressed(Activity activity) { return false; }
}
