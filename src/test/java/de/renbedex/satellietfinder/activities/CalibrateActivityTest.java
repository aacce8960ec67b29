/*
 * Runs CalibrateActivity with a shadowed magnetometer and accelerometer in NATIVE graphics mode,
 * so its GIF frames hold real pixels. Accuracy changes reach the activity through report, which
 * calls its registered listeners and then advances the main looper 600 ms. By then the delayed
 * view updates have happened, and assertShown checks the text, the smiley alphas and button3's
 * visibility.
 */
package de.renbedex.satellietfinder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;

import de.renbedex.satellietfinder.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * The calibration screen animates and follows the magnetic sensor's accuracy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrateActivityTest {
	private SensorManager sensorManager;
	private Sensor magnet;
	private CalibrateActivity activity;

	@Before
	public void start() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors are added before the activity is built, so its listeners can register with
		// them.
		shadowOf(sensorManager).addSensor(magnet);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Robolectric.buildActivity(CalibrateActivity.class).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * What the system does when the magnetic sensor's accuracy changes.
	 */
	private void report(int accuracy) {
		for (SensorEventListener listener : shadowOf(sensorManager).getListeners())
			listener.onAccuracyChanged(magnet, accuracy);
		// The 600 ms after each report lets posted or animated updates finish; assertShown expects
		// the alphas at 1 or 0 within 0.01.
		idle(600);
	}

	private String quality() {
		return ((TextView) activity.findViewById(R.id.txtQuality)).getText().toString();
	}

	private void assertShown(int accuracyText, int smiley, int buttonVisibility) {
		assertEquals(activity.getString(accuracyText), quality());
		for (int id : new int[] {R.id.smiliyGut, R.id.smiliyMittel, R.id.smiliySchlecht})
			assertEquals(id == smiley ? 1f : 0f, activity.findViewById(id).getAlpha(), 0.01f);
		assertEquals(buttonVisibility, activity.findViewById(R.id.button3).getVisibility());
	}

	@Test
	public void animationPlaysAndHighAccuracyClosesTheScreen() {
		GifImageView gif = (GifImageView) activity.findViewById(R.id.gifImageView);

		// unnamed.gif: a square that moves from corner to corner, one frame every 0.5 s
		idle(10);
		Bitmap first = ((BitmapDrawable) gif.getDrawable()).getBitmap();
		idle(500);
		Bitmap second = ((BitmapDrawable) gif.getDrawable()).getBitmap();
		assertEquals(64, first.getWidth());
		assertEquals(Color.WHITE, first.getPixel(50, 10));
		assertNotEquals(Color.WHITE, second.getPixel(50, 10));

		// High accuracy shows the good smiley and the button, yet the screen closes only after a
		// delay of under 1500 ms.
		report(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		assertShown(R.string.accuracy_perfect, R.id.smiliyGut, View.VISIBLE);
		assertFalse(activity.isFinishing());
		idle(1500);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buttonShowsFromMediumAccuracyAndCloses() {
		report(SensorManager.SENSOR_STATUS_UNRELIABLE);
		// Unreliable and low both show the bad smiley without the button; they differ only in the
		// text.
		assertShown(R.string.accuracy_bad, R.id.smiliySchlecht, View.INVISIBLE);

		report(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		assertShown(R.string.accuracy_sufficient, R.id.smiliySchlecht, View.INVISIBLE);

		report(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
		assertShown(R.string.accuracy_ok, R.id.smiliyMittel, View.VISIBLE);

		// Medium accuracy does not close the screen on its own even after 3 s; the visible button
		// does.
		idle(3000);
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.button3).performClick();
		assertTrue(activity.isFinishing());
	}
}
