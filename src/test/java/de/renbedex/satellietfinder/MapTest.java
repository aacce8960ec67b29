/*
 * Checks the Map activity's area readout by tapping its GoogleMap, and calls the static
 * computeArea directly with shapes whose area is known.
 */
package de.renbedex.satellietfinder;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Area measure: taps on the map add corners, and from three on the enclosed area is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void tapsOnTheMapShowTheEnclosedArea() {
		Map activity = Robolectric.buildActivity(Map.class).setup().get();
		// The one-element array lets the anonymous callback hand the map out; it is filled only
		// once the main looper is idled below.
		final GoogleMap[] map = new GoogleMap[1];
		((MapView) activity.findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		ShadowLooper.idleMainLooper();
		TextView area = (TextView) activity.findViewById(R.id.txtArea);

		map[0].tap(new LatLng(0, 0));
		map[0].tap(new LatLng(0, 0.001));
		// With two corners there is no enclosed area yet, so the hint text stays.
		assertEquals(activity.getString(R.string.area_hint), area.getText().toString());
		map[0].tap(new LatLng(0.001, 0.001));
		map[0].tap(new LatLng(0.001, 0));
		// The expected string fixes both the rounded value and its thousands separator, so
		// changing the radius or the number format breaks this check.
		assertEquals("12,364 m²", area.getText().toString());
	}

	@Test
	public void areaIsMeasuredOnTheSphere() {
		// a small square at the equator with the equatorial radius
		assertEquals(12392, Map.computeArea(Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.001),
				new LatLng(0.001, 0.001), new LatLng(0.001, 0)), 6378137), 1);
		// one eighth of the sphere, whichever way round; flat, this triangle would be far larger
		double octant = Math.PI / 2 * Map.EARTH_RADIUS * Map.EARTH_RADIUS;
		// The triangle from (0,0) to (0,90) to the pole has three right angles, so its spherical
		// excess is π/2 and its area is π/2·R², one eighth of 4πR². Listing the corners the other
		// way round must give the same positive value, within a relative 1e-9.
		assertEquals(octant, Map.computeArea(Arrays.asList(new LatLng(0, 0), new LatLng(0, 90),
				new LatLng(90, 0)), Map.EARTH_RADIUS), octant * 1e-9);
		assertEquals(octant, Map.computeArea(Arrays.asList(new LatLng(90, 0), new LatLng(0, 90),
				new LatLng(0, 0)), Map.EARTH_RADIUS), octant * 1e-9);
	}
}
