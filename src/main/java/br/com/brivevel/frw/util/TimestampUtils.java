package br.com.brivevel.frw.util;

import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampUtils {

	public Timestamp now() {
		Calendar calendar = Calendar.getInstance();
		return new Timestamp(calendar.getTimeInMillis());
	}

}
