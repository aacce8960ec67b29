/*
 * Runs the Level activity with camera permission, a shadowed accelerometer and stub media info for
 * the two default tones. Tilt reaches the CamClinometer only as accelerometer events. hold sends a
 * burst of one reading and then draws the view 100 times, because the shown angles CurRoll and
 * CurPitch ease toward the sensed ones frame by frame. The camera is read after createSurface
 * fakes the CamPreview surface. Pause must release the camera, and resume with a new surface must
 * bring a previewing one back.
 */
package de.renbedex.satellietfinder.levelmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;

import de.renbedex.satellietfinder.CamClinometer;
import de.renbedex.satellietfinder.CamPreview;
import de.renbedex.satellietfinder.R;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Camera level: the camera preview under the roll/pitch overlay fed by the accelerometer, with a
 * warn tone on entering the warning level (20°) and a looping alarm past the alarm level (30° roll,
 * 35° pitch).
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private ActivityController<Level> controller;
	private CamClinometer clinometer;

	@Before
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		// the default tones the overlay loads when it attaches
		for (Uri tone : new Uri[] {Settings.System.DEFAULT_NOTIFICATION_URI, Settings.System.DEFAULT_ALARM_ALERT_URI})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
		// The grant comes before setup, so this activity never asks for the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		controller = Robolectric.buildActivity(Level.class).setup();
		clinometer = (CamClinometer) controller.get().findViewById(R.id.CamClinometer);
	}

	/**
	 * Holds the device still with gravity (x, y, z) until the filter settles, then renders frames
	 * as the screen would until the shown angles have eased to it.
	 */
	private void hold(double x, double y, double z) {
		// 300 identical events let the accelerometer filter settle on the reading.
		for (int i = 0; i < 300; i++)
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {(float) x, (float) y, (float) z}).build());
		// The bitmap takes the view's size, so the view must already have been laid out by setup.
		Bitmap bitmap = Bitmap.createBitmap(clinometer.getWidth(), clinometer.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 100; i++)
			clinometer.draw(new Canvas(bitmap));
	}

	/**
	 * Tilts the device by roll and pitch in degrees (while gz < gy, so pitch is read from gz).
	 */
	private void tilt(double roll, double pitch) {
		double x = Math.sin(Math.toRadians(roll)), z = Math.sin(Math.toRadians(pitch));
		// y takes the rest so the vector keeps length 9.81. For example, tilt(-12, 15) gives x ≈
		// -0.208, z ≈ 0.259 and y ≈ 0.943, each times 9.81. If the squares of x and z add up to
		// more than 1, y becomes NaN.
		hold(9.81 * x, 9.81 * Math.sqrt(1 - x * x - z * z), 9.81 * z);
	}

	private void assertShown(double roll, double pitch) {
		// The shown angles are private fields read by reflection, in degrees, and checked to
		// within 0.2°.
		assertEquals(roll, (Float) ReflectionHelpers.getField(clinometer, "CurRoll"), 0.2);
		assertEquals(pitch, (Float) ReflectionHelpers.getField(clinometer, "CurPitch"), 0.2);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void previewRunsUnderOverlayThatFollowsTheTiltAndPauseReleasesTheCameraUntilResume() {
		CamPreview preview = (CamPreview) controller.get().findViewById(R.id.CamPreview);
		createSurface(preview);
		Camera camera = ReflectionHelpers.getField(preview, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// the view's size is not among the camera's: it gets the nearest one it has
		Camera.Parameters parameters = camera.getParameters();
		// The exact size chosen is left open; it only has to be one the camera lists.
		assertTrue(parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize()));

		hold(0, 9.81, 0); // upright
		assertShown(0, 0);
		tilt(-12, 15);
		assertShown(-12, 15);
		hold(0, 0, 9.81); // flat on its back: pitch from gy
		// With gravity on z alone, pitch is taken from gy and reads 90°.
		assertShown(0, 90);

		controller.pause();
		// Pausing drops the preview's reference and releases the camera it held.
		assertNull(ReflectionHelpers.getField(preview, "mCamera"));
		assertTrue(shadowOf(camera).isReleased());

		controller.resume();
		// Resume is followed by a fresh surface, after which the field again holds a previewing
		// camera that the next pause releases.
		createSurface(preview);
		Camera reopened = ReflectionHelpers.getField(preview, "mCamera");
		assertTrue(shadowOf(reopened).isPreviewing());
		controller.pause();
		assertTrue(shadowOf(reopened).isReleased());
	}

	@Test
	public void cameraIsAskedForOnlyWhenNotGrantedAndThePreviewComesUpOnceGranted() {
		// The activity from start had the permission granted, so it made no request.
		assertNull(shadowOf(controller.get()).getLastRequestedPermission());

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// With the camera denied, a freshly built activity asks for CAMERA and nothing else.
		ActivityController<Level> asking = Robolectric.buildActivity(Level.class).setup();
		ShadowActivity.PermissionsRequest request = shadowOf(asking.get()).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

		CamPreview shown = (CamPreview) asking.get().findViewById(R.id.CamPreview);
		createSurface(shown);

		// the dialog pauses the screen, and its surface stays; the user grants and it comes back
		asking.pause();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		asking.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		asking.resume();
		idle(0);
		CamPreview preview = (CamPreview) asking.get().findViewById(R.id.CamPreview);
		// Whether resume rebuilds the preview is left open: a new view needs a new surface, while
		// the kept one has already had its callbacks fired.
		if (preview != shown) // only a view built anew gets a new surface
			createSurface(preview);
		Camera camera = ReflectionHelpers.getField(preview, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
	}

	private static void createSurface(CamPreview preview) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric creates no surfaces, so every registered callback is given surfaceCreated by
		// hand.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	@Test
	public void warnToneOnceOnEnteringWarningAndAlarmLoopsWhileAnAxisIsPastAlarm() {
		// The two players are private fields, taken by reflection to check their state.
		MediaPlayer warn = ReflectionHelpers.getField(clinometer, "WarnPlayer");
		MediaPlayer alarm = ReflectionHelpers.getField(clinometer, "AlarmPlayer");
		tilt(0, 0);
		assertFalse(warn.isPlaying());
		assertFalse(alarm.isPlaying());

		tilt(25, 0); // roll into warning
		// A 25° roll is past the 20° warning level and under the 30° roll alarm level.
		assertTrue(warn.isPlaying());
		assertFalse(alarm.isPlaying());
		idle(1100); // the 1 s tone ends
		// With the 1000 ms media info, the tone has ended within 1100 ms.
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(warn).getState());
		tilt(27, 0); // further frames still in warning
		// The warn tone plays only on entering warning, not on every frame spent in it.
		assertFalse(warn.isPlaying());

		tilt(33, 36); // both past alarm
		assertTrue(alarm.isPlaying());
		assertTrue(alarm.isLooping());
		tilt(33, 25); // pitch back to warning, roll still past alarm
		// The alarm keeps playing while either axis is past its level: roll 33 against 30 here,
		// pitch 36 against 35 next.
		assertTrue(alarm.isPlaying());
		tilt(25, 36); // roll back to warning, pitch past alarm
		assertTrue(alarm.isPlaying());
		tilt(25, 25); // both below alarm
		assertFalse(alarm.isPlaying());
		// Below both alarm levels the alarm is paused, not stopped or reset.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(alarm).getState());
	}
}
