/*
 * Keeps internal bookkeeping in a private SharedPreferences file: a stored version number and the
 * time of the next log cleanup. init is the startup sequence. It loads predefined habit names and,
 * on SDK levels below 9, legacy work days. It then optionally calls updateOutdated on the current
 * settings and finally runs cleanUp.
 */
package com.alratec.office.buzz.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Internals
{
	public static int getVersion(Context context)
	{
		SharedPreferences settings = getSharedPreferences(context);
		// Returns 0 when no version has been saved yet.
		return settings.getInt(version, 0);
	}

	public static void saveVersion(Context context, int currentVersion)
	{
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(version, currentVersion);
		editor.commit();
	}

	private static Date getNextCleanup(Context context)
	{
		SharedPreferences settings = getSharedPreferences(context);
		String s = settings.getString(nextCleanup, null);
		Date date = null;
		// A missing or unparseable value yields null, which makes cleanUp schedule a new cleanup
		// instead of truncating.
		if (s != null)
		{
			try
			{
				date = dateStoreFormat.parse(s);
			} catch (ParseException e)
			{
				e.printStackTrace();//should not happen
			}
		}
		return date;
	}

	private static void saveNextCleanup(Context context, Date newCleanup)
	{
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(nextCleanup, dateStoreFormat.format(newCleanup));
		editor.commit();
	}

	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences(internalValues, Context.MODE_PRIVATE);
	}

	public static void cleanUp(Context context, Date now)
	{
		Date cleanupTime = getNextCleanup(context);

		// On the first run this only schedules the next cleanup a day ahead and truncates nothing.
		if (cleanupTime == null)
		{
			saveNextCleanup(context, Time.shiftDays(now, 1));
		} else if (cleanupTime.before(now))
		{
			//clean up
			HabitsLog log = new HabitsLog(context);
			// Drops log entries older than seven days. The next time is advanced from the
			// scheduled time rather than from now, so a cleanup due at 08:00 that runs at 10:00 is
			// next due at 08:00 the following day.
			log.Truncate(Time.shiftDays(now, -7));
			saveNextCleanup(context, Time.shiftDays(cleanupTime, 1));
		}
	}

	public static void init(Context context, boolean updateSettings)
	{
		HabitsSettings.readPredefinedHabitNames(context);

		if (Build.VERSION.SDK_INT < 9)
		{
			WorkWeek.loadLegacyWorkDays(context.getResources());//for Android 2.2 and less
		}

		if (updateSettings)
		{
			CurrentSettings.Saver saver = new CurrentSettings.Saver(context);
			saver.updateOutdated();
		}

		Internals.cleanUp(context, new Date());//TODO: we still might miss the scheduled time
	}

	private static final String internalValues = "internalValues";
	private static final String version = "version";
	private static final String nextCleanup = "nextCleanup";

	/**
	 * The format keeps only minutes, so the seconds of a saved cleanup time are lost.
	 */
	public static DateFormat dateStoreFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

}
