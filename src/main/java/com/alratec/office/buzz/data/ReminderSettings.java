/*
 * Read-only view of the reminder settings: workdays, work and lunch times, buzz interval, alerts,
 * noise limit and ringtone.
 */
package com.alratec.office.buzz.data;

import com.alratec.office.buzz.WorkWeek;

import java.util.Date;

/**
 * Durable user settings for the reminder.
 *
 * 
 */
public interface ReminderSettings {

	WorkWeek getWorkWeek();
	Date getWorkStart();
	Date getWorkEnd();
	Date getLunchStart();
	Date getLunchEnd();
	int getBuzzInterval();
	boolean isWorkEndRemind();
	boolean isLunchRemind();
	boolean isVibrate();
	int getNoiseLimit();
    String getRingtone();
}
