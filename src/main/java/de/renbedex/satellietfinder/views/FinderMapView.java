/*
 * A MapView subclass that adds only the two constructors the framework uses, one for code and one
 * for layout inflation.
 */
package de.renbedex.satellietfinder.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The map under the compass of the finder screen.
 */
public class FinderMapView extends MapView {
	public FinderMapView(Context context) {
		super(context);
	}

	public FinderMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
