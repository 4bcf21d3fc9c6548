// Part of the small working replacement for daimajia's AndroidImageSlider (see SliderLayout): a slide with
// a description and an image from a resource id or from a URL, loaded by Picasso.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

	/**
	 * Only Fit is kept in this stub; the library's ScaleType also offers other values, such as
	 * CenterCrop.
	 */
	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context mContext;
	private final Bundle mBundle = new Bundle();
	private String mDescription;
	private String mUrl;
	private int mRes;
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView image(int res) {
		mRes = res;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public String getDescription() {
		return mDescription;
	}

	public abstract View getView();

	protected void bindEventAndShow(View slide, ImageView target) {
		slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (mScaleType == ScaleType.Fit) {
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (mUrl != null) {
			Picasso.with(mContext).load(mUrl).into(target);
		} else {
			target.setImageResource(mRes);
		}
	}
}
