package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. A null date given as the reference day or time means now.
 */
public class Time {

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		return c;
	}

	public static Date at(Date day, int hour, int minute) {
		Calendar c = calendar(day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date today(int hour, int minute) {
		return at(null, hour, minute);
	}

	/** Reads "H:mm", as formatClock writes it, on the given day. */
	public static Date parse(Date day, String clock) {
		String[] parts = clock.split(":");
		return at(day, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
	}

	public static String formatClock(Date time) {
		return time == null ? null : new SimpleDateFormat("H:mm", Locale.US).format(time);
	}

	/** Start of the day after the given one. */
	public static Date getTodayEnd(Date day) {
		return shiftDays(at(day, 0, 0), 1);
	}

	/** A null date is never on any day. */
	public static boolean isToday(Date now, Date date) {
		return date != null && !date.before(at(now, 0, 0)) && date.before(getTodayEnd(now));
	}

	public static boolean isTomorrow(Date now, Date date) {
		return isToday(getTodayEnd(now), date);
	}

	public static boolean isAfterToday(Date now, Date date) {
		return date != null && !date.before(getTodayEnd(now));
	}

	public static boolean isBeforeToday(Date now, Date date) {
		return date != null && date.before(at(now, 0, 0));
	}

	/** Within today's lunch, both ends included. */
	public static boolean isAtLunchTime(Date time, ICurrentSettings settings) {
		Date t = calendar(time).getTime();
		return !t.before(TimeCombinator.getTodayLunchStart(settings))
				&& !t.after(TimeCombinator.getTodayLunchEnd(settings));
	}

	public static boolean isAfterWork(Date time, ICurrentSettings settings) {
		return calendar(time).getTime().after(TimeCombinator.getTodayWooHoo(settings));
	}

	public static Date shiftMinutes(Date date, int minutes) {
		Calendar c = calendar(date);
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}

	public static Date shiftDays(Date date, int days) {
		Calendar c = calendar(date);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	/**
	 * Adds the minutes and drops the seconds; more than 20 seconds past the minute give one minute
	 * more. For example, 10:00:21 plus 5 gives 10:06:00.
	 */
	public static Date addMinutesRound(Date date, int minutes) {
		Calendar c = calendar(date);
		if (c.get(Calendar.SECOND) > 20) {
			minutes++;
		}
		c.add(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** Now plus the minutes, rounded as addMinutesRound does. */
	public static Date giveMinutes(int minutes) {
		return addMinutesRound(null, minutes);
	}

	/** Minutes from one date to the other, rounded half up. */
	public static long diffInMinutes(Date from, Date to) {
		return Math.round((calendar(to).getTimeInMillis() - calendar(from).getTimeInMillis()) / 60000.0);
	}

	public static long secondsBetween(Date from, Date to) {
		return (calendar(to).getTimeInMillis() - calendar(from).getTimeInMillis()) / 1000;
	}

	public static boolean equalToSeconds(Date d1, Date d2) {
		return d1.getTime() / 1000 == d2.getTime() / 1000;
	}

	public static boolean equalTimeIgnoreDate(Date d1, Date d2) {
		Calendar c1 = calendar(d1);
		Calendar c2 = calendar(d2);
		return c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY)
				&& c1.get(Calendar.MINUTE) == c2.get(Calendar.MINUTE)
				&& c1.get(Calendar.SECOND) == c2.get(Calendar.SECOND);
	}
}
