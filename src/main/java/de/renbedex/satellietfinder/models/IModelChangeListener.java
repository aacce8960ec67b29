/*
 * Callback that receives the model that changed and which part of it changed.
 */
package de.renbedex.satellietfinder.models;

public interface IModelChangeListener {
	void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged what);
}
