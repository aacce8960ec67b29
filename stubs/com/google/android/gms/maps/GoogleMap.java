/*
 * Stand-in for the Google Maps view (its engine lives in Google Play services, absent here). It
 * keeps only the members this app calls and renders no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private OnMapClickListener onMapClickListener;

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * Where the real map turns a tap on its picture into a point, this stand-in draws no picture:
	 * the tapped point is handed in here and reaches the listener as a tap would.
	 */
	public void tap(LatLng point) {
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(point);
	}
}
