/*
 * Collects what the finder needs and broadcasts each change. Sensor callbacks fuse the latest
 * accelerometer and magnetic readings into a heading, location callbacks replace the stored
 * position, and setSatellite stores the target; each of these ends with notifyModelChanged naming
 * what changed. Readers then ask for the satellite's azimuth and its difference to the heading,
 * both computed fresh from the stored state on every call. startPositionChangeRequests must be
 * called before any position beyond the last known fix arrives.
 */
package de.renbedex.satellietfinder.models;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import de.renbedex.satellietfinder.exeptions.PositionRequestNotPossible;
import de.renbedex.satellietfinder.exeptions.UnInitializedProperty;
import de.renbedex.satellietfinder.helpers.Satellite;
import de.renbedex.satellietfinder.helpers.SatellitePosition;

/**
 * Heading, accuracy, position and the chosen satellite. It listens to the accelerometer, the
 * magnetic field sensor and the location providers and tells its listeners what has changed.
 */
public class FinderModel extends ModelChangeObservable implements SensorEventListener, LocationListener {
	/**
	 * The latest reading of each sensor, copied because the framework can reuse an event's value
	 * array.
	 */
	private float[] _gravity = null;
	private float[] _geomagnetic = null;
	/**
	 * Null until both sensors have reported.
	 */
	private Integer _heading = null;
	/**
	 * The last accuracy reported for either sensor; the callback does not tell the two apart.
	 */
	private int _currentAccuracy;
	private Location _position;
	private Satellite _satellite = null;

	/**
	 * @param lastKnown the last fix, or null when there is none: the position is then 0/0 until
	 *                  the first update.
	 */
	public FinderModel(Location lastKnown) {
		_position = lastKnown != null ? lastKnown : new Location("");
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			_gravity = event.values.clone();
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			_geomagnetic = event.values.clone();
		else
			return;

		// A heading needs both vectors, so nothing is computed until each sensor has reported
		// once.
		if (_gravity == null || _geomagnetic == null)
			return;

		float[] rotation = new float[9];
		// false when the device is in free fall or the readings are parallel
		if (!SensorManager.getRotationMatrix(rotation, null, _gravity, _geomagnetic))
			return;
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);
		// orientation[0] is the azimuth in radians from −π to π. For example, −1.571 rad rounds to
		// −90°, and adding 360 then taking the remainder gives 270.
		_heading = ((int) Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
		notifyModelChanged(WhatHasChanged.MageticPosition);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		_currentAccuracy = accuracy;
		notifyModelChanged(WhatHasChanged.Accuracy);
	}

	@Override
	public void onLocationChanged(Location location) {
		_position = location;
		notifyModelChanged(WhatHasChanged.Position);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Asks every enabled provider but the passive one for updates.
	 */
	public void startPositionChangeRequests(LocationManager locationManager) throws PositionRequestNotPossible {
		boolean requested = false;
		for (String provider : locationManager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider))
				continue;
			// At most one update per second and per metre moved, for each provider.
			locationManager.requestLocationUpdates(provider, 1000, 1, this);
			requested = true;
		}
		if (!requested)
			throw new PositionRequestNotPossible("No location provider is enabled");
	}

	/**
	 * The heading in whole degrees, 0 to 359 clockwise from magnetic north.
	 */
	public Integer getHeading() throws UnInitializedProperty {
		if (_heading == null)
			throw new UnInitializedProperty("No heading before both sensors have reported");
		return _heading;
	}

	public int getCurrentAccuracy() {
		return _currentAccuracy;
	}

	public Location getPosition() {
		return _position;
	}

	public Satellite getSatellite() {
		return _satellite;
	}

	public void setSatellite(Satellite satellite) {
		_satellite = satellite;
		notifyModelChanged(WhatHasChanged.Satellite);
	}

	/**
	 * The chosen satellite's azimuth from the current position in whole degrees, 0 while none is
	 * chosen.
	 */
	public Integer getAzimut() {
		if (_satellite == null)
			return 0;
		// Math.round returns a long, which is cast to int; the remainder folds a rounded 359.6,
		// that is 360, back to 0.
		return (int) Math.round(new SatellitePosition(_satellite, _position).getAzimuth()) % 360;
	}

	/**
	 * Heading minus azimuth, folded into -180..179: below 0 the antenna has to turn right. Before
	 * the sensors report, the heading counts as 0.
	 */
	public Integer getDifferenzWinkel() {
		int heading = _heading == null ? 0 : _heading;
		// Example: heading 350 and azimuth 10 give (340 + 540) % 360 − 180 = −20; heading 10 and
		// azimuth 350 give 20.
		return (heading - getAzimut() + 540) % 360 - 180;
	}
}
