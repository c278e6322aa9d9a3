/*
 * Derives today's and the next alarm times from ICurrentSettings (per-day values and now) and
 * IPermanentSettings (defaults and work week). The "today" getters use the current value when it
 * falls on the same day as now, and the default otherwise. The "next" getters keep the current
 * value while it is still ahead of now; otherwise they move the default forward through
 * shiftToNextWorkDay. The remaining helpers turn configured intervals into minutes or a go-home
 * time.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;
import com.alratec.office.buzz.settings.IPermanentSettings;

import java.util.Calendar;
import java.util.Date;

public class TimeCombinator {
    public static Date getTodayLunchStart(ICurrentSettings settings) {
    	Date currentLunch = settings.getLunch();
    	if(!Time.isToday(settings.now(), currentLunch)){
    		currentLunch = settings.getPermanentSettings().getLunchStart();
    	}
		return currentLunch ;
	}
    
    public static Date getTodayLunchEnd(ICurrentSettings settings) {
    	Date lunchStart = getTodayLunchStart(settings);
    	int lunchDuration = calculateLunchDuration(settings.getPermanentSettings());
    	
    	Calendar lunchEnd = Calendar.getInstance();
    	lunchEnd.setTime(lunchStart);
    	lunchEnd.add(Calendar.MINUTE, lunchDuration);
    	return lunchEnd.getTime();
    }

	public static int calculateLunchDuration(IPermanentSettings wdSettings) {
		Date lunchStart = wdSettings.getLunchStart();
		Date lunchEnd = wdSettings.getLunchEnd();
		// An inverted range falls back to the buzz interval in minutes. For example, 12:00–13:00
		// gives 60, while 13:00–12:00 gives the buzz interval.
		return lunchEnd.before(lunchStart) ? 
				wdSettings.getBuzzInterval() :
				(int)Time.diffInMinutes(lunchStart, lunchEnd);		
	}
	
    public static Date getTodayWorkDayStart(ICurrentSettings currentSettings){
    	Date todayStartWork = currentSettings.getTodayStartWork();
    	if(!Time.isToday(currentSettings.now(), todayStartWork)){
    		todayStartWork = currentSettings.getPermanentSettings().getWorkDayStart();
    	}
		return todayStartWork;    	
    }
    
	public static Date getTodayWooHoo(ICurrentSettings currentSettings) {
    	Date currentWooHoo = currentSettings.getWooHoo();
    	if(!Time.isToday(currentSettings.now(), currentWooHoo)){
    		currentWooHoo = currentSettings.getPermanentSettings().getWorkDayEnd();
    	}
		return currentWooHoo;
	}

	public static Date getNextLunchStart(ICurrentSettings settings) {
		Date now = settings.now();
		IPermanentSettings wdSettings = settings.getPermanentSettings();

		Date lunchDefault = wdSettings.getLunchStart();
		Date currentLunch = settings.getLunch();
		if(currentLunch == null){
			currentLunch = lunchDefault;
		}

		// A lunch exactly at now counts as passed and moves to the default on the next work day.
		if(!currentLunch.after(now)){
			currentLunch = shiftToNextWorkDay(
					wdSettings.getWorkWeek(),
					lunchDefault);
		}
		return currentLunch;
	}

	public static Date getNextWorkDayStart(IPermanentSettings workDaySettings) {
        Date wdStart = workDaySettings.getWorkDayStart();
    	return shiftToNextWorkDay(workDaySettings.getWorkWeek(), wdStart);
    }
 
	public static Date getNextWorkDayEnd(ICurrentSettings settings) {
		Date now = settings.now();
		Date currentWooHoo = settings.getWooHoo();
		IPermanentSettings wdSettings = settings.getPermanentSettings();

		Date wdEndDefault = wdSettings.getWorkDayEnd();
		if(currentWooHoo == null){
			currentWooHoo = wdEndDefault;
		}

		if(!currentWooHoo.after(now)){
			// If the default end has passed, or the current end is not from an earlier day, the
			// default moves to the next work day. Otherwise a stale end from an earlier day gives
			// way to today's default; for example, at 10:00 with yesterday's end, an 18:00 default
			// is returned.
			if(!wdEndDefault.after(now) || !Time.isBeforeToday(now, currentWooHoo)){
				currentWooHoo = shiftToNextWorkDay(
						wdSettings.getWorkWeek(),
						wdEndDefault);
			} else {
				currentWooHoo = wdEndDefault;
			}
		}
		return currentWooHoo;
	}

	public static Date shiftToNextWorkDay(WorkWeek workWeek, Date dayTime) {
		Calendar c = Calendar.getInstance();
		c.setTime(dayTime);
		
		// The do-while always adds at least one day, even when dayTime already falls on a work
		// day. With a null work week, exactly one day is added.
		do {
			c.add(Calendar.DATE, 1);
		} while (workWeek != null && ! workWeek.isWorkDay(c));
		return c.getTime();
	}

	public static Date calculateGoHomeTime(IPermanentSettings wdSettings, Date startWork) {
		int workDayLength = (int)Time.diffInMinutes(
				wdSettings.getWorkDayStart(),
				wdSettings.getWorkDayEnd());
		
		Calendar c = Calendar.getInstance();
		c.setTime(startWork);
		c.add(Calendar.MINUTE, workDayLength);

		// Rounds up by whole minutes to the next :00 or :30. For example, a 540-minute day
		// starting at 9:10 ends at 18:10, which becomes 18:30.
		while(c.get(Calendar.MINUTE) % 30 != 0){
			c.add(Calendar.MINUTE, 1);
		}
		
		// A result on a later day than the start is capped at 23:59 of the start day.
		if(Time.isAfterToday(startWork, c.getTime())){
			c.setTime(Time.at(startWork, 23, 59));
		}
		return c.getTime();
	}

	public static boolean isFreeTime(ICurrentSettings settings) {
		Date now = settings.now();
		
		Date startWork = settings.getTodayStartWork();
		Date endWork = TimeCombinator.getTodayWooHoo(settings);
		// It is free time when no work start was recorded today, when now is before that start, or
		// when now is after today's go-home time.
		return !Time.isToday(now, startWork) ||
			   now.before(startWork) || 
			   now.after(endWork);
	}
}
