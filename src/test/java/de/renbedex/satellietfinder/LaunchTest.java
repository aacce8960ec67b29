/*
 * Drives the splash activity through Robolectric and checks the location request it makes at
 * start. The main looper's clock is advanced in two steps to bracket the 3 s delay. Home is then
 * built from the intent the splash started, and its window is rendered into a PNG. Everything runs
 * on the paused main looper, so delayed work happens only when the test idles it.
 */
package de.renbedex.satellietfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher starts, asks for location, and opens Home after 3 s. It also serves as the
 * README's start command: it prints the screen that is up and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

	@Test
	public void splashAsksForLocationAndOpensHomeAfterThreeSeconds() throws Exception {
		// setup() runs create, start, resume and the first layout, so the permission request has
		// already been made by the time the shadow is read.
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		ShadowActivity shadowSplash = shadowOf(splash);

		ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
		assertNotNull(request);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

		// 2900 ms leaves the splash open and another 200 ms (3100 in total) finishes it, so the
		// switch to Home must fall between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());

		Intent next = shadowSplash.getNextStartedActivity();
		assertEquals(Home_Activity.class.getName(), next.getComponent().getClassName());

		// The started intent is only recorded, not run, so Home is built by hand from it; its
		// window size comes from the class's qualifier, 360×640 dp at xhdpi.
		Home_Activity home = Robolectric.buildActivity(Home_Activity.class, next).setup().get();
		System.out.println("Started: " + home.getClass().getName() + " is up");
		View root = home.getWindow().getDecorView();
		// Drawing into a Bitmap yields real pixels because the class runs in NATIVE graphics mode;
		// the file path is relative to the working directory, so a target directory must exist
		// there.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved as " + png.getAbsolutePath());
	}
}
