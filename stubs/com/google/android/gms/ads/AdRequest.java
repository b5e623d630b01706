/*
 * Stand-in for the ad service's request: the ad service is not rebuilt here.
 * It carries nothing.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public class AdRequest {

	/**
	 * Builds a request.
	 */
	public static class Builder {

		/**
		 * Builds an empty request, unlike the Google Mobile Ads builder, whose request carries
		 * settings.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
