package com.alratec.office.buzz.data;

import com.alratec.office.buzz.settings.ICurrentSettings;

/**
 * When the reminder must be buzzed, etc.
 *
 * Immutable.
 *
 * 
 */
public interface DayInfo extends ICurrentSettings {
	/**
	 * Read-only side; matching setters for most fields are in ReminderState.
	 */
	boolean isEnabled();
	ReminderSettings getSettings();

}
