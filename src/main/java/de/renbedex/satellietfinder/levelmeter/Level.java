package de.renbedex.satellietfinder.levelmeter;

import android.app.Activity;
import android.os.Bundle;

import de.renbedex.satellietfinder.CamClinometer;
import de.renbedex.satellietfinder.CamPreview;
import de.renbedex.satellietfinder.R;
import de.renbedex.satellietfinder.SensorMon;

/**
 * Camera level: the camera picture with the roll and pitch overlay over it.
 */
public class Level extends Activity {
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
		Preview.onPause();
	}
}
