/*
 * Stand-in for Google Mobile Ads (an ad service that cannot run here). It keeps only the members
 * this app calls; no ad is ever requested, loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped, so onAdClosed never fires.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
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
