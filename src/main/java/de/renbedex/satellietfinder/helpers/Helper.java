/*
 * Plain integer maximum and minimum of two values.
 */
package de.renbedex.satellietfinder.helpers;

public class Helper {
	public static int max(int a, int b) {
		return a > b ? a : b;
	}

	public static int min(int a, int b) {
		return a < b ? a : b;
	}
}
