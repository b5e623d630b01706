/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt
 * here. A plain, empty view that the layout can inflate; it loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that shows no ad.
 */
public class AdView extends View {

	/**
	 * The Google Mobile Ads AdView is a ViewGroup that reads its ad size and unit id from these
	 * attributes. This stub is a plain View that ignores them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ask for an ad: the stand-in loads nothing.
	 *
	 * @param request The request.
	 */
	public void loadAd(AdRequest request) {
	}
}
