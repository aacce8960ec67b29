/*
 * A checked exception carrying only a message, so callers of the compass setup must catch or
 * declare it.
 */
package de.renbedex.satellietfinder.exeptions;

/**
 * Thrown by CompassView.init when the map or the model is missing.
 */
public class NotInitializesException extends Exception {
	public NotInitializesException(String message) {
		super(message);
	}
}
