/*
 * Holds the fixed catalogue of geostationary satellites that the finder offers. Each entry is a
 * FinderObject whose display name also serves as its lookup key. find walks the list comparing
 * names, and the orbital longitude is what SatellitePosition uses to place the satellite in the
 * sky.
 */
package de.renbedex.satellietfinder.helpers;

import de.renbedex.satellietfinder.models.FinderObject;

import java.util.Arrays;
import java.util.List;

/**
 * A geostationary satellite, known by its name and its orbital position in degrees east (west is
 * negative).
 */
public class Satellite extends FinderObject {

	/**
	 * Built with Arrays.asList, so the list has a fixed size: entries can be replaced, but adding
	 * or removing one throws.
	 */
	public static final List<FinderObject> finderObjects = Arrays.<FinderObject>asList(
			new Satellite("Amos 4°W", -4.0),
			new Satellite("Arabsat 30.5°E", 30.5),
			new Satellite("AsiaSat 105.5°E", 105.5),
			new Satellite("Astra 19.2°E", 19.2),
			new Satellite("Astra 23.5°E", 23.5),
			new Satellite("Astra 28.2°E", 28.2),
			new Satellite("Astra 4.8°E", 4.8),
			new Satellite("Badr 26°E", 26.0),
			new Satellite("Eutelsat 16°E", 16.0),
			new Satellite("Eutelsat 36°E", 36.0),
			new Satellite("Eutelsat 5°W", -5.0),
			new Satellite("Eutelsat 7°E", 7.0),
			new Satellite("Eutelsat 9°E", 9.0),
			new Satellite("Galaxy 19 97°W", -97.0),
			new Satellite("Hellas Sat 39°E", 39.0),
			new Satellite("Hispasat 30°W", -30.0),
			new Satellite("Hot Bird 13°E", 13.0),
			new Satellite("Intelsat 901 27.5°W", -27.5),
			new Satellite("Nilesat 7°W", -7.0),
			new Satellite("Optus D1 160°E", 160.0),
			new Satellite("Optus D2 152°E", 152.0),
			new Satellite("Optus D3 156°E", 156.0),
			new Satellite("Thor 0.8°W", -0.8),
			new Satellite("Türksat 42°E", 42.0),
			new Satellite("Yamal 90°E", 90.0));

	private final double _orbitalPosition;

	public Satellite(String name, double orbitalPosition) {
		super(name);
		_orbitalPosition = orbitalPosition;
	}

	public double getOrbitalPosition() {
		return _orbitalPosition;
	}

	/**
	 * The satellite of that name, or null when there is none.
	 */
	public static Satellite find(String name) {
		// Matching is by exact, case-sensitive name including the degree suffix, and a null name
		// matches nothing. The cast holds because every catalogue entry is constructed as a
		// Satellite.
		for (FinderObject s : finderObjects)
			if (s.toString().equals(name))
				return (Satellite) s;
		return null;
	}
}
