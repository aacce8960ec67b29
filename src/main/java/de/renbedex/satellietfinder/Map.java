/*
 * Measures a ground area on a map. The activity forwards its lifecycle to the MapView and sets
 * itself as tap listener once the map is ready. Every tap is appended to the corner list, and from
 * the third tap on each new tap recomputes the whole polygon with computeArea on a sphere of
 * EARTH_RADIUS; until then a hint is shown.
 */
package de.renbedex.satellietfinder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Area measure: every tap on the map adds a corner, and from three corners on the area they
 * enclose on the earth's surface is shown.
 */
public class Map extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
	/**
	 * Mean earth radius in metres.
	 */
	static final double EARTH_RADIUS = 6371009;

	/**
	 * Tap points in order. Each one joins the next and the last joins the first, so the order of
	 * taps sets the edges.
	 */
	private final List<LatLng> corners = new ArrayList<>();
	private MapView mapView;
	private TextView txtArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		txtArea = (TextView) findViewById(R.id.txtArea);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMap.setOnMapClickListener(this);
	}

	@Override
	public void onMapClick(LatLng point) {
		corners.add(point);
		if (corners.size() < 3)
			txtArea.setText(R.string.area_hint);
		else
			txtArea.setText(getString(R.string.area_result, computeArea(corners, EARTH_RADIUS)));
	}

	/**
	 * Area in square metres of the polygon on a sphere of that radius. Each edge adds the signed
	 * area of the triangle it forms with the north pole, so the sum is what the polygon encloses.
	 */
	static double computeArea(List<LatLng> polygon, double radius) {
		double total = 0;
		// Starting from the last corner makes the first pass of the loop the closing edge, from
		// the last corner back to the first.
		LatLng prev = polygon.get(polygon.size() - 1);
		for (LatLng point : polygon) {
			// tan of half the polar distance of each end
			double tan1 = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
			double tan2 = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
			double deltaLongitude = Math.toRadians(point.longitude - prev.longitude);
			double t = tan1 * tan2;
			// Example: an edge along the equator from 0° to 90° east has t = 1 and Δ = π/2, so it
			// adds 2·atan2(1, 1) = π/2, the octant between that edge and the pole.
			total += 2 * Math.atan2(t * Math.sin(deltaLongitude), 1 + t * Math.cos(deltaLongitude));
			prev = point;
		}
		// The sign depends on the walking direction, so the absolute value makes clockwise and
		// counter-clockwise taps agree; multiplying by r² turns steradians into square metres.
		return Math.abs(total) * radius * radius;
	}
}
