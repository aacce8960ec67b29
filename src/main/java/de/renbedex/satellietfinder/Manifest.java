/*
 * Holds the MAPS_RECEIVE permission name as a constant for other code.
 */
package de.renbedex.satellietfinder;

public final class Manifest {

	public static final class permission {
		public static final String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
	}

}
