/*
 * Checks the start of the app: the launcher opens the splash with hidden bars, the default
 * preferences count each start under "Jigsaw", the start interstitial and the feed are requested,
 * and the splash hands over to FirstScreen. It also checks the alternate ad units taken on some
 * starts, and that back closes the splash without the menu following.
 */
package com.galtevio.kidsjigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAppTest extends AppTestBase {

	private static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startShowsTheSplashThenTheMainMenu() throws Exception {
		AllServices.URL_GET_NEW_GAME = serveFeed() + "games.json";

		Activity splash = startApp();

		assertTrue(splash instanceof SplashScreenActivity);
		// Only the two hiding flags are compared; other flags may be set alongside them.
		int bars = splash.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				bars & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		// The counter is 1 after the first start and 2 after the next.
		assertEquals(1, settings().getInt("Jigsaw", 0));
		assertTrue(log("Ads").contains("interstitial requested: " + AllServices.START_INTERSTITIAL_AD_ID));
		assertTrue(feedRequests.contains("games.json"));

		Intent next = awaitSplashEnd(splash);
		assertEquals(FirstScreen.class.getName(), next.getComponent().getClassName());

		startApp();
		assertEquals(2, settings().getInt("Jigsaw", 0));
	}

	@Test
	public void everyFifthStartTakesTheAlternateAdUnits() throws Exception {
		String defaultStartAd = AllServices.START_INTERSTITIAL_AD_ID;
		String defaultAd = AllServices.INTERSTITIAL_AD_ID;
		String defaultBanner = AllServices.BANNER_AD_ID;

		// With the count at 5 the next start keeps the defaults; at 9, whose next start is the
		// tenth, all three ids switch.
		settings().edit().putInt("Jigsaw", 5).commit();
		startApp();
		assertEquals(defaultStartAd, AllServices.START_INTERSTITIAL_AD_ID);

		settings().edit().putInt("Jigsaw", 9).commit();
		startApp();
		assertEquals("YOUR_START_INTERSTITIAL_AD_UNIT_ID", AllServices.START_INTERSTITIAL_AD_ID);
		assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", AllServices.INTERSTITIAL_AD_ID);
		assertEquals("YOUR_BANNER_AD_UNIT_ID", AllServices.BANNER_AD_ID);
		assertNotEquals(defaultAd, AllServices.INTERSTITIAL_AD_ID);
		assertNotEquals(defaultBanner, AllServices.BANNER_AD_ID);
		assertTrue(log("Ads").contains("interstitial requested: YOUR_START_INTERSTITIAL_AD_UNIT_ID"));
	}

	@Test
	public void backOnTheSplashClosesIt() throws Exception {
		Activity splash = startApp();

		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertTrue(splash.isFinishing());
		// Sleeps past the splash's own time, so a late menu start would be recorded.
		Thread.sleep(((SplashScreenActivity) splash).splashTime + 500);
		assertNull("the main menu opened after back", shadowOf(splash).getNextStartedActivity());
	}
}
