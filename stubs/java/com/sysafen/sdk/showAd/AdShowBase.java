/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk.showAd;

import android.app.Activity;

public class AdShowBase
{
    public static Activity adActivity;
}
