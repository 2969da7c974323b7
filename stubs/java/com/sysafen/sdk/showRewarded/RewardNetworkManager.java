/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk.showRewarded;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public class RewardNetworkManager
{
    public static void onCreateStatic(Activity activity) {}
    public static void onResumeStatic(Activity activity) {}
    public static void onPauseStatic(Activity activity) {}
    public static void onConfigurationChangedStatic(Activity activity, Configuration newConfig) {}
    public static void onActivityResultStatic(Activity activity, int requestCode, int resultCode, Intent data) {}
    public static boolean onBackPressedStatic(Activity activity) { return false; }
}
