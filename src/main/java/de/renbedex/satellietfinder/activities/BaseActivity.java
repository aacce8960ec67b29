/*
 * Base activity that looks up the location and sensor services, reads the last GPS fix, hides the
 * action bar and builds a FinderModel from that fix. It leaves the services in protected fields
 * for subclasses.
 */
package de.renbedex.satellietfinder.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import de.renbedex.satellietfinder.models.FinderModel;

public class BaseActivity extends AppCompatActivity
{
	protected Sensor _accelerometer = null;
	protected LocationManager _locationManager = null;
	protected Sensor _magnetField = null;
	protected SensorManager _sMan = null;
	public static final String MESSAGE_SELECTED_SATELLITE = "MESSAGE_SELECTED_SATELLITE";

	public static final String MESSAGE_LATITUDE = "MESSAGE_LATITUDE";
	public static final String MESSAGE_LONGITUDE = "MESSAGE_LONGITUDE";
	public static final String MESSAGE_ACCURACY = "MESSAGE_ACCURACY";

	protected FinderModel _model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		_sMan= (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null on a device without that sensor, so subclasses must expect
		// these fields to be null.
		_magnetField = _sMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		_accelerometer = _sMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		Location lastKnownLocation = null;
		// Without location permission this throws SecurityException, and the location stays null.
		// It is also null when no GPS fix is cached, and FinderModel is then built with null.
		try
		{
			lastKnownLocation = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException securityException)
		{
			//Just ignore if we don't have permission
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.hide();
		}

		_model = new FinderModel(lastKnownLocation);
	}
}
