/*
 * Robolectric tests of the home screen. Each test starts Home_Activity, clicks its views and
 * checks which activity, store intent, toast or dialog follows. Dialogs are posted, so
 * latestDialog idles the main looper before taking the newest one, and nextStartedUri consumes the
 * next started intent. Store links succeed by default; checkActivities(true) makes starting an
 * intent with no handler fail, which drives the no-app toast path.
 */
package de.renbedex.satellietfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import de.renbedex.satellietfinder.levelmeter.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tiles, the promo dialogs and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private static final String NO_APP = "No Application Found to open link";

	private Home_Activity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(Home_Activity.class).setup().get();
	}

	private Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private Uri nextStartedUri() {
		Intent next = shadowOf(home).getNextStartedActivity();
		// Null when nothing was started, so a test can assert that a click opened nothing.
		return next == null ? null : next.getData();
	}

	@Test
	public void eachToolTileOpensItsScreen() {
		int[] tiles = {R.id.levelmeter, R.id.area, R.id.sattelite, R.id.inclinometer};
		// Paired with tiles by index, so both arrays must keep the same order.
		Class<?>[] screens = {Level.class, Map.class, SatFinderMainActivity.class, InclinometerActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each screen is built from that very intent and set up, to check that it does not
			// finish on start.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void promoDialogsOpenTheStoreOrSayThereIsNone() {
		home.findViewById(R.id.ad1).performClick();
		Dialog promo = latestDialog();
		promo.findViewById(R.id.layoutYes).performClick();
		assertEquals(Uri.parse("market://details?id=com.supervpnfree.vpnpirate"), nextStartedUri());
		assertFalse(promo.isShowing());

		// From here on the store intent has no handler, so the click must show the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.findViewById(R.id.ad2).performClick();
		promo = latestDialog();
		promo.findViewById(R.id.layoutYes).performClick();
		assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());
		assertFalse(promo.isShowing());

		home.findViewById(R.id.ad2).performClick();
		promo = latestDialog();
		promo.findViewById(R.id.layoutNo).performClick();
		assertFalse(promo.isShowing());
		assertNull(nextStartedUri());
	}

	@Test
	public void backOpensTheExitDialog() {
		home.onBackPressed();
		Dialog exit = latestDialog();
		// The exit dialog must host an ad view as the first child of its ad container.
		assertTrue(((ViewGroup) exit.findViewById(R.id.adexit)).getChildAt(0) instanceof AdView);
		exit.findViewById(R.id.layout_no).performClick();
		assertFalse(exit.isShowing());
		// Choosing no keeps the home screen running.
		assertFalse(home.isFinishing());

		home.onBackPressed();
		exit = latestDialog();
		exit.findViewById(R.id.layoutrateus).performClick();
		assertEquals(Uri.parse("market://details?id=de.renbedex.satellietfinder"), nextStartedUri());
		assertFalse(exit.isShowing());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.onBackPressed();
		latestDialog().findViewById(R.id.layoutrateus).performClick();
		assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());

		home.onBackPressed();
		exit = latestDialog();
		exit.findViewById(R.id.layout_yes).performClick();
		assertFalse(exit.isShowing());
		// Choosing yes finishes the home screen.
		assertTrue(home.isFinishing());
	}
}
