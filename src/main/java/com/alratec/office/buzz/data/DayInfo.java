package com.alratec.office.buzz.data;

import com.alratec.office.buzz.settings.ICurrentSettings;

import java.util.Date;

/**
 * When the reminder must be buzzed, etc.
 *
 * Immutable.
 *
 * 
 */
public interface DayInfo extends ICurrentSettings {
	/** The day this item applies to. */
    Date getDay();

	/**
	 * Read-only side; matching setters for most fields are in ReminderState.
	 */
	Date getLastBuzz();
	int getBuzzCount();
	Date getLastSeen();
	boolean isEnabled();
	Date getSnoozeUntil();
	Date getNextBuzz();
	ReminderSettings getSettings();

}
