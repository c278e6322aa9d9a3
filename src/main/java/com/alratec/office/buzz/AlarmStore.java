package com.alratec.office.buzz;

import java.util.Date;

/**
 * Stored alarms, each under its own id.
 */
public interface AlarmStore {
	long add(Date time, WorkWeek weekDays, boolean active);

	void remove(int id);

	void update(int id, Date time, WorkWeek weekDays);

	void setEnabled(int id, boolean active);

	Alarm[] getAlarms();
}
