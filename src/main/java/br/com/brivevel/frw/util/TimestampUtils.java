package br.com.brivevel.frw.util;

import java.sql.Timestamp;
import java.time.Instant;

public class TimestampUtils {

	/**
	 * Keeps the microseconds of the clock, not only the milliseconds.
	 */
	public Timestamp now() {
		// Timestamp.from keeps the Instant's nanoseconds; the real precision depends on the system
		// clock.
		return Timestamp.from(Instant.now());
	}

}
