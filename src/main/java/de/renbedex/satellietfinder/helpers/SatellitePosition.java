/*
 * Computes the look angles to a satellite over the equator once, in the constructor; the getters
 * only return the stored results.
 */
package de.renbedex.satellietfinder.helpers;

import android.location.Location;

/**
 * Where a geostationary satellite stands in the sky seen from a place: azimuth clockwise from
 * north and elevation above the horizon, both in degrees.
 */
public class SatellitePosition {
	/**
	 * Earth's equatorial radius divided by the radius of the geostationary orbit.
	 */
	private static final double EARTH_TO_ORBIT_RADIUS = 6378.137 / 42164.17;

	private final Satellite _satellite;
	private final double _azimuth;
	private final double _elevation;

	public SatellitePosition(Satellite satellite, Location location) {
		_satellite = satellite;
		double latitude = Math.toRadians(location.getLatitude());
		double deltaLongitude = Math.toRadians(satellite.getOrbitalPosition() - location.getLongitude());

		// Cosine of the angle at the earth's centre between the place and the point below the
		// satellite on the equator.
		double cosCentral = Math.cos(latitude) * Math.cos(deltaLongitude);
		// Elevation is atan2(cos γ − k, sin γ), with k the radius ratio. Directly below the
		// satellite cos γ = 1 and sin γ = 0, so the elevation is 90°; negative values mean the
		// satellite is below the horizon.
		_elevation = Math.toDegrees(Math.atan2(cosCentral - EARTH_TO_ORBIT_RADIUS,
				Math.sqrt(1 - cosCentral * cosCentral)));
		// Initial bearing of the great circle from the place to that point.
		double azimuth = Math.toDegrees(Math.atan2(Math.sin(deltaLongitude),
				-Math.sin(latitude) * Math.cos(deltaLongitude)));
		// atan2 gives −180..180, and shifting then taking the remainder maps it to 0..360; for
		// example −90 becomes 270.
		_azimuth = (azimuth + 360) % 360;
	}

	public Satellite getSatellite() {
		return _satellite;
	}

	public double getAzimuth() {
		return _azimuth;
	}

	public double getElevation() {
		return _elevation;
	}
}
