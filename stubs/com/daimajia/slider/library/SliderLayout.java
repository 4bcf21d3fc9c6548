// Small working replacement for daimajia's AndroidImageSlider 1.1.5, which needs Android's support-v4 22.x
// that no registry here serves. It shows the added slides one at a time and moves on to the next one
// every setDuration milliseconds; the preset transformer is kept but not drawn.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

	public enum Transformer {
		DepthPage
	}

	private final List<View> slides = new ArrayList<View>();
	private int current = 0;
	private long duration = 4000;
	private Transformer transformer = Transformer.DepthPage;

	private final Runnable moveNext = new Runnable() {
		@Override
		public void run() {
			if (!slides.isEmpty()) {
				slides.get(current).setVisibility(View.GONE);
				current = (current + 1) % slides.size();
				slides.get(current).setVisibility(View.VISIBLE);
			}
			postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		View slide = slider.getView();
		slide.setVisibility(slides.isEmpty() ? View.VISIBLE : View.GONE);
		slides.add(slide);
		addView(slide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPresetTransformer(Transformer transformer) {
		this.transformer = transformer;
	}

	/**
	 * Cycling starts only here, unlike the library, whose slider starts cycling on its own.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
		removeCallbacks(moveNext);
		postDelayed(moveNext, duration);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(moveNext);
		super.onDetachedFromWindow();
	}
}
