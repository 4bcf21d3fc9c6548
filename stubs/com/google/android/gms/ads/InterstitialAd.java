// Stand-in for Google Mobile Ads' InterstitialAd: no ad server is asked. A request is logged with its
// ad unit id, the ad counts as loaded after loadAd, and show() logs that it was shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	static final String TAG = "Ads";

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "interstitial requested: " + adUnitId);
		// Loaded at once; the SDK loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i(TAG, "interstitial shown: " + adUnitId);
		loaded = false;
	}
}
