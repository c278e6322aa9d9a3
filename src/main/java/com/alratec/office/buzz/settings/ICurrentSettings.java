/*
 * Read-only view of the day's state: next alarm and action, lunch, work start, current time,
 * enabled flag and permanent settings.
 */
package com.alratec.office.buzz.settings;

import java.util.Date;

public interface ICurrentSettings
{
	int getNextAction();

	Date getWooHoo();

	Date getLunch();

	Date getTodayStartWork();

	Date getNextAlarm();

	Date now();

	boolean getEnabled();

	IPermanentSettings getPermanentSettings();

}
