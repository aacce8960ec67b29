/*
 * Robolectric tests of the inclinometer screen with a fake accelerometer. Helpers start the
 * activity, accept or decline the EULA dialog, feed steady gravity vectors, draw the view and read
 * its shown state through reflection. Menu choices go through a standalone MenuBuilder filled by
 * the activity's own callbacks, and choose reports whether a new dialog appeared. Native graphics
 * mode gives real pixel rendering, which the shadow test samples.
 */
package de.renbedex.satellietfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The inclinometer screen asks for the EULA once, shows roll and pitch from the
 * accelerometer with warn/alarm colours, and its menu zeroes, resets and fixes the orientation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InclinometerActivityTest {
	/**
	 * Expected values of the view's RollValueType and PitchValueType fields.
	 */
	private static final int NORMAL = 0, WARN = 1, ALARM = 2;
	private SensorManager sensorManager;
	private Sensor accel;
	private InclinometerActivity activity;
	private Inclinometer view;

	@Before
	public void addSensor() {
		// Runs before each test starts the activity, so the activity finds an accelerometer when
		// it looks one up.
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accel);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private void startActivity() {
		activity = Robolectric.buildActivity(InclinometerActivity.class).setup().get();
		view = (Inclinometer) activity.findViewById(R.id.Inclinometer);
	}

	/** Starts the screen and accepts the EULA in its dialog. */
	private void startAccepted() {
		startActivity();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Holds the phone still at gravity (x, y, z) while the screen keeps drawing. */
	private void hold(float x, float y, float z) {
		// Sends 300 events with rising timestamps, then draws 100 frames. The tests rely on this
		// being enough for the shown angles to come within the 0.5 degree tolerance of
		// assertShown.
		for (int i = 0; i < 300; i++)
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accel).setValues(new float[] {x, y, z}).setTimestamp(i).build());
		// createBitmap rejects a zero size, so a view that is not laid out still gets a 1 × 1
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 100; i++)
			view.draw(new Canvas(bitmap));
	}

	private float shown(String field) {
		// Reads private fields by name, so renaming them in Inclinometer breaks these tests.
		return (Float) ReflectionHelpers.getField(view, field);
	}

	private void assertShown(float roll, int rollType, float pitch, int pitchType) {
		assertEquals(roll, shown("CurRoll"), 0.5f);
		assertEquals(pitch, shown("CurPitch"), 0.5f);
		assertEquals(rollType, (int) (Integer) ReflectionHelpers.getField(view, "RollValueType"));
		assertEquals(pitchType, (int) (Integer) ReflectionHelpers.getField(view, "PitchValueType"));
	}

	/** What opening the options menu does: the activity fills and prepares it. */
	private Menu openMenu() {
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private AlertDialog choose(int itemId) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.onOptionsItemSelected(openMenu().findItem(itemId));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Compares by identity: getting back the same dialog as before means the item opened none,
		// which is reported as null.
		return dialog == before ? null : dialog;
	}

	@Test
	public void eulaShowsUntilAcceptedAndDecliningCloses() {
		startActivity();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.eula), shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		// Preferences persist across starts within one test, so this second start asks again only
		// because the first one declined.
		startActivity();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		startActivity();
		// The newest dialog is still the one accepted above, so the third start created none.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void accelerometerMovesRollAndPitchWithWarnAndAlarm() {
		startAccepted();
		// Each vector has a length of about 9.81, one g. The expected rolls match asin(x / 9.81):
		// 1.7 gives 10°, 4.15 gives 25° and −5.63 gives −35°.
		hold(1.7f, 6.69f, 6.97f);
		assertShown(10f, NORMAL, 47f, WARN);
		hold(4.15f, 4.9f, 7.42f);
		assertShown(25f, WARN, 60f, ALARM);
		hold(-5.63f, 7.85f, 1.7f);
		// Across the three holds each axis passes through every band once: roll 10, 25 and −35;
		// pitch 10, 47 and 60.
		assertShown(-35f, ALARM, 10f, NORMAL);
	}

	@Test
	public void ballShadowIsDarkestAtItsRim() {
		startAccepted();
		Paint shadow = ReflectionHelpers.getField(view, "PitchScaleShadowPaint");
		RectF ball = ReflectionHelpers.getField(view, "PitchScaleShadowRect");
		// drawn four times larger, so the outer hundredth of the radius spans whole pixels
		Bitmap bitmap = Bitmap.createBitmap(4 * view.getWidth(), 4 * view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(4, 4);
		canvas.drawOval(ball, shadow);
		// The pixel column at 99.5% of the radius to the right of the centre, on the centre row,
		// both scaled into bitmap pixels.
		int x = (int) (4 * (ball.centerX() + 0.995f * ball.width() / 2));
		// Full alpha there means the paint is opaque at the rim.
		assertEquals(0xff, Color.alpha(bitmap.getPixel(x, (int) (4 * ball.centerY()))));
	}

	@Test
	public void calibrateZeroesAndLocksRotationResetUndoesIt() {
		startAccepted();
		hold(4.15f, 4.9f, 7.42f);
		Menu menu = openMenu();
		assertTrue(menu.findItem(R.id.menu_calib).isVisible());
		assertFalse(menu.findItem(R.id.menu_reset_calib).isVisible());

		AlertDialog calib = choose(R.id.menu_calib);
		assertEquals(activity.getString(R.string.calib_desc), shadowOf(calib).getMessage().toString());
		// Accepting calibration takes the current reading as zero. The same hold then reads 0 and
		// 0, both NORMAL, and ZeroRoll keeps the 25.
		click(calib, DialogInterface.BUTTON_POSITIVE);
		hold(4.15f, 4.9f, 7.42f);
		assertEquals(25f, shown("ZeroRoll"), 0.5f);
		assertShown(0f, NORMAL, 0f, NORMAL);
		// Calibrating also locks the screen to some fixed orientation.
		assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

		menu = openMenu();
		// Once calibrated, the menu offers only the reset.
		assertFalse(menu.findItem(R.id.menu_calib).isVisible());
		assertTrue(menu.findItem(R.id.menu_reset_calib).isVisible());
		AlertDialog reset = choose(R.id.menu_reset_calib);
		assertEquals(activity.getString(R.string.reset_calib_desc), shadowOf(reset).getMessage().toString());
		click(reset, DialogInterface.BUTTON_POSITIVE);
		hold(4.15f, 4.9f, 7.42f);
		// Exactly zero again, and the same hold once more shows the raw 25 and 60 with their WARN
		// and ALARM bands.
		assertEquals(0f, shown("ZeroRoll"), 0f);
		assertShown(25f, WARN, 60f, ALARM);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		assertTrue(openMenu().findItem(R.id.menu_calib).isVisible());
	}

	@Test
	public void fixOrientationItemTogglesTitleAndLock() {
		startAccepted();
		assertEquals(activity.getString(R.string.menu_fix_orient), openMenu().findItem(R.id.menu_fix_orient).getTitle().toString());
		// Null, because fixing the orientation acts at once without a dialog.
		assertNull(choose(R.id.menu_fix_orient));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(activity.getString(R.string.menu_auto_orient), openMenu().findItem(R.id.menu_fix_orient).getTitle().toString());

		// Choosing the same item again unlocks the orientation and restores the first title.
		choose(R.id.menu_fix_orient);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		assertEquals(activity.getString(R.string.menu_fix_orient), openMenu().findItem(R.id.menu_fix_orient).getTitle().toString());
	}
}
