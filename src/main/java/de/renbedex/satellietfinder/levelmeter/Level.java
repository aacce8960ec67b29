/*
 * Runs the camera level screen. It inflates a layout that holds the camera preview and the
 * clinometer overlay, wires them to a sensor monitor, and requests the camera permission when it
 * is missing. The preview is loaded on every resume and paused on every pause, so the camera
 * follows the activity's visible lifetime.
 */
package de.renbedex.satellietfinder.levelmeter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import de.renbedex.satellietfinder.CamClinometer;
import de.renbedex.satellietfinder.CamPreview;
import de.renbedex.satellietfinder.Home_Activity;
import de.renbedex.satellietfinder.R;
import de.renbedex.satellietfinder.SensorMon;

/**
 * Camera level: the camera picture with the roll and pitch overlay over it.
 */
public class Level extends Activity {
	/**
	 * Must match the code checked in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_CAMERA = 1967;

	/**
	 * Assigned in onCreate and used by the lifecycle callbacks after it.
	 */
	CamPreview Preview = null;
	CamClinometer Clinometer = null;
	SensorMon SensorMonitor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameralevel);

		Preview = (CamPreview) findViewById(R.id.CamPreview);
		Clinometer = (CamClinometer) findViewById(R.id.CamClinometer);

		// As on the inclinometer screen, view and monitor each hold the other.
		SensorMonitor = new SensorMon(getBaseContext());
		Clinometer.SetSensorMonitor(SensorMonitor);
		SensorMonitor.SetCamClinometer(Clinometer);

		// the camera is a run-time permission; the preview comes up once it is granted
		if (!Home_Activity.hasPermissions(this, Manifest.permission.CAMERA))
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, PERMISSION_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// the dialog only paused this screen and its surface stays, so build the screen again to
		// open the camera for a new surface
		if (requestCode == PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			recreate();
		// Passed on to the superclass for every request, whether granted or not.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the camera is released on pause; open it again for the next surface
		Preview.Load(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs after super.onPause, the mirror of onResume, where the preview loads after
		// super.onResume.
		Preview.onPause();
	}
}
