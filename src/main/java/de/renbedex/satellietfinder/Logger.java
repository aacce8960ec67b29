/*
 * Static log entry points for a message or a Throwable whose calls have no effect; finalize closes
 * the shared writer if one is set, then runs the superclass finalizer.
 */
package de.renbedex.satellietfinder;

import java.io.FileWriter;
import java.util.Date;

public abstract class Logger {
	private static final String APP = "MapsMeasure";

	private static final Date date = new Date();
	private static FileWriter fw;

	public static void log(final String msg) {
	}

	public static void log(Throwable ex) {
	}

	@Override
	protected void finalize() throws Throwable {
		try	{
			if (fw != null) fw.close();
		} finally {
			super.finalize();
		}
	}
}
