// Stand-in for Google Analytics' Tracker: each hit is written to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Logs just type, category and action; the library sends all.
	 */
	public void send(Map<String, String> hit) {
		Log.i(GoogleAnalytics.TAG, trackingId + " " + hit.get(HitBuilders.TYPE) + ": screen=" + screenName
				+ " category=" + hit.get(HitBuilders.CATEGORY) + " action=" + hit.get(HitBuilders.ACTION));
	}
}
