/*
 * Gates use of the app behind a one-time licence dialog. show() returns at once when the default
 * shared preferences already hold the accepted flag; otherwise it builds a dialog that can only be
 * left through its two buttons.
 */
package de.renbedex.satellietfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shows the licence agreement until the user accepts it once. Declining closes the activity.
 */
public class eula {
	private static final String PREF_EULA_ACCEPTED = "eula_accepted";

	private Activity mActivity;

	public eula(Activity context) {
		mActivity = context;
	}

	public void show() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		if (prefs.getBoolean(PREF_EULA_ACCEPTED, false))
			return;

		// Not cancelable, so neither back nor a touch outside closes it without a choice.
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.eula)
				.setCancelable(false)
				.setPositiveButton("Accept",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// commit writes synchronously, so the flag is stored before the
								// dialog goes away.
								prefs.edit().putBoolean(PREF_EULA_ACCEPTED, true).commit();
								dialog.dismiss();
							}
						})
				.setNegativeButton("Decline",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mActivity.finish();
							}
						})
				.show();
	}
}
