/*
 * Holds a snapshot of the user's preferences, read once from the default SharedPreferences when an
 * instance is built and returned by the IPermanentSettings getters. Missing preferences fall back
 * to defaults taken from string resources. The first construction loads these defaults into static
 * fields, and later instances and getDefaultWeek reuse them. Times are resolved against the
 * current settings' now() at construction, so an instance that lives a long time keeps the times
 * of the moment it was made.
 */
package com.alratec.office.buzz.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;

import java.util.Date;

public class PermanentSettings implements IPermanentSettings
{
	private final Date wdStart;
	private final Date wdEnd;
	private final Date lunchStart;
	private final Date lunchEnd;
	private final boolean wdEndRemind;
	private final boolean lunchRemind;
	private final int buzzInterval;
	private final String ringtone;
	private final boolean vibrate;
	private final int noiseLimit;

	private final WorkWeek workWeek;

	public PermanentSettings(Context context, ICurrentSettings current)
	{
		// default_wdSince serves as the marker that all defaults are loaded, because loadDefaults
		// sets every default field in one go.
		if(default_wdSince == null)
		{
			loadDefaults(context);
		}
		Date now = current.now();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		// Stored times are strings passed to Time.parse together with now, so each start and end
		// is tied to the moment of construction.
		wdStart = Time.parse(now, sp.getString(_wdSince, default_wdSince));
		wdEnd = Time.parse(now, sp.getString(_wdTill, default_wdTill));
		lunchStart = Time.parse(now, sp.getString(_lunchSince, default_lunchSince));
		lunchEnd = Time.parse(now, sp.getString(_lunchTill, default_lunchTill));

		wdEndRemind = sp.getBoolean(_wdEndRemind, true);
		lunchRemind = sp.getBoolean(_lunchRemind, true);
		// Interval and noise limit are kept as strings in preferences, and a non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		buzzInterval = Integer.parseInt(sp.getString(_buzzInterval, default_buzzInterval));
		// There is no default ringtone, so without a stored value this stays null.
		ringtone = sp.getString(_ringtone, null);
		vibrate = sp.getBoolean(_vibrate, true);
		noiseLimit = Integer.parseInt(sp.getString(_noiseLimit, default_noiseLimit));

		workWeek = loadWorkWeek(sp);
	}

	private void loadDefaults(Context context)
	{
		default_wdSince = context.getString(R.string.default_wd_since);
		default_wdTill = context.getString(R.string.default_wd_till);
		default_lunchSince = context.getString(R.string.default_l_since);
		default_lunchTill = context.getString(R.string.default_l_till);
		default_buzzInterval = context.getString(R.string.default_buzz_interval);
		default_workWeek = WorkWeek.parse(context.getString(R.string.default_work_week));
		default_noiseLimit = context.getString(R.string.default_noise_limit);
	}

	private WorkWeek loadWorkWeek(SharedPreferences sp)
	{
		String wwStr = sp.getString(_workWeek, null);
		// An absent or empty stored work week falls back to the default from resources.
		return wwStr == null || wwStr.length() == 0
				? getDefaultWeek()
				: WorkWeek.parse(wwStr);
	}
	//================= static ===============

	private static String default_wdSince;
	private static String default_wdTill;
	private static String default_lunchSince;
	private static String default_lunchTill;
	private static String default_buzzInterval;
	private static String default_noiseLimit;
	private static WorkWeek default_workWeek;

	/**
	 * Public keys into the default SharedPreferences, and the constructor reads each one.
	 */
	public static final String _wdSince = "wdSince";
	public static final String _wdTill = "wdTill";
	public static final String _lunchSince = "lunchSince";
	public static final String _lunchTill = "lunchTill";
	public static final String _wdEndRemind = "wdEndRemind";
	public static final String _lunchRemind = "lunchRemind";
	public static final String _buzzInterval = "buzzInterval";
	public static final String _vibrate = "vibrate";
	public static final String _ringtone = "ringtone";
	public static final String _noiseLimit = "noiseLimit";

	public static final String _workWeek = "workWeek";

	/**
	 * Returns null until some instance has been constructed, because only loadDefaults fills the
	 * default week.
	 */
	public static WorkWeek getDefaultWeek()
	{
		return default_workWeek;
	}

	@Override
	public Date getWorkDayEnd()
	{
		return wdEnd;
	}

	@Override
	public Date getWorkDayStart()
	{
		return wdStart;
	}

	@Override
	public Date getLunchStart()
	{
		return lunchStart;
	}

	@Override
	public Date getLunchEnd()
	{
		return lunchEnd;
	}

	@Override
	public int getBuzzInterval()
	{
		return buzzInterval;
	}

	@Override
	public boolean getWorkEndRemind()
	{
		return wdEndRemind;
	}

	@Override
	public boolean getLunchRemind()
	{
		return lunchRemind;
	}

	@Override
	public String getRingtoneUri()
	{
		return ringtone;
	}

	@Override
	public boolean getVibrate()
	{
		return vibrate;
	}

	@Override
	public int getNoiseLimit()
	{
		return noiseLimit;
	}

	@Override
	public WorkWeek getWorkWeek()
	{
		return workWeek;
	}


}
