/*
 * Robolectric test that a no-fill callback on the ad listener logs under its tag and drops the
 * impression tracker.
 */
package com.sysafen.sdk.showAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdOguryAdListenerTest
{
    @Test
    public void noFillIsLoggedAndClearsTheImpression()
    {
        // Any non-null value shows that the callback clears it.
        AdOgury.impressionTracker = new Object();

        new AdOguryAdListener().onAdNotFound();

        assertEquals("onAdNotFound", ShadowLog.getLogsForTag("FGLSDK::AdOgury").get(0).msg);
        assertNull(AdOgury.impressionTracker);
    }
}
