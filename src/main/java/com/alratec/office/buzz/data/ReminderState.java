package com.alratec.office.buzz.data;

import java.util.Date;

/**
 * The internal state of the reminder.
 *
 * Can be updated. Not thread-safe.
 *
 * 
 */
public interface ReminderState {

	/**
	 * Write side only; most of these fields are read through DayInfo.
	 */
	void setNextAlarm(Date time);
	void setWooHoo(Date time);
	void setNextAction(int habitId);
	void setEnabled(boolean enabled);
	void setLunch(Date time);
	void setStartWork(Date time);

	void updateOutdated();
	
}
