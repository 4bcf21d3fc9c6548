/*
 * Plays one jigsaw round per letter: the letter's picture is cut into a 3 x 3 grid of tiles
 * shuffled into the tray, and each tile is dragged onto the board. OpenPuzzle builds a round from
 * letterIndex, the shared touch listener moves a tile with the finger, and DropPiece decides on
 * release whether the tile's centre lies in its home cell. When fixedPieces reaches nine the full
 * picture is shown and the letter's sound plays; next and previous step letterIndex around the 26
 * letters and rebuild the round.
 */
package com.galtevio.kidsjigsaw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Indexed in step with LETTER_SOUNDS by letterIndex, so both must keep the same order and
	 * length.
	 */
	private static final int[] LETTER_IMAGES = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d,
			R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k,
			R.drawable.l, R.drawable.m, R.drawable.n, R.drawable.o, R.drawable.p, R.drawable.q, R.drawable.r,
			R.drawable.s, R.drawable.t, R.drawable.u, R.drawable.v, R.drawable.w, R.drawable.x, R.drawable.y,
			R.drawable.z };
	private static final int[] LETTER_SOUNDS = { R.raw.a, R.raw.b, R.raw.c, R.raw.d, R.raw.e, R.raw.f, R.raw.g,
			R.raw.h, R.raw.i, R.raw.j, R.raw.k, R.raw.l, R.raw.m, R.raw.n, R.raw.o, R.raw.p, R.raw.q, R.raw.r,
			R.raw.s, R.raw.t, R.raw.u, R.raw.v, R.raw.w, R.raw.x, R.raw.y, R.raw.z };

	// The picture is cut into PIECES_PER_SIDE x PIECES_PER_SIDE pieces
	private static final int PIECES_PER_SIDE = 3;
	private static final int PIECES = PIECES_PER_SIDE * PIECES_PER_SIDE;

	private FrameLayout fixLayout;
	private LinearLayout trayLayout;
	private ImageView imgShowWord;

	SoundPool soundPool;
	private int fixSoundId;
	private int letterSoundId;

	int letterIndex = 0;
	int fixedPieces = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		fixLayout = (FrameLayout) findViewById(R.id.fix_layout);
		trayLayout = (LinearLayout) findViewById(R.id.ll_layout);
		imgShowWord = (ImageView) findViewById(R.id.img_showWord);

		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		fixSoundId = soundPool.load(this, R.raw.fix_sound, 1);

		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				letterIndex = (letterIndex + 1) % LETTER_IMAGES.length;
				OpenPuzzle();
			}
		});

		findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adding the length first keeps the left side non-negative, as Java's % keeps the
				// sign: index 0 gives 25, not -1.
				letterIndex = (letterIndex + LETTER_IMAGES.length - 1) % LETTER_IMAGES.length;
				OpenPuzzle();
			}
		});

		findViewById(R.id.imageView_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.setAdUnitId(AllServices.BANNER_AD_ID);
		adView.loadAd(new AdRequest.Builder().build());

		OpenPuzzle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	/**
	 * Cuts the current letter's picture into pieces and lays them shuffled in the tray.
	 * */
	private void OpenPuzzle() {
		fixLayout.removeAllViews();
		trayLayout.removeAllViews();
		imgShowWord.setVisibility(View.GONE);
		fixedPieces = 0;
		// Frees the previous letter's sample so the pool holds only the fix sound and one letter
		// sound.
		soundPool.unload(letterSoundId);
		letterSoundId = soundPool.load(this, LETTER_SOUNDS[letterIndex], 1);

		Bitmap picture = BitmapFactory.decodeResource(getResources(), LETTER_IMAGES[letterIndex]);
		// Integer division drops leftover pixels: a 301 px wide picture gives 100 px tiles, and
		// its last pixel column is never shown.
		int pieceWidth = picture.getWidth() / PIECES_PER_SIDE;
		int pieceHeight = picture.getHeight() / PIECES_PER_SIDE;

		List<ImageView> pieces = new ArrayList<ImageView>();
		for (int i = 0; i < PIECES; i++) {
			ImageView piece = new ImageView(this);
			// Tile i comes from column i % 3 and row i / 3: with 100 px tiles, i = 5 starts at
			// (200, 100). The tag keeps i through the shuffle for DropPiece.
			piece.setImageBitmap(Bitmap.createBitmap(picture, (i % PIECES_PER_SIDE) * pieceWidth,
					(i / PIECES_PER_SIDE) * pieceHeight, pieceWidth, pieceHeight));
			piece.setScaleType(ImageView.ScaleType.FIT_CENTER);
			piece.setTag(i);
			piece.setOnTouchListener(pieceTouchListener);
			pieces.add(piece);
		}
		Collections.shuffle(pieces);
		for (ImageView piece : pieces)
			trayLayout.addView(piece, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	private final View.OnTouchListener pieceTouchListener = new View.OnTouchListener() {

		private float downX, downY;

		@Override
		public boolean onTouch(View piece, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				piece.setTranslationX(event.getRawX() - downX);
				piece.setTranslationY(event.getRawY() - downY);
				break;
			case MotionEvent.ACTION_UP:
				// Applied before DropPiece because getLocationOnScreen includes the translation.
				piece.setTranslationX(event.getRawX() - downX);
				piece.setTranslationY(event.getRawY() - downY);
				DropPiece(piece);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture snaps back without an attempt to place the tile.
				piece.setTranslationX(0);
				piece.setTranslationY(0);
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Fixes the piece on its own place when its centre lies on it; else puts it back in the tray.
	 * */
	private void DropPiece(View piece) {
		int index = (Integer) piece.getTag();
		int cell = fixLayout.getWidth() / PIECES_PER_SIDE;
		int[] board = new int[2];
		int[] at = new int[2];
		fixLayout.getLocationOnScreen(board);
		piece.getLocationOnScreen(at);
		// Tile centre relative to the board: a 600 px board gives 200 px cells, and a centre at
		// (450, 250) gives column 2, row 1, the home of tile 5.
		int x = at[0] + piece.getWidth() / 2 - board[0];
		int y = at[1] + piece.getHeight() / 2 - board[1];
		int column = x / cell;
		int row = y / cell;

		// Cleared first so a rejected tile falls back into its tray slot and a placed one is
		// positioned by margins alone.
		piece.setTranslationX(0);
		piece.setTranslationY(0);
		// Negative x and y are tested separately because integer division truncates toward zero: x
		// = -50 would give column 0. A centre past the right or bottom edge gives 3 or more, which
		// never matches.
		if (x < 0 || y < 0 || column != index % PIECES_PER_SIDE || row != index / PIECES_PER_SIDE) {
			return;
		}

		trayLayout.removeView(piece);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cell, cell);
		params.leftMargin = column * cell;
		params.topMargin = row * cell;
		fixLayout.addView(piece, params);
		// Locks the placed tile so it cannot be dragged or counted again.
		piece.setOnTouchListener(null);
		soundPool.play(fixSoundId, 1, 1, 1, 0, 1);
		fixedPieces++;

		if (fixedPieces == PIECES) {
			imgShowWord.setImageResource(LETTER_IMAGES[letterIndex]);
			imgShowWord.setVisibility(View.VISIBLE);
			soundPool.play(letterSoundId, 1, 1, 1, 0, 1);
		}
	}
}
