/*
 * Keeps listeners in registration order and calls each one with the changed part.
 */
package de.renbedex.satellietfinder.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every registered listener what has changed. A listener registered twice is kept once.
 */
public class ModelChangeObservable {
	public enum WhatHasChanged {
		MageticPosition, Satellite, Position, Accuracy
	}

	private final List<IModelChangeListener> _listeners = new ArrayList<>();

	public void registerModelChangeListener(IModelChangeListener listener) {
		// Duplicates are detected with equals.
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	protected void notifyModelChanged(WhatHasChanged what) {
		// Iterates over a copy, so a listener may register another during a callback without
		// breaking the loop. The newcomer is first called on the next change.
		for (IModelChangeListener listener : new ArrayList<>(_listeners))
			listener.onModelChanged(this, what);
	}
}
