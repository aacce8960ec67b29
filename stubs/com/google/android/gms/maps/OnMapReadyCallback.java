/*
 * Stand-in for the Google Maps view (its engine lives in Google Play services, absent here). It
 * keeps only the members this app calls and renders no map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
