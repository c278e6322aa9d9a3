/*
 * Turns a repeat counter into a growing delay and schedules the next repeat of an alarm that long
 * after the settings' current time. getAlarmRepeatDelay indexes a minute table and returns 0 once
 * the count runs past it. canRepeat reads that 0 as the end of repeating, and scheduleAlarmRepeat
 * sends the time to the buzz, lunch or go-home scheduling call.
 */
package com.alratec.office.buzz;

import java.util.Calendar;
import java.util.Date;

public class AlarmRepeater {

	/**
	 * Minutes to wait before repeat number i; seven entries, so counts 0 to 6 repeat.
	 */
	private static final int[] alarmDelaysMinutes = new int[] { 1, 1, 2, 3, 5, 10, 15 };
	
	public static int getAlarmRepeatDelay(int repeatCount) {
		if (repeatCount < alarmDelaysMinutes.length) {
			// Example: count 4 gives 5 minutes, 5 * 60 * 1000 = 300000 ms.
			return alarmDelaysMinutes[repeatCount] * 60 * 1000;
		} else {
			// Zero marks the end of the table; a negative count fails on the array index instead.
			return 0;
		}
	}
	
	public static boolean canRepeat(int repeatCount) {
		int repeatDelay = getAlarmRepeatDelay(repeatCount);
		return repeatDelay > 0;
	}
	
	public static void scheduleAlarmRepeat(
			IBuzzManager buzzManager, 
			int alarmType,
			int repeatCount,
			int delayCount) 
	{
		int repeatDelay = getAlarmRepeatDelay(repeatCount);
		// If the settings report no current time, the system clock from getInstance stays as the
		// base.
		Calendar runAt = Calendar.getInstance();
		Date now = buzzManager.getCurrentSettings().now();
		if (now != null) {
			runAt.setTime(now);
		}
		// Past the table the delay is 0, so the alarm lands at the base time; an unknown type
		// schedules nothing.
		runAt.add(Calendar.MILLISECOND, repeatDelay);
		
		// alarm types: 1 = buzz, 2 = lunch, 3 = end of work
		switch (alarmType) {
			case 1:
				buzzManager.scheduleBuzzAlarm(runAt.getTime(), repeatCount, delayCount);
				break;
			case 2:
				buzzManager.scheduleLunchAlarm(runAt.getTime(), repeatCount, delayCount);
				break;
			case 3:
				buzzManager.scheduleGoHomeAlarm(runAt.getTime(), repeatCount, delayCount);
				break;
		}
	}

}
