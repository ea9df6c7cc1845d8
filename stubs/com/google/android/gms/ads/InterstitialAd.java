/*
 * Stand-in for the ad SDK's InterstitialAd (no ad network can be had here): only the members
 * that MainActivity calls. A load succeeds at once; show only logs, as there is no ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.d("InterstitialAd", "stand-in interstitial shown: " + adUnitId);
	}
}
