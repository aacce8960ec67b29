/*
 * Stand-in for Google Mobile Ads (an ad service that cannot run here). It keeps only the members
 * this app calls; no ad is ever requested, loaded or shown.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public class PublisherInterstitialAd {
	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(PublisherAdRequest request) {
	}

	/**
	 * Nothing ever loads here.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
