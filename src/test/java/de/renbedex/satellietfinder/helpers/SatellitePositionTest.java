/*
 * Computes look angles from Berlin and from Sydney for satellites looked up by name, and checks
 * azimuth and elevation to within 0.1°.
 */
package de.renbedex.satellietfinder.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Look angles of geostationary satellites north and south of the equator.
 */
@RunWith(RobolectricTestRunner.class)
public class SatellitePositionTest {

	private static Location at(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void fromTheNorthSatellitesStandToTheSouth() {
		SatellitePosition astra = new SatellitePosition(Satellite.find("Astra 19.2°E"), at(52.52, 13.405));
		// Azimuth runs clockwise from north, so 172.7° is just east of due south.
		assertEquals(172.7, astra.getAzimuth(), 0.1);
		assertEquals(29.7, astra.getElevation(), 0.1);
	}

	@Test
	public void fromTheSouthSatellitesStandToTheNorth() {
		SatellitePosition optus = new SatellitePosition(Satellite.find("Optus D3 156°E"), at(-33.87, 151.21));
		// South of the equator the geostationary arc lies to the north: 8.6° is just east of
		// north.
		assertEquals(8.6, optus.getAzimuth(), 0.1);
		assertEquals(50.3, optus.getElevation(), 0.1);
	}

	@Test
	public void satellitesBeyondTheHorizonHaveNegativeElevation() {
		// A satellite at 160°E lies far beyond Berlin's horizon, and its elevation comes out
		// negative rather than being held at zero.
		assertTrue(new SatellitePosition(Satellite.find("Optus D1 160°E"), at(52.52, 13.405)).getElevation() < 0);
	}
}
