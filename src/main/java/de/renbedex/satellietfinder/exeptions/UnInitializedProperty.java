/*
 * A checked exception carrying only a message, so a value that is not there yet surfaces as an
 * exception instead of null.
 */
package de.renbedex.satellietfinder.exeptions;

/**
 * Thrown when a value is read before the sensors have delivered it.
 */
public class UnInitializedProperty extends Exception {
	public UnInitializedProperty(String message) {
		super(message);
	}
}
