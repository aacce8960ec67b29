/*
 * Lists the catalogue satellites that stand above the horizon at one place. The constructor
 * computes a SatellitePosition for each satellite and keeps those with positive elevation, in
 * catalogue order. getView then fills a two-line row for each entry.
 */
package de.renbedex.satellietfinder.models;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.renbedex.satellietfinder.R;
import de.renbedex.satellietfinder.helpers.Satellite;
import de.renbedex.satellietfinder.helpers.SatellitePosition;

import java.util.Locale;

/**
 * The satellites above the horizon at a place, each row with its name, azimuth and elevation.
 */
public class SatelliteSelectionAdapter extends ArrayAdapter<SatellitePosition> {

	/**
	 * Longitude comes before latitude, the reverse of the usual order.
	 */
	public SatelliteSelectionAdapter(Context context, double longitude, double latitude) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);

		Location location = new Location("");
		location.setLongitude(longitude);
		location.setLatitude(latitude);

		for (FinderObject s : Satellite.finderObjects) {
			SatellitePosition sp = new SatellitePosition((Satellite) s, location);
			if (sp.getElevation() > 0)
				add(sp);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super reuses convertView and fills text1 from the item's toString; both lines are
		// overwritten below.
		View row = super.getView(position, convertView, parent);
		SatellitePosition sp = getItem(position);
		// In the second line, Locale.getDefault picks the decimal separator, giving for example
		// 180.0 or 180,0; the labels come from string resources.
		Context context = getContext();

		((TextView) row.findViewById(android.R.id.text1)).setText(sp.getSatellite().toString());
		((TextView) row.findViewById(android.R.id.text2)).setText(String.format(Locale.getDefault(),
				"%s %.1f°   %s %.1f°", context.getString(R.string.azimuth), sp.getAzimuth(),
				context.getString(R.string.elevation), sp.getElevation()));
		return row;
	}
}
