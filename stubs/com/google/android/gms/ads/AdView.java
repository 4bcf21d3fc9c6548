// Stand-in for Google Mobile Ads' banner AdView: an empty view; a request is logged with its ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private String adUnitId;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i(InterstitialAd.TAG, "banner requested: " + adUnitId);
	}
}
