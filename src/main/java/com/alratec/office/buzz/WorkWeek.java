/*
 * Keeps the set of working days as a bit mask indexed by Calendar day numbers, and converts it to
 * and from day arrays, a comma-separated string and localized short names. pack, parse and the
 * constructors build the mask; contains, getDays, serialize and toWorkDaysShort read it; set edits
 * it in place. Day names come from Calendar, unless loadLegacyWorkDays has loaded the bundled
 * arrays and the platform is below API 9.
 */
package com.alratec.office.buzz;

import android.content.res.Resources;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WorkWeek
{
	/**
	 * Day d maps to bit d-1: Sunday (1) is 1, Monday (2) is 2 and Saturday (7) is 64, so Monday to
	 * Friday is 62.
	 */
	private static final int sunday_ = 1 << (Calendar.SUNDAY - 1);
	private static final int monday_ = 1 << (Calendar.MONDAY - 1);
	private static final int tuesday_ = 1 << (Calendar.TUESDAY - 1);
	private static final int wednesday_ = 1 << (Calendar.WEDNESDAY - 1);
	private static final int thursday_ = 1 << (Calendar.THURSDAY - 1);
	private static final int friday_ = 1 << (Calendar.FRIDAY - 1);
	private static final int saturday_ = 1 << (Calendar.SATURDAY - 1);
	/**
	 * Indexed by Calendar day number. Slot 0 holds no bit, so day 0 is never contained, and
	 * numbers outside 0 to 7 throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] week = { 0, sunday_, monday_, tuesday_, wednesday_, thursday_, friday_, saturday_ };
	private static final int fullWeek = sunday_ | monday_ | tuesday_ | wednesday_ | thursday_ | friday_ | saturday_;

	private static final int WEEK_LENGTH = 7;
	private int days;

	public WorkWeek(int[] workDays)
	{
		this.days = pack(workDays);
	}

	public WorkWeek(int mask)
	{
		this.days = mask;
	}

	public int getMask()
	{
		return days;
	}

	public boolean contains(int dayOfWeek)
	{
		return (days & week[dayOfWeek]) > 0;
	}

	public boolean isWorkDay(Calendar date)
	{
		// Display as work day if working week not specified
		return (days == 0 || contains(date.get(Calendar.DAY_OF_WEEK)));
	}

	public void set(int day, boolean work)
	{
		if (work)
			days |= week[day];
		else
			days &= (fullWeek ^ week[day]);
	}

	public static String getWeekDayDisplayName(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getWeekDayDisplayName(c, Calendar.LONG, Locale.getDefault());
	}

	public static String getWeekDayDisplayName(Calendar c, int style, Locale locale)
	{
		String weekDay;
		// Use bundled names, once loaded, on platforms older than API 9 (a zero SDK level is not
		// treated as old)
		if (weekDaysLegacy != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
				Build.VERSION.SDK_INT != 0)
		{
			weekDay = getWeekDayLegacyName(c.get(Calendar.DAY_OF_WEEK), style);
		}
		else
		{
			weekDay = c.getDisplayName(Calendar.DAY_OF_WEEK, style, locale);
		}

		return weekDay;
	}

	private static String[] wdLegacy;
	private static String[] weekDaysLegacy;

	public static String getWeekDayLegacyName(int dayOfWeek, int style)
	{
		int wd = dayOfWeek - 1;
		// Both arrays must have been loaded by loadLegacyWorkDays; the index is the day number
		// minus 1.
		return (style == Calendar.SHORT ? wdLegacy[wd] : weekDaysLegacy[wd]);
	}

	public static String[] getWeekDaysNames(Locale locale)
	{
		Calendar c = Calendar.getInstance(locale);
		// Moves the calendar to the locale's first day, so the seven entries follow that locale's
		// week order.
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		String[] result = new String[WEEK_LENGTH];

		for (int i = 0; i < WEEK_LENGTH; i++)
		{
			result[i] = getWeekDayDisplayName(c, Calendar.LONG, locale);
			c.add(Calendar.DATE, 1);
		}

		return result;
	}

	public static int[] getWeekDaysValues(Locale locale)
	{
		Calendar c = Calendar.getInstance(locale);
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		int[] result = new int[WEEK_LENGTH];

		for (int i = 0; i < WEEK_LENGTH; i++)
		{
			result[i] = c.get(Calendar.DAY_OF_WEEK);
			c.add(Calendar.DATE, 1);
		}

		return result;
	}

	public String toWorkDaysShort(Locale locale)
	{
		Calendar c = Calendar.getInstance(locale);
		int firstDayOfWeek = c.getFirstDayOfWeek();
		c.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);

		StringBuilder result = new StringBuilder();

		for (int i = 1; i <= WEEK_LENGTH; i++)
		{
			int day = c.get(Calendar.DAY_OF_WEEK);
			if (contains(day))
			{
				String wds = getWeekDayDisplayName(c, Calendar.SHORT, locale);
				result.append(wds);
				// Days are joined by single spaces; the final trim removes the trailing space left
				// when the last shown day is not the seventh.
				if (i < WEEK_LENGTH)
					result.append(" ");
			}
			c.add(Calendar.DATE, 1);
		}

		return result.toString().trim();
	}

	@Override
	public String toString()
	{
		return toWorkDaysShort(Locale.getDefault());
	}

	public int[] getDays()
	{
		int len = 0;
		for (int i = 1; i <= WEEK_LENGTH; i++)
			if (this.contains(i))
				len++;

		int[] result = new int[len];
		int j = 0;

		// Starting at 0 is harmless because slot 0 carries no bit; days come out in ascending
		// Calendar order.
		for (int i = 0; i <= WEEK_LENGTH; i++)
		{
			if (this.contains(i))
			{
				result[j++] = i;
			}
		}

		return result;
	}

	public static int pack(int[] days)
	{
		int result = 0;

		if (days != null && days.length != 0)
		{
			for (int x : days)
			{
				result |= week[x];
			}
		}

		return result;
	}

	public static WorkWeek parse(String workWeekStr)
	{
		WorkWeek week;
		if (workWeekStr != null && workWeekStr.length() != 0)
		{
			// Day numbers are separated by any non-digit character
			String[] tmp = workWeekStr.split("\\D");

			int[] days = new int[tmp.length];
			for (int i = 0; i < tmp.length; i++)
				days[i] = Integer.parseInt(tmp[i]);

			week = new WorkWeek(days);
		}
		else
		{
			week = new WorkWeek(new int[0]);
		}

		return week;
	}

	public String serialize()
	{
		StringBuilder result = new StringBuilder();

		for (int i = 1; i <= WEEK_LENGTH; i++)
		{
			if (this.contains(i))
				result.append(i).append(",");
		}

		int serializedLength = result.length();
		// Drops the trailing comma, so mask 62 gives "2,3,4,5,6", which parse turns back into 62;
		// an empty mask gives an empty string.
		if (serializedLength > 1)
		{
			result.delete(serializedLength - 1, serializedLength);
		}

		return result.toString();
	}

	public static void loadLegacyWorkDays(Resources resources)
	{
		weekDaysLegacy = resources.getStringArray(R.array.week_days_legacy_full);
		wdLegacy = resources.getStringArray(R.array.week_days_legacy_short);
	}
}
