/*
 * Drives FinderModel directly, without a SensorManager. report builds a sensor event for a fresh
 * sensor of the given type and passes it to onSensorChanged, and turnTo does this with a
 * flat-device field for a given heading. The model can be built with a null location. Location
 * changes, satellite choice and listener registration are then called on it directly.
 */
package de.renbedex.satellietfinder.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;

import de.renbedex.satellietfinder.exeptions.PositionRequestNotPossible;
import de.renbedex.satellietfinder.exeptions.UnInitializedProperty;
import de.renbedex.satellietfinder.helpers.Satellite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The model's rules: no heading before both sensors, the folded angle difference, no satellite,
 * no position, no provider, and listeners told once each.
 */
@RunWith(RobolectricTestRunner.class)
public class FinderModelTest {

	/**
	 * Every call makes a new sensor object, so the model must go by the sensor's type, not its
	 * identity.
	 */
	private static void report(FinderModel model, int type, float x, float y, float z) {
		model.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
				.setValues(new float[] {x, y, z}).build());
	}

	/**
	 * Flat, top towards the heading.
	 */
	private static void turnTo(FinderModel model, int heading) {
		double h = Math.toRadians(heading);
		// Same field as in the activity test: heading 0 gives (0, 20, -40) and heading 90 gives
		// (-20, 0, -40).
		report(model, Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40f);
	}

	@Test
	public void headingNeedsBothSensors() throws Exception {
		FinderModel model = new FinderModel(null);
		turnTo(model, 10);
		// With only the magnetic field known the heading is undefined, and getHeading throws
		// UnInitializedProperty.
		try {
			model.getHeading();
			fail();
		} catch (UnInitializedProperty expected) {
		}
		report(model, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
		// Once gravity (0, 0, 9.81) arrives, the flat-device field yields the 10° it encodes.
		assertEquals(10, (int) model.getHeading());
	}

	@Test
	public void differenceIsFoldedAcrossNorth() {
		Location equator = new Location("");
		equator.setLongitude(10);
		FinderModel model = new FinderModel(equator);
		report(model, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);

		// no satellite: no azimuth
		assertEquals(0, (int) model.getAzimut());
		// from the equator, a satellite 30° east stands due east
		model.setSatellite(new Satellite("East", 40));
		// On the equator the look direction follows the sign of the longitude gap: 40 - 10 = 30°
		// east gives 90, and -20 - 10 = 30° west gives 270.
		assertEquals(90, (int) model.getAzimut());
		turnTo(model, 80);
		// The difference is heading minus azimuth, folded by 360. Here 80 - 90 = -10; later 10 -
		// 270 = -260 becomes 100, 300 - 270 = 30, and 100 - 270 = -170 stays as it is.
		assertEquals(-10, (int) model.getDifferenzWinkel());
		model.setSatellite(new Satellite("West", -20));
		assertEquals(270, (int) model.getAzimut());
		turnTo(model, 10);
		assertEquals(100, (int) model.getDifferenzWinkel());
		turnTo(model, 300);
		assertEquals(30, (int) model.getDifferenzWinkel());
		turnTo(model, 100);
		assertEquals(-170, (int) model.getDifferenzWinkel());
	}

	@Test
	public void withoutAFixThePositionIsZeroAndWithoutProvidersNoRequest() {
		FinderModel model = new FinderModel(null);
		// Without a fix, getPosition yields a location at 0, 0 rather than null.
		assertEquals(0, model.getPosition().getLatitude(), 0);
		assertEquals(0, model.getPosition().getLongitude(), 0);

		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		try {
			// With neither GPS nor network enabled, the request is refused with
			// PositionRequestNotPossible.
			model.startPositionChangeRequests(manager);
			fail();
		} catch (PositionRequestNotPossible expected) {
		}
	}

	@Test
	public void listenerRegisteredTwiceIsToldOnce() {
		FinderModel model = new FinderModel(null);
		final List<ModelChangeObservable.WhatHasChanged> told = new ArrayList<>();
		IModelChangeListener listener = new IModelChangeListener() {
			@Override
			public void onModelChanged(ModelChangeObservable changed, ModelChangeObservable.WhatHasChanged what) {
				told.add(what);
			}
		};
		model.registerModelChangeListener(listener);
		// Registering the same listener twice keeps a single entry, so one position change is
		// reported once, tagged Position.
		model.registerModelChangeListener(listener);
		model.onLocationChanged(new Location(""));
		assertEquals(1, told.size());
		assertEquals(ModelChangeObservable.WhatHasChanged.Position, told.get(0));
	}
}
