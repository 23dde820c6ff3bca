package luwa.marlin.sql;

import java.util.Calendar;
import java.util.TimeZone;

public final class SqlHelpers {

	private SqlHelpers() {
	}

	/**
	 * Zeitstempel werden in UTC gespeichert; Calendar ist veränderlich, daher je Aufruf ein neuer.
	 */
	public static Calendar calendar() {
		return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	}

}
