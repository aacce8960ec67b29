/*
 * Runs SatFinderMainActivity against shadowed sensor, location and vibrator services. setUp
 * registers an accelerometer and a magnetometer and enables GPS, and start builds the activity.
 * The helpers feed it fixes, compass readings and accuracy changes through the shadows before the
 * tests read its views. Satellite choice goes through a real SatSelectActivity whose result is
 * handed back by hand, since a started activity is only recorded. Delayed work runs only when idle
 * advances the main looper's clock.
 */
package de.renbedex.satellietfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.renbedex.satellietfinder.activities.CalibrateActivity;
import de.renbedex.satellietfinder.helpers.SatellitePosition;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Compass and turn hints, choosing a satellite, the position, the kept satellite and the
 * calibration hints.
 */
@RunWith(RobolectricTestRunner.class)
public class SatFinderMainActivityTest {
	/**
	 * Must equal a satellite's toString exactly: chooseAstra finds the list entry by this name,
	 * and the select button shows it after the choice.
	 */
	private static final String ASTRA = "Astra 19.2°E";

	private SensorManager sensorManager;
	private LocationManager locationManager;
	private Sensor accelerometer;
	private Sensor magnet;
	private ActivityController<SatFinderMainActivity> controller;
	private SatFinderMainActivity activity;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors are added before the activity is built, so they exist when it registers its
		// listeners.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensorManager).addSensor(accelerometer);
		shadowOf(sensorManager).addSensor(magnet);
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is enabled here; noEnabledProviderShowsTheError turns it and the network
		// provider off again before start.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private void start(boolean permitted) {
		// Granting before setup means the activity sees the permission at create; with false it
		// has to ask, which two tests depend on.
		if (permitted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		controller = Robolectric.buildActivity(SatFinderMainActivity.class).setup();
		activity = controller.get();
		// Idling for zero time runs whatever the activity posted during setup without moving the
		// clock.
		idle(0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void moveTo(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Wall-clock and elapsed-realtime times are set so the simulated fix carries a current
		// time.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		idle(0);
	}

	/**
	 * The device lies flat, its top towards the heading: the field points north and down.
	 */
	private void turnTo(int heading) {
		// Gravity lies on +z and the horizontal field is (-20 sin h, 20 cos h). For heading 0 the
		// field runs along the device's y axis; for 90 it is (-20, 0), pointing to the device's
		// left so its top faces east. The -40 z part is the downward component.
		double h = Math.toRadians(heading);
		send(accelerometer, 0f, 0f, 9.81f);
		send(magnet, (float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40f);
	}

	private void send(Sensor sensor, float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/**
	 * Opens the list, checks it offers Astra at its azimuth, and taps it or Cancel.
	 */
	private void chooseAstra(boolean cancel) {
		// The click only records a start-for-result; its intent is used both to build the
		// selection screen and to route the result back.
		activity.findViewById(R.id.btnSatSelect).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		SatSelectActivity select = Robolectric.buildActivity(SatSelectActivity.class, request).setup().get();
		ListView list = (ListView) select.findViewById(R.id.satList);
		int astra = -1;
		String previous = "";
		// Each name must be greater than the one before, so the list has to be sorted by name and
		// hold no duplicate names.
		for (int i = 0; i < list.getCount(); i++) {
			String name = ((SatellitePosition) list.getItemAtPosition(i)).getSatellite().toString();
			assertTrue(previous.compareTo(name) < 0);
			if (name.equals(ASTRA))
				astra = i;
			previous = name;
		}
		assertTrue(astra >= 0);
		ShadowActivity shadowSelect = shadowOf(select);
		if (cancel)
			((ViewGroup) list.getParent()).getChildAt(1).performClick();
		else
			shadowOf(list).performItemClick(astra);
		assertTrue(select.isFinishing());
		// The shadow does not carry results between activities, so the selection's result code and
		// intent are passed to the main activity by hand.
		shadowOf(activity).receiveResult(request, shadowSelect.getResultCode(), shadowSelect.getResultIntent());
		idle(0);
	}

	@Test
	public void compassTurnsAndHintsLeadToTheSatellite() {
		start(true);
		// The same reading is sent seven times, so the check holds whether the shown heading jumps
		// at once or approaches it over several readings.
		for (int i = 0; i < 7; i++)
			turnTo(90);
		assertEquals("90°", text(R.id.txtGrad));
		RotateAnimation rotation = (RotateAnimation) activity.findViewById(R.id.comapssView).getAnimation();
		// turned against the heading: -90, or the same turn unwound
		float degrees = (Float) ReflectionHelpers.getField(rotation, "mToDegrees");
		// Folding into 0–360 accepts -90 or any equivalent end angle, such as 270 or 630, for the
		// compass rotation.
		assertEquals(270f, (degrees % 360 + 360) % 360, 0.01f);

		// From this fix Astra stands at 172.7°, which is shown rounded as 173°.
		moveTo(52.52, 13.405);
		chooseAstra(false);
		assertEquals(ASTRA, ((Button) activity.findViewById(R.id.btnSatSelect)).getText().toString());
		assertEquals(activity.getString(R.string.azimuth) + " 173°", text(R.id.txtSatPosition));

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Measured against 173°, headings 150 and 165 are 23° and 8° short and 180 and 200 are 7°
		// and 27° past, giving a fast and a slow hint each way; 173 and 174 both count as perfekt.
		int[] headings = {150, 165, 180, 200, 173, 174};
		int[] hints = {R.string.nach_rechts, R.string.lagnsam_nach_rechts, R.string.langsam_nach_links,
				R.string.nach_links, R.string.perfekt, R.string.perfekt};
		for (int i = 0; i < headings.length; i++) {
			turnTo(headings[i]);
			assertEquals(activity.getString(hints[i]), text(R.id.txtWohin));
			// Only the step that first reaches perfekt vibrates: the vibration from 173 must be
			// over after the 200 ms idle, and staying at 174 starts no new one.
			assertEquals(i == 4, shadowOf(vibrator).isVibrating());
			idle(200);
		}
	}

	@Test
	public void positionShowsOnceLocationIsPermitted() {
		// Without the grant the activity asks for fine location and shows no position even after a
		// fix arrives.
		start(false);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		moveTo(52.52, 13.405);
		assertEquals("", text(R.id.txtBreitengradVal));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The shadow only records the request, so the result callback is called by hand; the fix
		// is then sent again, because the one before the grant was not shown.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		moveTo(52.52, 13.405);
		// Coordinates are shown with three decimals, and a shown fix leaves the error text hidden.
		assertEquals("52.520", text(R.id.txtBreitengradVal));
		assertEquals("13.405", text(R.id.txtLaengengradVal));
		assertEquals(View.GONE, activity.findViewById(R.id.idErrorText).getVisibility());
	}

	@Test
	public void refusedLocationIsNotAskedForAgainOnResume() {
		start(false);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Pausing first mirrors the permission dialog pausing the screen; after a denial, resume
		// must not ask again, so the last request is still the very same object.
		controller.pause();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		controller.resume();
		assertSame(request, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void noEnabledProviderShowsTheError() {
		// With neither provider enabled, the activity shows error_msg_no_pos as soon as it starts.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		start(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.idErrorText).getVisibility());
		assertEquals(activity.getString(R.string.error_msg_no_pos), text(R.id.idErrorText));
	}

	@Test
	public void chosenSatelliteIsKeptAndCancelChangesNothing() {
		start(true);
		moveTo(52.52, 13.405);
		chooseAstra(true);
		// Cancel leaves the button on its default label.
		assertEquals(activity.getString(R.string.Select_Satellite), text(R.id.btnSatSelect));

		chooseAstra(false);
		// The activity is destroyed and a new one is started, so Astra showing again means the
		// choice outlives the instance.
		controller.pause().stop().destroy();
		start(true);
		assertEquals(ASTRA, text(R.id.btnSatSelect));
	}

	private String nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call sees only starts not
		// yet read, and null once none are left.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private void reportAccuracy(int accuracy) {
		// Calls every listener the shadow manager holds, as the system would when the
		// magnetometer's accuracy changes.
		for (SensorEventListener listener : shadowOf(sensorManager).getListeners())
			listener.onAccuracyChanged(magnet, accuracy);
	}

	@Test
	public void lowAccuracyOpensCalibrationOnceAndTheHintAtOnce() {
		start(true);
		reportAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
		// An unreliable reading opens calibration only after a delay: not within 900 ms, but by
		// 1100 ms.
		idle(900);
		assertNull(nextStarted());
		idle(200);
		assertEquals(CalibrateActivity.class.getName(), nextStarted());
		// The in-screen calibrateView stays invisible while the calibration screen is opened.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.calibrateView).getVisibility());
		reportAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		// A further low-accuracy report starts nothing even 1500 ms later, so calibration opens on
		// its own only once.
		idle(1500);
		assertNull(nextStarted());

		View hint = activity.findViewById(R.id.imgHelpHyperlink);
		// A down/up pair at the same spot counts as a tap on the help image, which opens
		// calibration at once and only one time.
		hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		hint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
		assertEquals(CalibrateActivity.class.getName(), nextStarted());
		assertNull(nextStarted());
	}
}
