/*
 * Stand-in for Google Mobile Ads (an ad service that cannot run here). It keeps only the members
 * this app calls; no ad is ever requested, loaded or shown.
 */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no width or height; the library's is 300 by 250 dp.
	 */
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
