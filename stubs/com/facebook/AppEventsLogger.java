// Stand-in for the Facebook SDK's AppEventsLogger, an analytics service not served here with its
// dependencies: it writes the app's activation and deactivation to android.util.Log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	/**
	 * Sends no event to Facebook.
	 */
	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp: " + context.getClass().getSimpleName());
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivateApp: " + context.getClass().getSimpleName());
	}
}
