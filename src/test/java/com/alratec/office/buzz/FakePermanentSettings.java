/*
 * In-memory IPermanentSettings for tests, with each getter returning its public field. getDefault
 * builds a standard weekday setup whose times fall on a given day.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.IPermanentSettings;

import java.util.Calendar;
import java.util.Date;

public class FakePermanentSettings implements IPermanentSettings {

	public Date wdStart;
	public Date wdEnd;
	public Date lunchStart;
	public Date lunchEnd;
	/**
	 * Minutes: the tests add it to times with Time.shiftMinutes.
	 */
	public int buzzInterval;
	public WorkWeek workWeek;
	public boolean wdEndRemind;
	public boolean lunchRemind;
	public String ringtone;
	public boolean vibrate;
	public int noiseLimit;
	
	@Override
	public Date getWorkDayEnd() {
		return wdEnd;
	}

	@Override
	public Date getWorkDayStart() {
		return wdStart;
	}

	@Override
	public Date getLunchStart() {
		return lunchStart;
	}

	@Override
	public Date getLunchEnd() {
		return this.lunchEnd;
	}

	@Override
	public int getBuzzInterval() {
		return buzzInterval;
	}

	@Override
	public boolean getWorkEndRemind() {
		return wdEndRemind;
	}

	@Override
	public boolean getLunchRemind() {
		return lunchRemind;
	}

	@Override
	public String getRingtoneUri() {
		return ringtone;
	}

	@Override
	public boolean getVibrate() {
		return vibrate;
	}

	@Override
	public int getNoiseLimit() {
		return noiseLimit;
	}
	
	@Override
	public WorkWeek getWorkWeek() {
		return workWeek;
	}
	
	/**
	 * Times come from Time.at on the given day, so tests must rebuild these when they move to
	 * another day. The ringtone is left null and vibrate false; reminders are on and the noise
	 * limit is 10.
	 */
	public static FakePermanentSettings getDefault(Date now) {
		FakePermanentSettings result = new FakePermanentSettings();
		result.wdStart = Time.at(now, 9, 0);
		result.wdEnd = Time.at(now, 18, 0);
		result.lunchStart = Time.at(now, 12, 0);
		result.lunchEnd = Time.at(now, 13, 0);
		result.buzzInterval = 30;
		result.workWeek = new WorkWeek(new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY});
		result.wdEndRemind = true;
		result.lunchRemind = true;
		result.noiseLimit = 10;
		return result;
	}
}
