/*
 * Computes when the next move reminder should fire and which message id goes with it.
 * getMoveYourAssResult starts one buzz interval after the later of now and today's work-day start.
 * Past work, the time moves to the next work day's start plus the interval; in the lunch window,
 * to today's lunch end plus the interval. Otherwise the time is kept and extended by the current
 * habit's duration. delayMoveYourAss applies the lunch rule to a snooze, and each moveYourAss*
 * method changes the given Calendar in place.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.AlarmScheduler.ScheduleResult;
import com.alratec.office.buzz.settings.ICurrentSettings;

import java.util.Calendar;
import java.util.Date;

public class AssMover {
	
	private ICurrentSettings currentSettings;
	
	private Habit currentAction;
	
	/**
	 * Minutes, read once at construction.
	 */
	private int buzzInterval;
	
	public AssMover(ICurrentSettings currentSettings, Habit currentAction) {		
		this.currentSettings = currentSettings;
		this.currentAction = currentAction;
		this.buzzInterval = currentSettings.getPermanentSettings().getBuzzInterval();
	}
	
	public ScheduleResult getMoveYourAssResult() {
		
		ScheduleResult result;
		
		Calendar nextAlarm = getNextAssMoveTime();
		
		// After-work is checked first, so a time that counts as both after work and lunch gives
		// the see_u_tomorrow result.
		if (Time.isAfterWork(nextAlarm.getTime(), currentSettings)) {
			result = moveYourAssTomorrow(nextAlarm);
		} else if (Time.isAtLunchTime(nextAlarm.getTime(), currentSettings)) {
			result = moveYourAssAfterLunch(nextAlarm);
		} else {
			result = moveYourAssNext(currentAction, nextAlarm);
		}
				
		return result;
	}

	public ScheduleResult delayMoveYourAss(int minutes) {
		Calendar nextAlarm = Calendar.getInstance();
		// Starts from Time.giveMinutes(minutes), not from the settings' now.
		nextAlarm.setTime(Time.giveMinutes(minutes));
		
		if (Time.isAtLunchTime(nextAlarm.getTime(), 
			currentSettings)) {
			return moveYourAssAfterLunch(nextAlarm);
		} else {
			return moveYourAssDelay(nextAlarm);
	 	}
	}
	
	//===========================================================================
	
	public ScheduleResult moveYourAssTomorrow(Calendar nextAlarm) {
		nextAlarm.setTime(
			TimeCombinator.getNextWorkDayStart(currentSettings.getPermanentSettings()));
		nextAlarm.add(Calendar.MINUTE, buzzInterval);
		return new ScheduleResult(nextAlarm, R.string.see_u_tomorrow);
	}
	
	public ScheduleResult moveYourAssAfterLunch(Calendar nextAlarm) {
		nextAlarm.setTime(TimeCombinator.getTodayLunchEnd(currentSettings));
		nextAlarm.add(Calendar.MINUTE, buzzInterval);
		return new ScheduleResult(nextAlarm, R.string.see_u_after_lunch);
	}
	
	public ScheduleResult moveYourAssNext(Habit currentAction, Calendar nextAlarm) {
		if (currentAction != null) {
			// Example: 10:00 with a 5 minute habit gives 10:05.
			nextAlarm.add(Calendar.MINUTE, currentAction.duration);
		}
		return new ScheduleResult(nextAlarm, R.string.see_u_later);
	}
	
	public ScheduleResult moveYourAssDelay(Calendar nextAlarm) {
		return new ScheduleResult(nextAlarm, R.string.remind_in_N_min);
	}
	
	public Calendar getNextAssMoveTime() {
		Calendar nextAlarm = Calendar.getInstance();
		Date now = currentSettings.now();
		// With no settings time, the system clock stays.
		if (now != null) {
			nextAlarm.setTime(now);
		}
		
		Date workDayStart = TimeCombinator.getTodayWorkDayStart(currentSettings);
		// Example: now 7:30, start 9:00, interval 45 gives 9:45 rather than 8:15.
		if (nextAlarm.getTime().before(workDayStart)) {
			nextAlarm.setTime(workDayStart);
		}
		
		nextAlarm.add(Calendar.MINUTE, buzzInterval);
		return nextAlarm;
	}
	
}
