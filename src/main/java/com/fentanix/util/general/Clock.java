package com.fentanix.util.general;

import java.time.LocalDateTime;

/**
 * The source of the current time.
 */
public class Clock {

	/**
	 * A shared instance. The class and its method are not final, so a subclass can supply a fixed
	 * time.
	 */
	public static final Clock DEFAULT = new Clock();

	public LocalDateTime getCurrentDate() {
		// Local time in the JVM's default zone, without any offset.
		return LocalDateTime.now();
	}
}
