/*
 * Calibration screen that listens to the magnetic and accelerometer sensors only for their
 * accuracy reports while it plays a GIF from the assets. Each report updates a quality text and
 * fades one of three smiley images in and the others out. The button3 is shown only at medium
 * accuracy or better. Once high accuracy is reported the screen stops listening and closes two
 * seconds later, and OnClick closes it at once.
 */
package de.renbedex.satellietfinder.activities;

import android.animation.ObjectAnimator;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;

import de.renbedex.satellietfinder.R;

import java.io.IOException;
import java.io.InputStream;

public class CalibrateActivity extends AppCompatActivity implements SensorEventListener
{
	protected Sensor _accelerometer = null;
	protected Sensor _magnetField = null;
	protected SensorManager _sMan = null;

	protected ImageView _smily_gut;
	protected ImageView _smily_mittel;
	protected ImageView _smily_schlecht;

	protected GifImageView _calibrateGif;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibrate);

		_sMan= (SensorManager) getSystemService(SENSOR_SERVICE);
		_magnetField = _sMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		_accelerometer = _sMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		_smily_gut = (ImageView)findViewById(R.id.smiliyGut);
		_smily_mittel = (ImageView)findViewById(R.id.smiliyMittel);
		_smily_schlecht = (ImageView)findViewById(R.id.smiliySchlecht);

		// Starts with only the bad smiley visible, matching the state before any accuracy report.
		_smily_gut.setAlpha(0f);
		_smily_mittel.setAlpha(0f);
		_smily_schlecht.setAlpha(1f);

		_calibrateGif = (GifImageView) findViewById(R.id.gifImageView);

		InputStream inputStream = null;

		try
		{
			inputStream = getAssets().open("unnamed.gif");
			// The buffer is sized from available() and filled with a single read; on IOException
			// the stack trace is printed and the view stays without animation.
			int size = inputStream.available();

			byte[] buffer = new byte[size];

			inputStream.read(buffer);
			inputStream.close();
			_calibrateGif.setBytes(buffer);
			_calibrateGif.startAnimation();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sample values are not used; only onAccuracyChanged drives this screen.
	 */
	public void onSensorChanged(SensorEvent event)
	{
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Registered in onResume and removed here, so no accuracy reports arrive while the screen
		// is paused.
		_sMan.unregisterListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		_sMan.registerListener(this, _magnetField, SensorManager.SENSOR_DELAY_NORMAL);
		_sMan.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

	}

	public void OnClick(View sender)
	{
		this.finish();
	}

	/**
	 * Makes one smiley fully visible and fades all three to their targets over 500 ms. NO_CONTACT,
	 * UNRELIABLE and LOW give the bad one and MEDIUM gives the middle one; HIGH and any unknown
	 * value fall through to the good one.
	 */
	void setAccuracyIndicator(int newAccuracy)
	{
		float alpha_schlecht = 0, alpha_mittel = 0, alpha_gut = 0;
		switch (newAccuracy)
		{
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
		case SensorManager.SENSOR_STATUS_NO_CONTACT:

			alpha_schlecht = 1;
			alpha_mittel = 0;
			alpha_gut = 0;
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			alpha_schlecht = 0;
			alpha_mittel = 1;
			alpha_gut = 0;
			break;
		default:
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			alpha_schlecht = 0;
			alpha_mittel = 0;
			alpha_gut = 1;
		}
		final ObjectAnimator animSchlecht =
				ObjectAnimator.ofFloat(_smily_schlecht, View.ALPHA, alpha_schlecht);

		final ObjectAnimator animMittel =
				ObjectAnimator.ofFloat(_smily_mittel, View.ALPHA, alpha_mittel);

		final ObjectAnimator animGut =
				ObjectAnimator.ofFloat(_smily_gut, View.ALPHA, alpha_gut);

		final int dur = 500;
		animSchlecht.setDuration(dur);
		animMittel.setDuration(dur);
		animGut.setDuration(dur);

		animSchlecht.start();
		animMittel.start();
		animGut.start();
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, final int accuracy)
	{
		final TextView txt = (TextView)this.findViewById(R.id.txtQuality);
		// The text mapping differs from the smiley mapping: LOW reads as sufficient here but still
		// shows the bad smiley.
		switch (accuracy)
		{
		case SensorManager.SENSOR_STATUS_NO_CONTACT:
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
			txt.setText(R.string.accuracy_bad);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
			txt.setText(R.string.accuracy_sufficient);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			txt.setText(R.string.accuracy_ok);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			txt.setText(R.string.accuracy_perfect);

			// The listener is removed right after posting, so later reports cannot change the
			// display during the two-second wait before finish.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Close the calibration screen after a short delay
					CalibrateActivity.this.finish();
				}
			}, 2000);
			_sMan.unregisterListener(this);
			break;
		default:
			break;
		}

		this.setAccuracyIndicator(accuracy);
		Button btn = (Button)this.findViewById(R.id.button3);
		// With the standard values NO_CONTACT -1, UNRELIABLE 0, LOW 1, MEDIUM 2 and HIGH 3, the
		// button is hidden for the first three and shown for MEDIUM and HIGH.
		if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
		{
			btn.setVisibility(View.INVISIBLE);
		}
		else
		{
			btn.setVisibility(View.VISIBLE);
		}
	}
}
