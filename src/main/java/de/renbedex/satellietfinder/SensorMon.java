/*
 * Turns accelerometer samples into roll and pitch angles in degrees and pushes them to an attached
 * Inclinometer and CamClinometer. attachToSensor registers this listener for one accelerometer and
 * one magnetic sensor. Each event goes through onSensorChanged, which smooths the gravity vector
 * in the current screen orientation (accelerometer events only) and then recomputes the angles.
 * The smoothed vector is a static array, so every instance shares it. Callers can also poll the
 * latest angles through GetSensorValues, and detachFromSensor stops all updates.
 */
package de.renbedex.satellietfinder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class SensorMon implements SensorEventListener {
	private static final String TAG = "Inclinometer";

	private Inclinometer CarInc = null;
	private CamClinometer CamInc = null;
	/**
	 * Static, so all SensorMon instances filter into the same vector; it starts at zero and
	 * approaches real gravity over the first samples.
	 */
	private static final float[] grav = new float[3];
	/**
	 * Weight kept from the previous filtered value: at 0.95 each sample moves the vector 5 percent
	 * of the way, e.g. grav[0]=0 and a reading of 10 gives 0.5.
	 */
	private float LPAlpha = 0.95f;		
	private Context MyContext = null;	
	
	
	private float SensorAzimuth = 0.0f;
	private float SensorPitch = 0.0f;
	private float SensorRoll = 0.0f;
	private Handler handler;

	public SensorMon(Context aContext) {
		this.MyContext = aContext;

	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
		

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				|| event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			WindowManager winMan = (WindowManager) MyContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = winMan.getDefaultDisplay();
			int ScreenRot = display.getRotation();

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Low-pass filter the gravity vector, mapped to the screen rotation
				switch (ScreenRot) {
				// Rotation 0 keeps the device axes; the other cases swap and negate x and y so
				// grav stays in the frame of the displayed screen, e.g. at 90 degrees screen x
				// takes the device's -y.
				case Surface.ROTATION_0:
					grav[0] = LPAlpha * grav[0] + (1 - LPAlpha)
							* event.values[0];
					grav[1] = LPAlpha * grav[1] + (1 - LPAlpha)
							* event.values[1];
					grav[2] = LPAlpha * grav[2] + (1 - LPAlpha)
							* event.values[2];
					break;
				case Surface.ROTATION_90:
					grav[0] = LPAlpha * grav[0] + (1 - LPAlpha)
							* -event.values[1];
					grav[1] = LPAlpha * grav[1] + (1 - LPAlpha)
							* event.values[0];
					grav[2] = LPAlpha * grav[2] + (1 - LPAlpha)
							* event.values[2];
					break;
				case Surface.ROTATION_180:
					grav[0] = LPAlpha * grav[0] + (1 - LPAlpha)
							* -event.values[0];
					grav[1] = LPAlpha * grav[1] + (1 - LPAlpha)
							* -event.values[1];
					grav[2] = LPAlpha * grav[2] + (1 - LPAlpha)
							* event.values[2];
					break;
				case Surface.ROTATION_270:
					grav[0] = LPAlpha * grav[0] + (1 - LPAlpha)
							* event.values[1];
					grav[1] = LPAlpha * grav[1] + (1 - LPAlpha)
							* -event.values[0];
					grav[2] = LPAlpha * grav[2] + (1 - LPAlpha)
							* event.values[2];
					break;
				default:
					break;
				}
			}

			
			// Runs for magnetic events too, although they leave grav unchanged, so the angles
			// refresh at the combined rate of both sensors.
			CalculatePitchRollAzimuthCorrections();
		}

	}
	
	private SensorManager getSensorManager() {
	    return (SensorManager) MyContext.getSystemService(Context.SENSOR_SERVICE);
	}
	
	
	public void attachToSensor() {
		SensorManager SenMan = getSensorManager();

		List<Sensor> accelSensors = SenMan.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		// Only the first listed sensor of each type is used; a missing sensor is logged and the
		// other type is still registered.
		if (accelSensors.size() > 0) {
			SenMan.registerListener(this, accelSensors.get(0),
					SensorManager.SENSOR_DELAY_FASTEST, handler);
		} else
			Log.e(TAG, "No accelerometer sensor found");
		List<Sensor> magSensors = SenMan.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if (magSensors.size() > 0) {
			SenMan.registerListener(this, magSensors.get(0),
					SensorManager.SENSOR_DELAY_FASTEST, handler);
		} else
			Log.e(TAG, "No magnetic field sensor found");
	}

	public void detachFromSensor() {
		getSensorManager().unregisterListener(this);
	}

	
	private void CalculatePitchRollAzimuthCorrections() {
		// The angles use grav divided by its length, so the small magnitude during filter warm-up
		// does not skew them; while grav is still all zero, totAcc is 0 and both angles become
		// NaN.
		final float totAcc = (float) Math.sqrt(grav[0]*grav[0]+grav[1]*grav[1]+grav[2]*grav[2]);
		double aSenRoll = Math.asin(grav[0]/totAcc);
		
		// Example: lying flat, grav is about (0,0,9.81), grav[2]<grav[1] is false, so pitch = 90°
		// - asin(0) = 90°; upright in portrait, grav is about (0,9.81,0), the first branch gives
		// asin(0) = 0°.
		double aSenPitch = (grav[2]<grav[1])?Math.asin(grav[2]/totAcc):(Math.PI/2 - Math.asin(grav[1]/totAcc)); 
		
		SensorRoll = (float) Math.toDegrees(aSenRoll);
		SensorPitch = (float) Math.toDegrees(aSenPitch);
		// Azimuth is not calculated and keeps its initial value
		
		if (CarInc != null)
			CarInc.SetSensorValues(SensorRoll,SensorPitch, SensorAzimuth);
		if (CamInc != null)
			CamInc.SetSensorValues(SensorRoll,SensorPitch, SensorAzimuth);
	}
	
	/**
	 * Clamps the filter weight to [0.95, 0.99]: below 0.95 becomes 0.95, 1.0 or more becomes 0.99,
	 * and values in between are kept; the assert only fires when assertions are enabled.
	 */
	public void SetSensitivity(float aAlpha)
	{
		assert aAlpha >= 0.95f && aAlpha < 1.0f;
		if (aAlpha < 0.95f) LPAlpha = 0.95f;
		else
			if (aAlpha >= 1.0f) LPAlpha = 0.99f;
		else LPAlpha = aAlpha;
	}
	
	/**
	 * Caller supplies an array of at least three elements, filled as roll, pitch, azimuth in
	 * degrees.
	 */
	public void GetSensorValues(float[] aSensorValues) {
		aSensorValues[0] = SensorRoll;
		aSensorValues[1] = SensorPitch;
		aSensorValues[2] = SensorAzimuth;
	}
		
	
	/**
	 * Either target may be null or replaced at any time; each push checks for null first.
	 */
	public void SetInclinometer(Inclinometer aClin)
	{
		CarInc = aClin;
	}

	public void SetCamClinometer(CamClinometer aClin)
	{
		CamInc = aClin;
	}
}
