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
	void setStart(Date time);
	void setNextBuzz(Date time);
	void setBuzzCount(int c);
	void setEnabled(boolean enabled);
	void setSnoozeUntil(Date time);
	void setLastSeen(Date time);

	void reset();
	
}
