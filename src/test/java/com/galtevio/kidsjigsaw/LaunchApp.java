package com.galtevio.kidsjigsaw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric from the manifest's launcher activity, as a user would, and shows where it
 * got to: mvn -q test -Dtest=LaunchApp [-Dfeed.url=URL of the offered-games feed]
 */
public class LaunchApp extends AppTestBase {

	@Test
	public void launch() throws Exception {
		// Prints the app's log to the console.
		ShadowLog.stream = System.out;
		// Without -Dfeed.url, the app's own feed setting is used.
		AllServices.URL_GET_NEW_GAME = System.getProperty("feed.url", AllServices.URL_GET_NEW_GAME);

		Activity splash = startApp();
		System.out.println("Started " + splash.getClass().getSimpleName() + " from the launcher");
		Intent next = awaitSplashEnd(splash);
		FirstScreen menu = Robolectric.buildActivity(FirstScreen.class, next).setup().get();
		idle(2);

		StringBuilder buttons = new StringBuilder();
		for (int id : MENU_BUTTONS) {
			if (menu.findViewById(id).getVisibility() == View.VISIBLE) {
				buttons.append(' ').append(menu.getResources().getResourceEntryName(id));
			}
		}
		// A hidden gallery counts as zero offered games, whatever its adapter holds.
		Gallery gallery = (Gallery) menu.findViewById(R.id.gallery);
		System.out.println("Now showing " + menu.getClass().getSimpleName() + ", the main menu; buttons shown:" + buttons
				+ "; offered games in the gallery: "
				+ (gallery.getVisibility() == View.VISIBLE ? gallery.getAdapter().getCount() : 0));
	}
}
