/*
 * Drives FirstScreen and its quit dialog, checking the intents, dialogs and analytics or ad log
 * lines that each action produces. Tests that need offered games point AllServices at the local
 * feed before opening the menu, so TaskGetNewGame runs against known data. Results come from
 * Robolectric's record of started activities and dialogs, and from log text per tag.
 */
package com.galtevio.kidsjigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

public class MenuTest extends AppTestBase {

	/** Taps each slide of the quit dialog, and returns the links they opened. */
	private static Set<String> tapEachSlide(FirstScreen menu, SliderLayout slider) {
		// A set, so the comparison ignores slide order.
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < slider.getChildCount(); i++) {
			opened.add(click(menu, slider.getChildAt(i)).getDataString());
		}
		return opened;
	}

	@Test
	public void mainMenuOpensAfterTheSplash() throws Exception {
		FirstScreen menu = openMenu();

		for (int id : MENU_BUTTONS) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, menu.findViewById(R.id.logo).getVisibility());
		assertTrue(log("GoogleAnalytics").contains("screenview: screen=Main Menu Screen"));
		assertTrue(log("GoogleAnalytics").contains("activity start: FirstScreen"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
		// matches: a log with one match splits into two. The start interstitial was shown exactly
		// once.
		assertEquals(1, log("Ads").split("interstitial shown: " + AllServices.START_INTERSTITIAL_AD_ID, -1).length - 1);

		// A second menu, built directly without the splash, is set up and stopped; the total of
		// shown interstitials stays one, so it showed none.
		Robolectric.buildActivity(FirstScreen.class).setup().stop();
		assertEquals(1, log("Ads").split("interstitial shown", -1).length - 1);
		assertTrue(log("GoogleAnalytics").contains("activity stop: FirstScreen"));
	}

	@Test
	public void menuButtonsOpenTheStoreAndShare() throws Exception {
		FirstScreen menu = openMenu();

		Intent more = click(menu, menu.findViewById(R.id.moreBtn));
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(menu.getString(R.string.uri_more_app), more.getDataString());
		assertTrue((more.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Intent rate = click(menu, menu.findViewById(R.id.rateBtn));
		assertEquals(menu.getString(R.string.uri_app_rate), rate.getDataString());

		Intent share = click(menu, menu.findViewById(R.id.shareBtn));
		// Sharing goes through a chooser, so the text sits on the wrapped intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(menu.getString(R.string.uri_app_link), shared.getStringExtra(Intent.EXTRA_TEXT));

		String events = log("GoogleAnalytics");
		assertTrue(events.contains("action=MORE_GAME_VIEW_CLICKED"));
		assertTrue(events.contains("action=RATE_APP_CLICKED"));
		assertTrue(events.contains("action=SHARE_APP_CLICKED"));
	}

	@Test
	public void offeredGamesShowInTheGallery() throws Exception {
		AllServices.URL_GET_NEW_GAME = serveFeed() + "games.json";
		FirstScreen menu = openMenu();

		Gallery gallery = (Gallery) menu.findViewById(R.id.gallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(3, gallery.getAdapter().getCount());

		// Position 1 is the second published game, and its link is what opens.
		assertTrue(gallery.performItemClick(null, 1, 1));
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals("market://details?id=com.galtevio.babygames.kidspiano", open.getDataString());
	}

	@Test
	public void offeredGamesShowOnResumeOnlyOnceTheFeedHasLoaded() throws Exception {
		String server = serveFeed();
		// One menu serves every round, so each check shows what resume does with the current
		// statics.
		ActivityController<FirstScreen> menu = Robolectric.buildActivity(FirstScreen.class).setup();
		Gallery gallery = (Gallery) menu.get().findViewById(R.id.gallery);

		// Three ways to fail: a truncated JSON body, a 404 for a missing file, and a string with
		// no URL scheme, which new URL rejects.
		for (String feed : new String[] { "broken.json", "missing.json", "YOUR_OFFERED_GAMES_FEED_URL" }) {
			AllServices.URL_GET_NEW_GAME = feed.startsWith("YOUR") ? feed : server + feed;
			// The executor override set in AppTestBase runs the download right here; idle then
			// runs onPostExecute on the main looper.
			new AllServices.TaskGetNewGame().execute("");
			idle(1);
			// Pausing and resuming makes the menu check can_show_list_game again.
			menu.pause().resume();
			assertFalse(feed, AllServices.TaskGetNewGame.can_show_list_game);
			assertEquals(feed, View.GONE, gallery.getVisibility());
			assertEquals(0, AllServices.length_list_icon);
		}

		AllServices.URL_GET_NEW_GAME = server + "games.json";
		new AllServices.TaskGetNewGame().execute("");
		idle(1);
		menu.pause().resume();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(3, gallery.getAdapter().getCount());
	}

	@Test
	public void quitDialogShowsTheOfferedGames() throws Exception {
		AllServices.URL_GET_NEW_GAME = serveFeed() + "games.json";
		FirstScreen menu = openMenu();

		// The exit button only opens the quit dialog; the activity finishes from the dialog's quit
		// button.
		menu.findViewById(R.id.exitBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		SliderLayout slider = (SliderLayout) dialog.findViewById(R.id.slider);
		assertEquals(3, slider.getChildCount());
		// The slides open exactly the first three published links.
		assertEquals(new HashSet<String>(java.util.Arrays.asList(AllServices.list_quit_link).subList(0, 3)),
				tapEachSlide(menu, slider));

		assertEquals(menu.getString(R.string.uri_more_app),
				click(menu, dialog.findViewById(R.id.dialogMoreGameButton)).getDataString());
		assertEquals(menu.getString(R.string.uri_app_rate),
				click(menu, dialog.findViewById(R.id.dialogRateButton)).getDataString());
		// Close hides the dialog but keeps the menu running.
		dialog.findViewById(R.id.dialogCloseButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		menu.findViewById(R.id.exitBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogQuitButton).performClick();
		assertTrue(menu.isFinishing());

		String events = log("GoogleAnalytics");
		for (String action : new String[] { "QUIT_GAME_CLICKED", "MORE_GAME_VIEW_CLICKED", "DIALOG_MORE_GAMES_CLICKED",
				"DIALOG_RATE_APP_CLICKED", "DIALOG_QUIT_APP_CLICKED" }) {
			assertTrue(action, events.contains("action=" + action));
		}
	}

	@Test
	public void quitDialogOfflineShowsTheLocalPromos() throws Exception {
		FirstScreen menu = openMenu();
		ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network so the menu sees the device as offline.
		shadowOf(network).setActiveNetworkInfo(null);

		// Back opens the same quit dialog, whose slides here open the two store links below.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		SliderLayout slider = (SliderLayout) dialog.findViewById(R.id.slider);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("market://details?id=com.galtevio.kidslearnabc",
				"market://details?id=com.galtevio.babygames.kidspiano")), tapEachSlide(menu, slider));
	}

	@Test
	public void systemBarsAreHiddenAgain() throws Exception {
		ActivityController<FirstScreen> controller = Robolectric.buildActivity(FirstScreen.class).setup();
		View decor = controller.get().getWindow().getDecorView();
		int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		// Flags are cleared by hand; then each trigger, a window focus gain and a system UI
		// change, must bring both hiding flags back.
		decor.setSystemUiVisibility(0);
		controller.windowFocusChanged(true);
		assertEquals(hidden, decor.getSystemUiVisibility() & hidden);

		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
	}
}
