/*
 * Interface through which a found Location is delivered to the code that implements it.
 */
package de.renbedex.satellietfinder;

import android.location.Location;

public interface LocationCallback {
	public void gotLocation(final Location location);
}
