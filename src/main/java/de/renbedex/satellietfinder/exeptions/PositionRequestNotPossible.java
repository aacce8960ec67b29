/*
 * A checked exception carrying only a message that says why no position request could be made.
 */
package de.renbedex.satellietfinder.exeptions;

/**
 * Thrown when no location provider can deliver position updates.
 */
public class PositionRequestNotPossible extends Exception {
	public PositionRequestNotPossible(String message) {
		super(message);
	}
}
