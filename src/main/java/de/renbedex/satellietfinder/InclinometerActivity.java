/*
 * Full-screen inclinometer that links an Inclinometer view to a SensorMon, configures both from
 * shared preferences and keeps the screen on. A Handler hides the support action bar after
 * ActionBarVisDur. Touches and menu preparation show the bar again and restart that delay. The
 * menu can zero the current roll and pitch, which also locks the orientation, reset that zero, or
 * switch between automatic and fixed orientation. The Calibrated and AutoOrientation flags decide
 * which menu items and titles appear, and the dialogs are built through the
 * showDialog/onCreateDialog id scheme.
 */
package de.renbedex.satellietfinder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

public class InclinometerActivity extends AppCompatActivity {
	private static final String TAG = "InclinometerFree";

	// Rate dlg
	private static final int DLG_RATEPRO = 3;
	// Upgrade dlg
	private static final int DLG_UPGRADEPRO = 2;
	// Reset Calab dlg
	private static final int DLG_RESETCALIB = 1;
	// Roll Zero dlg
	private static final int DLG_CALIB = 0;

	/**
	 * Delay in milliseconds before the handler message hides the bar, counted from when the bar is
	 * shown or the menu is prepared.
	 */
	private int ActionBarVisDur = 5000; // Action bar visible duration
	/**
	 * Any message sent to this handler hides the action bar. removeCallbacksAndMessages(null)
	 * cancels a pending hide.
	 */
	private Handler ActionBarVisHandler;
	/**
	 * When true, the screen rotates freely. It is flipped by the menu and checked after a
	 * calibration reset to decide whether to unlock rotation.
	 */
	private boolean AutoOrientation = true;
	/**
	 * Becomes true once the current roll and pitch are stored as zero, and false again after a
	 * reset. It selects which calibration menu group is shown.
	 */
	private boolean Calibrated = false;

	Inclinometer Clinometer = null;
	/**
	 * onActivityResult reloads preferences only for results that carry this request code.
	 */
	int ReqCode = 1;
	SensorMon SensorMonitor = null;

	// Warning / Alarms levels (for Clinometer view change)
	private int pitchalarmlevel = 35;
	/**
	 * These initial values are replaced in UpdatePreferences; its pitch fallbacks are 40 and 50,
	 * which differ from the values here.
	 */
	private int pitchwarnlevel = 20;
	private int rollalarmlevel = 30;
	private int rollwarnlevel = 20;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first hide is scheduled when onCreate runs, 5000 ms later by default. The hide only
		// takes effect on API 15 (ICE_CREAM_SANDWICH_MR1) and above.
		ActionBarVisHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
					getSupportActionBar().hide();
			}
		};
		ActionBarVisHandler.sendEmptyMessageDelayed(0, ActionBarVisDur);

		setContentView(R.layout.carinclinometer);

		eula eu = new eula(this);
		eu.show();

		// The screen stays on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Clinometer = (Inclinometer) findViewById(R.id.Inclinometer);
		Clinometer.SetDisplayMode(0);

		SensorMonitor = new SensorMon(getBaseContext());
		// The view and the sensor monitor each keep a reference to the other. Both must be set
		// before UpdatePreferences, which applies its settings only when both fields are non-null.
		Clinometer.SetSensorMonitor(SensorMonitor);
		SensorMonitor.SetInclinometer(Clinometer);

		UpdatePreferences();
	}


	private void UpdatePreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Get Warning and Alarm levels
		rollwarnlevel = prefs.getInt("pref_roll_warn_level",	20);
		pitchwarnlevel = prefs.getInt("pref_pitch_warn_level", 40);
		rollalarmlevel = prefs.getInt("pref_roll_alarm_level", 30);
		pitchalarmlevel = prefs.getInt("pref_pitch_alarm_level", 50);

		// Drift sensitivity
		float Sensitivity;
		try {
			// Float.parseFloat accepts the trailing f suffix, so this yields 0.95. The catch
			// assigns the same value, so the sensitivity is 0.95 either way.
			Sensitivity = Float.parseFloat("0.95f");
		} catch (Exception ex) {
			Log.e(TAG, "Pref: bad sensitivity");
			Sensitivity = 0.95f;
		}
		Log.d(TAG, "Prefs: Sensitivity " + Sensitivity);
		
		// This guard matters because the method also runs from onActivityResult.
		if (Clinometer != null && SensorMonitor != null) {
			SensorMonitor.SetSensitivity(Sensitivity);
			Clinometer.SetWarningAlarmLevels(rollwarnlevel,
					pitchwarnlevel, rollalarmlevel, pitchalarmlevel);

			Clinometer.SetThemeColour(
					0xff4060ff,
					0xfff0f0f0,
					0xfff0f0f0,
					0xfff0f0f0,
					0xbdbe7f00,
					0xbdff0000,
					0xffbe7f00,
					0xffff0000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the menu is prepared, the bar is shown or kept visible and the hide timer
		// restarts from the full delay. A pending hide is cleared first only when the bar is
		// already showing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			ActionBar ActionBar = getSupportActionBar();
			if (ActionBar.isShowing())
			{
				ActionBarVisHandler.removeCallbacksAndMessages(null);
				ActionBarVisHandler.sendEmptyMessageDelayed(0, ActionBarVisDur);
			}
			else
			{
				ActionBar.show();
				ActionBarVisHandler.sendEmptyMessageDelayed(0, ActionBarVisDur);
			}
		}
		super.onPrepareOptionsMenu(menu);

		// The title names the action the toggle will take: fix the orientation while it is
		// automatic, and make it automatic while it is fixed.
		MenuItem item = menu.findItem(R.id.menu_fix_orient);
		if (AutoOrientation)
			item.setTitle(R.string.menu_fix_orient);
		else
			item.setTitle(R.string.menu_auto_orient);
		
		// Before calibration only the calibrate group is visible and enabled; after calibration
		// only the reset group is visible.
		menu.setGroupEnabled(R.id.group_calib, !Calibrated);
		menu.setGroupVisible(R.id.group_calib, !Calibrated);
		menu.setGroupVisible(R.id.group_reset_calib, Calibrated);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// MenuChoice returns false for every item, including the ones it handles.
		return MenuChoice(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// Closing the menu hides the bar at once, without waiting for the pending delayed hide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			getSupportActionBar().hide();
	}

	@SuppressLint("NewApi")
	private boolean MenuChoice(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_calib:
			showDialog(DLG_CALIB);
			break;

		case R.id.menu_reset_calib:
			showDialog(DLG_RESETCALIB);
			break;

		case R.id.menu_fix_orient:
			// Flipping the flag applies it immediately: automatic clears the orientation lock and
			// fixed locks the current orientation. invalidateOptionsMenu then re-runs
			// onPrepareOptionsMenu so the title is updated.
			AutoOrientation = !AutoOrientation;
			if (AutoOrientation)
				enableRotation();
			else
				disableRotation();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				this.invalidateOptionsMenu();
			break;

		}
		return false;
	}

	// Called when a started activity returns (i.e. preferences activity)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; a matching request code alone triggers the reload.
		if (requestCode == ReqCode)
			UpdatePreferences();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, the platform calls this once per id and reuses the returned dialog
		// afterwards. An unknown id returns null.
		Dialog dialog = null;
		AlertDialog.Builder dlgbuilder = null;
		switch (id) {
		case DLG_CALIB:
			dlgbuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.calib_title)
					.setMessage(R.string.calib_desc)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (Clinometer != null) {
										// The orientation is locked before the current roll and
										// pitch become zero. The menu is then refreshed so the
										// reset group replaces the calibrate group. Nothing
										// happens while Clinometer is null.
										disableRotation();
										Calibrated = true;
										Clinometer.SetCurRollPitchAsZero();
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
											InclinometerActivity.this.invalidateOptionsMenu();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = dlgbuilder.create();
			break;

		case DLG_RESETCALIB:
			dlgbuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.reset_calib_title)
					.setMessage(R.string.reset_calib_desc)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (Clinometer != null) {
										// After the zero is cleared, rotation is unlocked only if
										// AutoOrientation is still true; a lock the user chose
										// stays in place.
										Clinometer.ResetZero();
										Calibrated = false;
										if (AutoOrientation)
											enableRotation();
										
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
											InclinometerActivity.this.invalidateOptionsMenu();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = dlgbuilder.create();
			break;

		case DLG_UPGRADEPRO:
			dlgbuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.upgrade_title)
					.setMessage(R.string.upgrade_summary)
					.setPositiveButton(R.string.upgrade_ok_title,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (Clinometer != null) {
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW);
										// The upgrade and rate dialogs each open a fixed store
										// listing through a market: URI, and only while Clinometer
										// is non-null.
										browserIntent.setData(Uri.parse("market://details?id=com.inossoftware.Inclinometer"));
										startActivity(browserIntent);
									}
								}
							})
					.setNegativeButton(R.string.rate_cancel_title,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = dlgbuilder.create();
			break;

		case DLG_RATEPRO:
			dlgbuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.rate_title)
					.setMessage(R.string.rate_summary)
					.setPositiveButton(R.string.rate_ok_title,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (Clinometer != null) {
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW);
										browserIntent.setData(Uri.parse("market://details?id=com.inossoftware.InclinometerFree"));
										startActivity(browserIntent);
									}
								}
							})
					.setNegativeButton(R.string.rate_cancel_title,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = dlgbuilder.create();
			break;

		}

		return dialog;
	}

	/**
	 * Locks the current orientation. Display rotations 0 and 1 map to the normal constants, 2 and
	 * 3 to the reversed ones; at API 15 and below those fall back to plain landscape and portrait.
	 * Example: rotation 2 in portrait on API 16 requests upside-down portrait.
	 */
	private void disableRotation() {
		int currentOrientation = getResources().getConfiguration().orientation;
		// getOrientation returns a Surface rotation constant. If the configuration is neither
		// portrait nor landscape, the requested orientation is left unchanged.
		int display_rotation = getWindowManager().getDefaultDisplay()
				.getOrientation();
		int SCREENORIENTATION_REVERSELANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		int SCREENORIENTATION_REVERSEPORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			SCREENORIENTATION_REVERSELANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			SCREENORIENTATION_REVERSEPORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		
		if (display_rotation == Surface.ROTATION_0 || display_rotation == Surface.ROTATION_90) {
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (display_rotation == Surface.ROTATION_180 || display_rotation == Surface.ROTATION_270) {
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(SCREENORIENTATION_REVERSEPORTRAIT);
			else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(SCREENORIENTATION_REVERSELANDSCAPE);
		}
	}

	private void enableRotation() {
		// UNSPECIFIED removes the lock and lets the system pick the orientation again.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @SuppressLint("NewApi")
	@Override
    public boolean onTouchEvent(MotionEvent event) {

      // On API 16 and above, ACTION_DOWN toggles the bar and returns true to consume the event.
      // Hiding cancels the pending hide, and showing schedules one. Other actions, and older API
      // levels, return false.
      boolean ret = false;

      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
    	  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
	    	ActionBar ActionBar = getSupportActionBar();
	    	if (ActionBar.isShowing())
	    	{
	    	  ActionBar.hide();
	    	  ActionBarVisHandler.removeCallbacksAndMessages(null);
	    	}
	    	else
	    	{
	    	  ActionBar.show();
	    	  ActionBarVisHandler.sendEmptyMessageDelayed(0, ActionBarVisDur);
	    	}
	        ret = true;
        }
      }
      }

      return ret;
    }

}
