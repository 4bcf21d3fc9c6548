/*
 * Main menu screen that plays an intro animation, sends button taps to play, store, share, rate
 * and quit actions, and reports screen views and taps to analytics. When the splash screen hands
 * over, a static flag lets the start interstitial show once. The logo slides down first, and the
 * menu buttons appear only when that animation ends; onResume replays this sequence each time the
 * screen returns. A gallery of offered games is filled once the game list task says it can be
 * shown, and isShowOfferGame keeps onResume from filling it again. Back and the exit button both
 * open a quit dialog whose promotion slider uses remote links when online and two bundled images
 * otherwise.
 */
package com.galtevio.kidsjigsaw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class FirstScreen extends Activity {

	private ImageView moreGamesBtn;
	private ImageView shareAppBtn;
	private ImageView rateAppBtn;
	private ImageView exitBtn;
	private ImageView logo;

	private Button btnPlay;

	/**
	 * Shared by onCreate and onResume; each setAnimationListener call replaces the previous
	 * listener, so only the latest one runs.
	 */
	private Animation slideDownAnimation;
	private SliderLayout promoteImageSlider;

	Gallery listMoreGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// checkAd is set by the splash screen just before it opens this screen, so the start
		// interstitial shows on that entry; clearing the flag stops a later re-creation from
		// showing it again.
		if (SplashScreenActivity.checkAd) {
			AllServices.DisplayStartInterstitialAd(getBaseContext());
			SplashScreenActivity.checkAd = false;
		}

		setContentView(R.layout.fisrt_screen_activity);

		View decorView = getWindow().getDecorView();
		// When the system bars come back, the fullscreen bit is clear in visibility, so the bars
		// are hidden again at once.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					AllServices.HideSystemBar(FirstScreen.this);
				}
			}
		});

		// Must be assigned before any button or dialog handler runs, since every analytics event
		// sent from those handlers goes through myTracker.
		myTracker = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);

		btnPlay = (Button) findViewById(R.id.btnPlay);
		moreGamesBtn = (ImageView) findViewById(R.id.moreBtn);
		shareAppBtn = (ImageView) findViewById(R.id.shareBtn);
		rateAppBtn = (ImageView) findViewById(R.id.rateBtn);
		exitBtn = (ImageView) findViewById(R.id.exitBtn);
		listMoreGame = (Gallery) findViewById(R.id.gallery);

		// The game list may still be loading at this point; if it is not ready, onResume checks
		// again.
		if (AllServices.TaskGetNewGame.can_show_list_game){
			ShowOfferGame();
			isShowOfferGame = true;
		}

		// Analytics
		try {
			// The screen view is sent inside try, so an analytics failure is only logged and the
			// menu is still built.
			Tracker t = ((Analytics) getApplication())
					.getTracker(Analytics.TrackerName.APP_TRACKER);
			t.setScreenName("Main Menu Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.d("Google Analytics Error", e.getMessage());
		}

		// The side buttons start hidden and appear only when the logo animation ends.
		moreGamesBtn.setVisibility(View.INVISIBLE);
		shareAppBtn.setVisibility(View.INVISIBLE);
		rateAppBtn.setVisibility(View.INVISIBLE);
		exitBtn.setVisibility(View.INVISIBLE);

		slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_animate);

		logo = (ImageView) findViewById(R.id.logo);
		
		logo.startAnimation(slideDownAnimation);
		// onAnimationStart makes the logo visible, and onAnimationEnd reveals all five buttons and
		// starts their slide-in animations.
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				logo.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
		
			}

			public void onAnimationEnd(Animation animation) {
				
				btnPlay.setVisibility(View.VISIBLE);
				moreGamesBtn.setVisibility(View.VISIBLE);
				shareAppBtn.setVisibility(View.VISIBLE);
				rateAppBtn.setVisibility(View.VISIBLE);
				exitBtn.setVisibility(View.VISIBLE);

				Animation _animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.button_slide);
				// The play button's animation starts 200 ms after the side buttons begin theirs.
				_animation.setStartOffset(200);
				btnPlay.startAnimation(_animation);
				
				moreGamesBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
				shareAppBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
				rateAppBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
				exitBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
			}
		});
		
		AllServices.LoadInterstitialAd(getBaseContext());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports activity start and stop to the analytics library; this call and the one in
		// onStop must stay paired.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Covers a game list that finished loading while this screen was away; the flag stops a
		// gallery that is already filled from getting a new adapter.
		if (AllServices.TaskGetNewGame.can_show_list_game && !isShowOfferGame) {
			ShowOfferGame();
			isShowOfferGame = true;
		}
		// Paired with deactivateApp in onPause.
		AppEventsLogger.activateApp(this);
		
		// Clearing the animations and hiding every view resets the intro, so each return to the
		// menu replays the logo slide-down and then the buttons. onResume also runs right after
		// onCreate, so the intro started there is restarted here.
		logo.clearAnimation();
		logo.invalidate();
		btnPlay.clearAnimation();
		btnPlay.invalidate();

		logo.setVisibility(View.INVISIBLE);
		btnPlay.setVisibility(View.INVISIBLE);
		moreGamesBtn.setVisibility(View.INVISIBLE);
		shareAppBtn.setVisibility(View.INVISIBLE);
		rateAppBtn.setVisibility(View.INVISIBLE);
		exitBtn.setVisibility(View.INVISIBLE);
		
		logo.startAnimation(slideDownAnimation);
		// Replaces the listener set in onCreate with the same reveal steps.
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
	
			public void onAnimationStart(Animation animation) {
				logo.setVisibility(View.VISIBLE);
			}
	
			public void onAnimationRepeat(Animation animation) {
		
			}
	
			public void onAnimationEnd(Animation animation) {
				
				moreGamesBtn.setVisibility(View.VISIBLE);
				shareAppBtn.setVisibility(View.VISIBLE);
				rateAppBtn.setVisibility(View.VISIBLE);
				exitBtn.setVisibility(View.VISIBLE);
				
				btnPlay.setVisibility(View.VISIBLE);
				
				Animation _animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.button_slide);
				_animation.setStartOffset(200);
				btnPlay.startAnimation(_animation);
				
				moreGamesBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
				shareAppBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
				rateAppBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
				exitBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animate));
			}
		});		
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * One click handler for the five menu buttons, chosen by view id. Each case plays the press
	 * animation and runs the action, and every case except play also logs an event. Unknown ids do
	 * nothing.
	 */
	public void mainMenuButtonOnClick(View v) {
		Animation _animation = AnimationUtils.loadAnimation(this, R.anim.fset);
		switch (v.getId()) {
		case R.id.btnPlay:
			btnPlay.startAnimation(_animation);
			// The menu is not finished here, so coming back to it runs onResume and the intro
			// again.
			startActivity(new Intent(FirstScreen.this, MainActivity.class));
			break;
		case R.id.moreBtn:
			moreGamesBtn.startAnimation(_animation);	
			AllServices.MoreGameInStore(getBaseContext());
			// Analytics
			myTracker.send(new HitBuilders.EventBuilder().setCategory("MainMenu Buttons").setAction("MORE_GAME_VIEW_CLICKED").build());
			break;
		case R.id.shareBtn:
			shareAppBtn.startAnimation(_animation);
			AllServices.ShareApp(getBaseContext());
			myTracker.send(new HitBuilders.EventBuilder().setCategory("MainMenu Buttons").setAction("SHARE_APP_CLICKED").build());
			break;
		case R.id.exitBtn:
			exitBtn.startAnimation(_animation);
			QuitDialog();
			myTracker.send(new HitBuilders.EventBuilder().setCategory("MainMenu Buttons").setAction("QUIT_GAME_CLICKED").build());
			break;
		case R.id.rateBtn:
			rateAppBtn.startAnimation(_animation);
			AllServices.RateApp(getBaseContext());
			myTracker.send(new HitBuilders.EventBuilder().setCategory("MainMenu Buttons").setAction("RATE_APP_CLICKED").build());
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Hides the system bars again each time the window regains focus, for example after a
		// dialog closes.
		if (hasFocus) {
			AllServices.HideSystemBar(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status;
		// Back opens the quit dialog instead of closing the screen; returning true consumes the
		// event, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QuitDialog();
			status = true;
		} else {
			status = super.onKeyDown(keyCode, event);
		}

		return status;
	}

	/**
	 * Set once the gallery has been filled; onResume checks it before filling again.
	 */
	private boolean isShowOfferGame = false;

	private class ShowMoreGame extends AsyncTask<Void, Void, Void> {

		/**
		 * Shows the offered games gallery once the list is available.
		 * */
		@Override
		protected Void doInBackground(Void... arg0) {

			if (AllServices.TaskGetNewGame.can_show_list_game) {
				ShowOfferGame();
				isShowOfferGame = true;
			}

			return null;
		}

	}

	/**
	 * Builds a new adapter on each call, and that adapter is both the gallery's data source and
	 * its item-click listener. With more than three icons the selection moves to index 2, so for 5
	 * icons the third is selected; with three or fewer the gallery keeps its default selection.
	 */
	public void ShowOfferGame() {
		AllServices.GameOfferAdapter adapter = new AllServices.GameOfferAdapter(FirstScreen.this);
		listMoreGame.setAdapter(adapter);
		listMoreGame.setOnItemClickListener(adapter);
		listMoreGame.setVisibility(View.VISIBLE);

		if (AllServices.length_list_icon > 3)
			listMoreGame.setSelection(2);
	}

	// Analytics
	Tracker myTracker;

	@SuppressLint("NewApi")
	private void QuitDialog() {
		// Builds a new full-screen translucent dialog with its slider content on every call.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.quit_dialog);

		promoteImageSlider = (SliderLayout) dialog.findViewById(R.id.slider);

		if (isNetworkAvailable()) {
			// Counts the non-null links; the next loop reads indices 0 to sizeOfLink-1, so the
			// links are expected to fill the front of list_quit_link, with list_quit_img matching
			// by index. Non-null entries at 0, 1 and 2 give sizeOfLink 3.
			int sizeOfLink = 0;
			for (int i = 0; i < AllServices.list_quit_link.length; i++)
				if (AllServices.list_quit_link[i] != null)
					sizeOfLink++;

			// Keyed by link, so a repeated link keeps only its last image and becomes one slide;
			// HashMap iteration order means slides need not follow array order.
			HashMap<String, String> url_maps = new HashMap<String, String>();

			for (int i = 0; i < sizeOfLink; i++)
				url_maps.put(AllServices.list_quit_link[i], AllServices.list_quit_img[i]);

			for (String name : url_maps.keySet()) {
				// Each slide shows its link as the caption and its mapped image scaled to fit, and
				// the link is also stored in the slide's bundle under extra for the click handler.
				TextSliderView textSliderView = new TextSliderView(this);
				textSliderView.description(name).image(url_maps.get(name))
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

							@Override
							public void onSliderClick(BaseSliderView slider) {

								// Opens the link read from the slide's extra entry as a URI with a
								// view intent, and the tap is then logged.
								startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse(slider.getBundle().get("extra") + ""))
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

								// Analytics
								myTracker.send(new HitBuilders.EventBuilder().setCategory("More Game View")
										.setAction("MORE_GAME_VIEW_CLICKED").build());
							}
						});

				// add your extra information
				textSliderView.getBundle().putString("extra", name);

				promoteImageSlider.addSlider(textSliderView);
			}
		} else {
			// Offline case with two bundled promotion images keyed by store link, so the slider
			// works without a network; taps on these slides are not logged.
			HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
			file_maps.put("market://details?id=com.galtevio.kidslearnabc", R.drawable.promote_kids_abc);
			file_maps.put("market://details?id=com.galtevio.babygames.kidspiano",R.drawable.promote_kids_piano);

			for (String name : file_maps.keySet()) {
				TextSliderView textSliderView = new TextSliderView(this);
				textSliderView.description(name).image(file_maps.get(name))
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

							@Override
							public void onSliderClick(BaseSliderView slider) {
								startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse(slider.getBundle().get("extra") + ""))
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							}
						});

				// add your extra information
				textSliderView.getBundle().putString("extra", name);

				promoteImageSlider.addSlider(textSliderView);
			}
		}
		// DepthPage transition, with 4000 ms between automatic slide changes.
		promoteImageSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
		promoteImageSlider.setDuration(4000);

		// Window settings are applied before show(), so the dialog opens with its window
		// animation, a 0.7 dim behind it, and centred.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		// Dim behind dialog
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setDimAmount(0.7f);

		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		// The three action buttons are revealed and animated after show(), so their entry
		// animation plays while the dialog is on screen.
		dialog.findViewById(R.id.dialogRateButton).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.dialogRateButton).startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_in));

		dialog.findViewById(R.id.dialogMoreGameButton).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.dialogMoreGameButton).startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_in));
		dialog.findViewById(R.id.dialogQuitButton).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.dialogQuitButton).startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_in));

		dialog.findViewById(R.id.dialogCloseButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Opens the store and logs the tap, but leaves the dialog open.
		dialog.findViewById(R.id.dialogMoreGameButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AllServices.MoreGameInStore(getBaseContext());

				// Analytics
				myTracker.send(new HitBuilders.EventBuilder().setCategory("Quit Dialog Buttons")
						.setAction("DIALOG_MORE_GAMES_CLICKED").build());
			}
		});

		dialog.findViewById(R.id.dialogRateButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AllServices.RateApp(getBaseContext());

				// Analytics
				myTracker.send(new HitBuilders.EventBuilder().setCategory("Quit Dialog Buttons")
						.setAction("DIALOG_RATE_APP_CLICKED").build());
			}
		});

		// Dismisses the dialog before finish, so its window is not left attached to a finishing
		// activity.
		dialog.findViewById(R.id.dialogQuitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Analytics
				myTracker.send(new HitBuilders.EventBuilder().setCategory("Quit Dialog Buttons")
						.setAction("DIALOG_QUIT_APP_CLICKED").build());
				dialog.dismiss();
				finish();
				System.gc();
			}
		});
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, so both null and not-connected
	 * count as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (networkInfo != null && networkInfo.isConnected()) {
			isAvailable = true;
		}
		return isAvailable;
	}
}
