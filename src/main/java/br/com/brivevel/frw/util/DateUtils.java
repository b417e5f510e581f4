/*
 * Counts the whole days between two calendars, giving 0 when either one is null.
 */
package br.com.brivevel.frw.util;

import java.util.Calendar;

public class DateUtils {

	private static final int DIAS_EM_MILLIS = 1000 * 60 * 60 * 24;

	public long getDateDifference(Calendar endDate, Calendar initDate) {

		long difference = 0;
		if (endDate == null || initDate == null) {
			difference = 0;
		} else {
			long endDateInMillis = (endDate != null ? endDate.getTimeInMillis() : 0);
			long initDateInMillis = (initDate != null ? initDate.getTimeInMillis() : 0);
			// The millisecond gap is truncated to whole 24-hour days before abs, so argument order
			// does not matter: 36 hours either way gives 1, and 47 hours gives 1.
			difference = Math.abs((endDateInMillis - initDateInMillis) / DIAS_EM_MILLIS);
		}

		return difference;
	}

	public long getDateDifferenceFromNow(Calendar initDate) {

		long difference = 0;
		if (initDate == null) {
			difference = 0;
		} else {
			difference = getDateDifference(Calendar.getInstance(), initDate);
		}

		return difference;
	}
}
