/*
 * Shows the splash layout for up to 3200 ms while the ads and the offered-game list start loading,
 * then opens the main menu. A launch counter in shared preferences rises on each creation and
 * switches the ad unit IDs on every fifth launch. A background thread waits in 100 ms steps and
 * then opens FirstScreen with checkAd set, unless back was pressed, which finishes the activity
 * and clears active.
 */
package com.galtevio.kidsjigsaw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

public class SplashScreenActivity extends Activity {
	
	/**
	 * Set right before opening FirstScreen, which reads it and clears it after showing the start
	 * interstitial.
	 */
	public static Boolean checkAd = false;
	
	// Splash display time, in milliseconds
    protected boolean active = true;
    /**
     * Wait budget in milliseconds, spent in 100 ms steps, so at most 32 sleeps; active going false
     * ends the loop early.
     */
    protected int splashTime = 3200;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AllServices.HideSystemBar(this);

        setContentView(R.layout.splash_screen);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The first launch stores 1, and later launches add one. apply() updates the in-memory
		// preferences at once, so the read below sees the new count.
		if(settings.getInt("Jigsaw", 0) == 0){
			final SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("Jigsaw", 1);
	    	editor.apply();
		}
		else{
			final SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("Jigsaw", settings.getInt("Jigsaw", 0) + 1);
	    	editor.apply();
		}
		
		// True on launches 5, 10, 15 and so on.
		if(settings.getInt("Jigsaw", 0) > 1 && settings.getInt("Jigsaw", 0) % 5 == 0){
			AllServices.START_INTERSTITIAL_AD_ID = "YOUR_START_INTERSTITIAL_AD_UNIT_ID";
			AllServices.INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
			AllServices.BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
		}

        AllServices.LoadStartInterstitialAd(getBaseContext());
    	new AllServices.TaskGetNewGame().execute("");

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while(active && (waited < splashTime)) {
                        sleep(100);
                        if (active) {
                            waited += 100;
                        }
                    }
                } 
                catch (Exception e) {
                	e.toString();
                } 
                finally {
                	// The finally block runs even after an exception; after back is pressed
                	// isFinishing is true, so the menu is not opened.
                	if (!isFinishing()) {
                	checkAd = true;
                	Intent mainIntent = new Intent(getApplicationContext(), FirstScreen.class);
                    startActivity(mainIntent);
                    finish();
                	}
                }
            }
        };
        splashThread.start();

    }

    @Override
    public void onBackPressed() {
        finish();
        // Ends the wait loop at its next check, and the earlier finish() makes the thread skip
        // opening the menu.
        active = false;
        System.gc();
    }
}
