/* Stand-in for the sysafen ad, reward and achievement SDK, which is not rebuilt here: no ads are
 * shown, so its calls do nothing and it consumes no back press. */
package com.sysafen.sdk.showAd;

public class AdOgury
{
    /** The impression being shown, if any, for AdsorbEvent. */
    public static Object impressionTracker;
}
