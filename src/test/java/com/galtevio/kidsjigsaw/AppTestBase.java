/*
 * Before each test the static ad ids and feed URL of AllServices are saved; afterwards they, the
 * published offered-games lists and the splash flags are reset, since statics outlive any
 * activity. Helpers serve feed files locally, start the launcher activity, wait for the splash,
 * reach the menu, advance the main looper, click views and read log text by tag. Tests set the
 * feed URL from serveFeed before starting the app, so the fetch hits the local server.
 */
package com.galtevio.kidsjigsaw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does, and keeps the app's static settings from leaking between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final int[] MENU_BUTTONS = { R.id.btnPlay, R.id.moreBtn, R.id.shareBtn, R.id.rateBtn, R.id.exitBtn };

	private String startAdId, adId, bannerAdId, feedUrl;
	private HttpServer feedServer;
	/**
	 * Each path the feed server received, without the leading slash.
	 */
	final List<String> feedRequests = new ArrayList<String>();
	private final List<SplashScreenActivity> splashes = new ArrayList<SplashScreenActivity>();

	@Before
	public void saveSettings() {
		startAdId = AllServices.START_INTERSTITIAL_AD_ID;
		adId = AllServices.INTERSTITIAL_AD_ID;
		bannerAdId = AllServices.BANNER_AD_ID;
		feedUrl = AllServices.URL_GET_NEW_GAME;
		// the offered-games feed is fetched at once, so that each test knows when it has arrived
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restoreSettings() throws InterruptedException {
		for (SplashScreenActivity splash : splashes) {
			// Clearing active asks each splash thread to stop; the sleep lets the threads end
			// before the statics are reset.
			splash.active = false;
		}
		Thread.sleep(300); // the splash threads end
		AllServices.START_INTERSTITIAL_AD_ID = startAdId;
		AllServices.INTERSTITIAL_AD_ID = adId;
		AllServices.BANNER_AD_ID = bannerAdId;
		AllServices.URL_GET_NEW_GAME = feedUrl;
		// New arrays, since a successful fetch replaces these references with its own.
		AllServices.list_quit_link = new String[AllServices.MAX_OFFER_GAME];
		AllServices.list_quit_img = new String[AllServices.MAX_OFFER_GAME];
		AllServices.list_icon = new android.graphics.Bitmap[AllServices.MAX_OFFER_GAME];
		AllServices.length_list_icon = 0;
		AllServices.TaskGetNewGame.can_show_list_game = false;
		SplashScreenActivity.checkAd = false;
		if (feedServer != null) {
			feedServer.stop(0);
		}
	}

	/** Serves the sample feed of stubs/feed, and a malformed one as broken.json; returns the base URL. */
	String serveFeed() throws Exception {
		final Path folder = Paths.get("stubs", "feed");
		// Port 0 lets the system choose a free port, which is read back for the URL.
		feedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feedServer.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			feedRequests.add(name);
			Path file = folder.resolve(name);
			// A truncated JSON text, so parsing fails.
			byte[] body = name.equals("broken.json") ? "{\"games\": [ {".getBytes() :
					Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			// Length -1 means no body, matching the 404 for unknown files; 0 would mean a chunked
			// body.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		feedServer.start();
		return "http://127.0.0.1:" + feedServer.getAddress().getPort() + "/";
	}

	/** Starts the launcher activity that the manifest names. */
	Activity startApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("the manifest names no launcher activity", launch);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		if (activity instanceof SplashScreenActivity) {
			splashes.add((SplashScreenActivity) activity);
		}
		return activity;
	}

	/** Waits until the splash has ended, and returns the intent that it started. */
	static Intent awaitSplashEnd(Activity splash) throws InterruptedException {
		// Polls every 20 ms for at most 10 s, because the splash ends from its own thread.
		for (int waited = 0; !splash.isFinishing() && waited < 10000; waited += 20) {
			Thread.sleep(20);
		}
		assertTrue("the splash did not close", splash.isFinishing());
		// This also consumes the intent, so a later call returns the next one or null.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the app and goes past the splash without waiting for its full time, to the main menu. */
	FirstScreen openMenu() throws Exception {
		SplashScreenActivity splash = (SplashScreenActivity) startApp();
		splash.active = false;
		Intent next = awaitSplashEnd(splash);
		FirstScreen menu = Robolectric.buildActivity(FirstScreen.class, next).setup().get();
		// Advancing the looper clock two seconds lets the menu's delayed posts run.
		idle(2);
		return menu;
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static Intent click(Activity activity, View view) {
		// True only when a click listener ran, so a view without one fails here.
		assertTrue(view.performClick());
		return shadowOf(activity).getNextStartedActivity();
	}

	static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}
}
