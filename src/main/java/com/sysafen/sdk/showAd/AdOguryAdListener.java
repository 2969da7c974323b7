/*
 * Handles callbacks from an io.presage ad request. A missing ad is reported to AdManage as a
 * failure and logged through AdsorbEvent with the current impression tracker, which is then
 * cleared. Found and closed events are only logged.
 */
package com.sysafen.sdk.showAd;

import android.util.Log;

import com.sysafen.sdk.AdsorbEvent;

import io.presage.utils.IADHandler;

final class AdOguryAdListener implements IADHandler
{
	public void onAdNotFound()
	{
		Log.i("FGLSDK::AdOgury", "onAdNotFound");
		AdManage.adFailed(AdShowBase.adActivity, "ogury");
		
		AdsorbEvent.logEvent(AdOgury.impressionTracker, "ad_display_fail", "No fill");	
		AdOgury.impressionTracker = null;
	}

	public void onAdFound()
	{
		Log.i("FGLSDK::AdOgury", "ad found");
	}

	public void onAdClosed()
	{
		Log.i("FGLSDK::AdOgury", "ad closed");
	}
}
