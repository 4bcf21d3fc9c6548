/*
 * Shares ad, store and offered-games helpers as static members that the activities call directly.
 * Interstitials are built and loaded by one helper per ad unit, and the start ad is shown only
 * after it reports loaded. TaskGetNewGame downloads the feed in the background and, on the main
 * thread, publishes its results into the static parallel arrays, with length_list_icon as their
 * count. GameOfferAdapter reads those statics at each call, so it reflects the latest successful
 * fetch.
 */
package com.galtevio.kidsjigsaw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class AllServices {

	// Ad unit ids; SplashScreenActivity sets other ones on every fifth start
	public static String START_INTERSTITIAL_AD_ID = "YOUR_MAIN_START_INTERSTITIAL_AD_UNIT_ID";
	public static String INTERSTITIAL_AD_ID = "YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID";
	public static String BANNER_AD_ID = "YOUR_MAIN_BANNER_AD_UNIT_ID";

	// Feed of the offered games: {"games": [{"link": ..., "icon": ..., "image": ...}]}
	public static String URL_GET_NEW_GAME = "YOUR_OFFERED_GAMES_FEED_URL";

	/**
	 * Entries past the tenth in the feed are dropped.
	 */
	public static final int MAX_OFFER_GAME = 10;
	/**
	 * Parallel arrays: index i of each describes the same game, and only indexes below
	 * length_list_icon are filled.
	 */
	public static String[] list_quit_link = new String[MAX_OFFER_GAME];
	public static String[] list_quit_img = new String[MAX_OFFER_GAME];
	public static Bitmap[] list_icon = new Bitmap[MAX_OFFER_GAME];
	public static int length_list_icon = 0;

	private static InterstitialAd startInterstitial;
	private static InterstitialAd interstitial;

	public static void LoadStartInterstitialAd(Context context) {
		startInterstitial = RequestInterstitial(context, START_INTERSTITIAL_AD_ID);
	}

	public static void DisplayStartInterstitialAd(Context context) {
		// Skips the ad when no load was started or it has not finished loading.
		if (startInterstitial != null && startInterstitial.isLoaded()) {
			startInterstitial.show();
		}
	}

	public static void LoadInterstitialAd(Context context) {
		interstitial = RequestInterstitial(context, INTERSTITIAL_AD_ID);
	}

	private static InterstitialAd RequestInterstitial(Context context, String adUnitId) {
		InterstitialAd ad = new InterstitialAd(context);
		ad.setAdUnitId(adUnitId);
		ad.loadAd(new AdRequest.Builder().build());
		return ad;
	}

	public static void HideSystemBar(Activity activity) {
		// The LAYOUT flags keep content laid out as if the bars were gone, so it does not jump;
		// IMMERSIVE_STICKY hides the bars again after a swipe shows them.
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void MoreGameInStore(Context context) {
		openLink(context, context.getString(R.string.uri_more_app));
	}

	public static void RateApp(Context context) {
		openLink(context, context.getString(R.string.uri_app_rate));
	}

	public static void ShareApp(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.uri_app_link));
		context.startActivity(Intent.createChooser(share, context.getString(R.string.app_name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static void openLink(Context context, String link) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Fetches the offered games feed; on success fills the lists and sets can_show_list_game.
	 * */
	public static class TaskGetNewGame extends AsyncTask<String, Void, Boolean> {

		/**
		 * Set only after a successful fetch, even one listing no games; nothing here clears it.
		 */
		public static boolean can_show_list_game = false;

		/**
		 * Results build up in these per-task arrays and are published whole, so a failed fetch
		 * leaves the earlier lists untouched.
		 */
		private final String[] links = new String[MAX_OFFER_GAME];
		private final String[] images = new String[MAX_OFFER_GAME];
		private final Bitmap[] icons = new Bitmap[MAX_OFFER_GAME];
		private int count = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				URL feed = new URL(URL_GET_NEW_GAME);
				JSONArray games = new JSONObject(new String(read(feed), "UTF-8")).getJSONArray("games");
				for (int i = 0; i < games.length() && count < MAX_OFFER_GAME; i++) {
					JSONObject game = games.getJSONObject(i);
					// The icon is fetched before anything is stored, so a failure aborts the task
					// without a half-filled entry. Icon and image paths resolve against the feed
					// URL, so a relative path such as img/a.png lands in the feed's folder and
					// absolute URLs pass through; the link is kept verbatim.
					byte[] icon = read(new URL(feed, game.getString("icon")));
					links[count] = game.getString("link");
					images[count] = new URL(feed, game.getString("image")).toString();
					// decodeByteArray gives null for undecodable bytes; the entry still counts,
					// with a null icon.
					icons[count] = BitmapFactory.decodeByteArray(icon, 0, icon.length);
					count++;
				}
				return true;
			} catch (Exception e) {
				// A bad URL, a network error, malformed JSON or a missing key all end here, so
				// nothing is published.
				Log.d("TaskGetNewGame", "Offered games not loaded: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			if (loaded) {
				list_quit_link = links;
				list_quit_img = images;
				list_icon = icons;
				length_list_icon = count;
				can_show_list_game = true;
			}
		}

		private static byte[] read(URL url) throws Exception {
			InputStream in = url.openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads until read returns -1 at end of stream; finally closes the stream either
				// way.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Gallery of the offered games' icons; a tap opens the game's store link.
	 * */
	public static class GameOfferAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final Activity activity;

		public GameOfferAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return length_list_icon;
		}

		@Override
		public Object getItem(int position) {
			return list_quit_link[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
			// 64 dp in pixels, truncated: density 1.5 gives 96 px per side.
			int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
			icon.setLayoutParams(new Gallery.LayoutParams(size, size));
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setImageBitmap(list_icon[position]);
			return icon;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The link is parsed as-is, so its scheme decides which app opens it.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list_quit_link[position])));
		}
	}
}
