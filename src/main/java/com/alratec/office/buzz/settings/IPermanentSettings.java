/*
 * Read access to user preferences: work day and lunch times, buzz interval, reminder flags,
 * ringtone, vibration, noise limit and work week.
 */
package com.alratec.office.buzz.settings;

import com.alratec.office.buzz.WorkWeek;

import java.util.Date;

public interface IPermanentSettings
{
	Date getWorkDayEnd();

	Date getWorkDayStart();

	Date getLunchStart();

	Date getLunchEnd();

	int getBuzzInterval();

	boolean getWorkEndRemind();

	boolean getLunchRemind();

	String getRingtoneUri();

	boolean getVibrate();

	int getNoiseLimit();

	WorkWeek getWorkWeek();
}
