/*
 * Stand-in for Google Mobile Ads (an ad service that cannot run here). It keeps only the members
 * this app calls; no ad is ever requested, loaded or shown.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
