/*
 * Answers version checks against the running Android API level; hardware acceleration is reported
 * for API 11 and later.
 */
package de.renbedex.satellietfinder.globals;

import android.os.Build;

public class Settings {
	/**
	 * Hardware acceleration exists from Honeycomb on.
	 */
	public static boolean canEnableHardwareAcceleration() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
