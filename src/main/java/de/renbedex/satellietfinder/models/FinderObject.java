/*
 * Base for targets the finder can point at. The name is fixed at construction, and it is what
 * lists display and lookups compare.
 */
package de.renbedex.satellietfinder.models;

import java.io.Serializable;

/**
 * Something the finder can point at, shown by its name.
 */
public abstract class FinderObject implements Serializable {
	private final String _name;

	protected FinderObject(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
