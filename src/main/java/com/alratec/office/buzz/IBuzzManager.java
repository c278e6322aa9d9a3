/*
 * Contract for scheduling and cancelling the buzz, lunch and go-home alarms and for persisting the
 * day's key times.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;
import com.alratec.office.buzz.settings.IPermanentSettings;

import java.util.Date;

public interface IBuzzManager {
	IPermanentSettings getPermanentSettings();
	
	ICurrentSettings getCurrentSettings();

	void saveBuzzTime(Date runAt);
	
	/**
	 * In BuzzManager, repeat and delay counts reach the alarm intent only when positive.
	 */
	void scheduleBuzzAlarm(Date runAt, int repeatCount, int delayCount);
	void scheduleLunchAlarm(Date runAt, int repeatCount, int delayCount);
	void scheduleGoHomeAlarm(Date runAt, int repeatCount, int delayCount);
	
	void cancelBuzzAlarm();
	void cancelLunchAlarm();
	void cancelGoHomeAlarm();
	
	void scheduleRandomAction();

	void saveLunchTime(Date lunchTime);
	void saveWooHooTime(Date wooHooTime);
	void saveStartWork(Date now);
}
