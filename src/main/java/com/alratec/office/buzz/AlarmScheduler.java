/*
 * Turns user actions into saves and alarm scheduling calls on an IBuzzManager: starting work,
 * relaxing for the day, delaying, resuming, cancelling, and changing the lunch or work-end time.
 * The buzz time itself comes from AssMover, returned as a ScheduleResult that pairs the time with
 * a message id. Values are saved through the manager before the rescheduling that follows them,
 * and the current settings are then read again. As a result, later steps that consult the settings
 * can see the new values.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;
import com.alratec.office.buzz.settings.IPermanentSettings;

import java.util.Calendar;
import java.util.Date;

public class AlarmScheduler {

	public static void startWorkNow(IBuzzManager bm, Date endWork) {
		Date now = bm.getCurrentSettings().now();
		// The start is saved before setNewWooHoo, because that call may recompute the buzz from
		// the settings.
		bm.saveStartWork(now);
		setNewWooHoo(bm, endWork, 0);
		Date nextAlarm = bm.getCurrentSettings().getNextAlarm();
		// The buzz time is reset to now only when Time.diffInMinutes between now and the stored
		// alarm exceeds the buzz interval.
		if (Time.diffInMinutes(now, nextAlarm) > bm.getPermanentSettings().getBuzzInterval()) {
			bm.saveBuzzTime(now);
		}
		// A fresh buzz is then computed from now, with no random action.
		scheduleNewMoveYourAss(bm, null, false);
	}

	public static void relaxForToday(IBuzzManager bm) {
		IPermanentSettings wdSettings = bm.getPermanentSettings();
		
		Date nextWorkDayStart = TimeCombinator.getNextWorkDayStart(wdSettings);
		Date nextWorkDayEnd = 
				TimeCombinator.shiftToNextWorkDay(wdSettings.getWorkWeek(), wdSettings.getWorkDayEnd());
		Date nextLunch = TimeCombinator.shiftToNextWorkDay(wdSettings.getWorkWeek(), wdSettings.getLunchStart());

		// Start, end and lunch all move to the next work day, and the first buzz is one interval
		// after the new start. Unlike scheduleNewMoveYourAss, this buzz is scheduled without
		// checking getEnabled.
		bm.saveStartWork(nextWorkDayStart);		
		setNewWooHoo(bm, nextWorkDayEnd, 0);
		setNewLunch(bm, nextLunch, 0);
		
		bm.scheduleBuzzAlarm(Time.shiftMinutes(nextWorkDayStart, wdSettings.getBuzzInterval()), 0, 0);
	}
	
	public static ScheduleResult scheduleNewMoveYourAss(IBuzzManager bm, Habit currentAction, 
			boolean anotherAction) {
		ICurrentSettings currentSettings = bm.getCurrentSettings();
		ScheduleResult result = new AssMover(currentSettings, currentAction).getMoveYourAssResult();
		// The result is returned even when alarms are disabled, so the caller can still show its
		// MessageId.
		if (currentSettings.getEnabled()) {
			bm.scheduleBuzzAlarm(result.NextAlarm, 0, 0);
		}
		if (anotherAction) {
			bm.scheduleRandomAction();
		}
		return result;
	}
	
	public static ScheduleResult delayMoveYourAss(IBuzzManager buzzManager, int minutes, int delayCount) {
		AssMover assMover = new AssMover(buzzManager.getCurrentSettings(), null);
		ScheduleResult scheduleResult = assMover.delayMoveYourAss(minutes);
		// The repeat count restarts at 0, while delayCount is passed through to track how often
		// the user snoozed.
		buzzManager.scheduleBuzzAlarm(scheduleResult.NextAlarm, 0, delayCount);
		return scheduleResult;
	}
	
	public static void cancelAll(IBuzzManager bm) {
		bm.cancelBuzzAlarm();
		bm.cancelLunchAlarm();
		bm.cancelGoHomeAlarm();
	}
	
	public static void resumeSelectedAlarms(IBuzzManager bm) {
		ICurrentSettings currentSettings = bm.getCurrentSettings();
		if (currentSettings.getEnabled()) {
			Date nextAlarm = currentSettings.getNextAlarm();
			// A stored alarm that is not after now is replaced by a new one computed from now rather
			// than scheduled as is.
			if (!nextAlarm.after(currentSettings.now())) {
				scheduleNewMoveYourAss(bm, null, false);
			} else {
				bm.scheduleBuzzAlarm(nextAlarm, 0, 0);
			}
			
			// Lunch and go-home alarms are recomputed through TimeCombinator on every resume, each
			// only when its remind flag is set.
			IPermanentSettings wdSettings = currentSettings.getPermanentSettings();
			if (wdSettings.getLunchRemind()) {
				bm.scheduleLunchAlarm(TimeCombinator.getNextLunchStart(currentSettings), 0, 0);
			}
			if (wdSettings.getWorkEndRemind()) {
				bm.scheduleGoHomeAlarm(TimeCombinator.getNextWorkDayEnd(currentSettings), 0, 0);
			}
		}
	}
	
	//======================================================================
	// Auxiliary methods, changing alarms (lunch, wooHoo etc)
	
	public static void setNewWooHoo(IBuzzManager bm, Date newWooHooTime, int delayCount) {
		ICurrentSettings currentSettings = bm.getCurrentSettings();
		// The pending alarm is read before the save so the new end time is compared with the buzz
		// already in force.
		Date nextAlarm = currentSettings.getNextAlarm();
		bm.saveWooHooTime(newWooHooTime);
		if (currentSettings.getEnabled()) {
			// An end time at or before the pending buzz forces a new buzz, e.g. an end moved to
			// 17:00 while the buzz is set for 17:15.
			if (newWooHooTime.before(nextAlarm) || newWooHooTime.equals(nextAlarm)) {
				scheduleNewMoveYourAss(bm, null, false);
			}
			// in any case reschedule home alarm
			bm.cancelGoHomeAlarm();
			Date now = currentSettings.now();
			// An end time not after now leaves the go-home alarm cancelled.
			if (bm.getPermanentSettings().getWorkEndRemind() && newWooHooTime.after(now)) {
				bm.scheduleGoHomeAlarm(newWooHooTime, 0, delayCount);
			}
		}
	}
	
	public static void setNewLunch(IBuzzManager bm, Date newLunchTime, int delayCount) {
		// The new lunch is saved first so that isAtLunchTime and AssMover below judge against it.
		bm.saveLunchTime(newLunchTime);
		ICurrentSettings currentSettings = bm.getCurrentSettings();
		if (currentSettings.getEnabled()) {
			if (Time.isAtLunchTime(currentSettings.getNextAlarm(), currentSettings)) {
				scheduleNewMoveYourAss(bm, null, false);
			}
			// in any case reschedule lunch alarm
			bm.cancelLunchAlarm();
			Date now = currentSettings.now();
			if (bm.getPermanentSettings().getLunchRemind() && newLunchTime.after(now)) {
				bm.scheduleLunchAlarm(newLunchTime, 0, delayCount);
			}
			
			// A second AssMover pass: when the fresh result is an ordinary see_u_later buzz it
			// replaces the pending one. Results for after lunch or tomorrow are not scheduled
			// here.
			ScheduleResult trySchedule = new AssMover(bm.getCurrentSettings(), null).getMoveYourAssResult();
			if (trySchedule.MessageId == R.string.see_u_later) {
				bm.scheduleBuzzAlarm(trySchedule.NextAlarm, 0, 0);
			}
		}
	}

	//=====================================================================

	public static void delayAlert(IBuzzManager bm, int alarmType, int repeatCount, int delayCount) {
		// One minute from the settings' now, with both counts passed through unchanged; an unknown
		// type schedules nothing.
		Date runAt = Time.shiftMinutes(bm.getCurrentSettings().now(), 1);
		// alarm types: 1 = buzz, 2 = lunch, 3 = end of work
		switch (alarmType) {
			case 1:
				bm.scheduleBuzzAlarm(runAt, repeatCount, delayCount);
				break;
			case 2:
				bm.scheduleLunchAlarm(runAt, repeatCount, delayCount);
				break;
			case 3:
				bm.scheduleGoHomeAlarm(runAt, repeatCount, delayCount);
				break;
		}
	}
	
	//=====================================================================
	public static class ScheduleResult {
		public final Date NextAlarm;
		public final int MessageId;
		public ScheduleResult(Calendar nextAlarm, int messageId) {
			// getTime yields a Date detached from the Calendar, so later changes to the Calendar
			// do not move NextAlarm.
			NextAlarm = nextAlarm.getTime();
			MessageId = messageId;
		}
	}
	
}
