// Part of the small working replacement for daimajia's AndroidImageSlider (see SliderLayout): a slide
// that shows its image with its description below it.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		FrameLayout slide = new FrameLayout(mContext);
		ImageView image = new ImageView(mContext);
		slide.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView description = new TextView(mContext);
		description.setText(getDescription());
		slide.addView(description, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bindEventAndShow(slide, image);
		return slide;
	}
}
