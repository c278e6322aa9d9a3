/*
 * JUnit tests for TimeCombinator that use fake settings objects. They check shifting over weekends
 * and with empty or null weeks, and choosing between current and default lunch times. They also
 * check the lunch-duration fallback, go-home rounding and the 23:59 cap, and free-time detection.
 * Times are compared to the second through Assert_Date_equalsToSeconds.
 */
package com.alratec.office.buzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class TimeCombinatorTest {
	/**
	 * java.util.Calendar day numbers 2 to 6 are Monday to Friday.
	 */
	WorkWeek defaultWeek = new WorkWeek(
			new int[]{2, 3, 4, 5, 6});
	WorkWeek emptyWeek = new WorkWeek(new int[0]);
	
	@Test
	public void shiftToNextWorkDay(){
		Calendar c = Calendar.getInstance();
		// The month is zero-based, so this is Saturday, 16 March 2013, keeping the current time of
		// day.
		c.set(2013, 2, 16);
		
		Date newDate = TimeCombinator.shiftToNextWorkDay(defaultWeek, c.getTime());
		c.setTime(newDate);
		assertEquals(c.get(Calendar.YEAR), 2013);
		assertEquals(c.get(Calendar.MONTH), 2);
		// From Saturday, Sunday is skipped, giving Monday the 18th.
		assertEquals(c.get(Calendar.DATE), 18);
		
		newDate = TimeCombinator.shiftToNextWorkDay(defaultWeek, c.getTime());
		c.setTime(newDate);
		// From Monday, the next work day is one day later, Tuesday the 19th.
		assertEquals(c.get(Calendar.DATE), 19);
	}
	
	@Test
	public void shiftToNextWorkDay_Unbreakable(){
		Calendar c = Calendar.getInstance();
		c.set(2013, 2, 16);

		// A null week adds exactly one day, so the 16th becomes the 17th.
		Date newDate = TimeCombinator.shiftToNextWorkDay(null, c.getTime());
		c.setTime(newDate);
		assertTrue(Time.equalToSeconds(newDate,c.getTime()));
		assertEquals(c.get(Calendar.YEAR), 2013);
		assertEquals(c.get(Calendar.MONTH), 2);
		assertEquals(c.get(Calendar.DATE), 17);
		
		// The empty week is expected to add one day too, so the 17th becomes the 18th.
		newDate = TimeCombinator.shiftToNextWorkDay(emptyWeek, c.getTime());
		c.setTime(newDate);
		assertEquals(c.get(Calendar.DATE), 18);
	}

	@Test
	public void getNextLunchStart_fromCurrentSettings() {
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(null);
		// A lunch one minute ahead of now is still upcoming, so it is returned unchanged.
		currentSettings.nextLunch = Time.shiftMinutes(currentSettings.now(), 1);
		
		Date lunchStart = TimeCombinator.getNextLunchStart(currentSettings);
		Assert_Date_equalsToSeconds(currentSettings.nextLunch, lunchStart);
	}

	@Test
	public void getNextLunchStart_tomorrow() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(null);
		currentSettings.permanentSettings = wdSettings;
		// A lunch one minute in the past makes the default lunch move to the next work day, which
		// lies after today's end.
		currentSettings.nextLunch = Time.shiftMinutes(currentSettings.now(), -1);
		
		Date lunchStart = TimeCombinator.getNextLunchStart(currentSettings);
		Date expectedLunchStart = TimeCombinator.shiftToNextWorkDay(defaultWeek, wdSettings.lunchStart);
		Assert_Date_equalsToSeconds(expectedLunchStart, lunchStart);
		assertTrue(lunchStart.after(Time.getTodayEnd(null)));		
	}
	
	@Test
	public void getTodayLunchStart_fromCurrentSettings() {
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(null);
		currentSettings.nextLunch = Time.shiftMinutes(currentSettings.now(), 1);
		
		Date lunchStart = TimeCombinator.getTodayLunchStart(currentSettings);
		Assert_Date_equalsToSeconds(currentSettings.nextLunch, lunchStart);
	}
	
	@Test
	public void getTodayLunchStart_fromRegularSettings() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(null);
		// Calls getNextLunchStart with a lunch a minute in the past, so the expected result is the
		// default lunch on the next work day.
		currentSettings.nextLunch = Time.shiftMinutes(currentSettings.now(), -1);
		currentSettings.permanentSettings = wdSettings;
		
		Date nextLunchStart = TimeCombinator.getNextLunchStart(currentSettings);
		Date expectedLunchTime = TimeCombinator.shiftToNextWorkDay(defaultWeek, wdSettings.lunchStart);
		Assert_Date_equalsToSeconds(expectedLunchTime, nextLunchStart);
		assertTrue(nextLunchStart.after(Time.getTodayEnd(null)));
	}
	
	@Test
	public void getNextWorkDayStart() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		// A precondition: the default work-day start is today, so shifting it must land after
		// today with the same clock time.
		assertTrue(Time.isToday(null, wdSettings.wdStart));
		Date wdNext = TimeCombinator.getNextWorkDayStart(wdSettings);
		assertTrue(Time.isAfterToday(null, wdNext));

		assertTrue(Time.equalTimeIgnoreDate(
				wdSettings.wdStart, wdNext));
	}
	
	@Test
	public void calculateLunchDuration() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		// The default fake lunch is expected to span 60 minutes.
		assertEquals(60, TimeCombinator.calculateLunchDuration(wdSettings));
	}
	
	@Test
	public void calculateLunchDuration_wrongSettings() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		// An inverted lunch range, 13:00 to 12:00, must return the buzz interval.
		wdSettings.lunchStart = Time.today(13, 0);
		wdSettings.lunchEnd = Time.today(12, 0);
		int lunchDuration = TimeCombinator.calculateLunchDuration(wdSettings);
		assertEquals(wdSettings.buzzInterval, lunchDuration);
	}
	
	@Test
	public void calculateGoHomeTime_trivial() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		// Starting at the default start must give exactly the default end, with no rounding.
		Date startWork = wdSettings.wdStart;
		Date endWork = TimeCombinator.calculateGoHomeTime(wdSettings, startWork);
		Assert_Date_equalsToSeconds(wdSettings.getWorkDayEnd(), endWork);
	}

	@Test
	public void calculateGoHomeTime_roundMinutes() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		// 9:10 plus the default day length ends at 18:10 and rounds up to 18:30.
		Date startWork = Time.today(9, 10);
		Date endWork = TimeCombinator.calculateGoHomeTime(wdSettings, startWork);
		Assert_Date_equalsToSeconds(Time.today(18, 30), endWork);
	}
	
	@Test
	public void calculateGoHomeTime_beforeMidnight() {
		FakePermanentSettings wdSettings = FakePermanentSettings.getDefault(null);
		// Starting at 20:15 would end after midnight, so the result is capped at 23:59 today.
		Date startWork = Time.today(20, 15);
		Date endWork = TimeCombinator.calculateGoHomeTime(wdSettings, startWork);
		Assert_Date_equalsToSeconds(Time.today(23, 59), endWork);
	}

	@Test
	public void isFreeTime() {
		// All checks use a day that is a work day, with a recorded start at 9:00.
		Date workDay = TimeCombinator.shiftToNextWorkDay(defaultWeek, new Date());
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(workDay);
		currentSettings.todayStartWork = Time.at(workDay, 9, 0);
		
		// 1:00 is before the start at 9:00, so it is free time. 9:15 is within working hours, and
		// 20:00 is after the go-home time.
		currentSettings.now = Time.at(workDay, 1, 0);
		assertTrue(TimeCombinator.isFreeTime(currentSettings));
		
		currentSettings.now = Time.at(workDay, 9, 15);
		assertFalse(TimeCombinator.isFreeTime(currentSettings));
		
		currentSettings.now = Time.at(workDay, 20, 0);
		assertTrue(TimeCombinator.isFreeTime(currentSettings));
	}

	/**
	 * On a mismatch, it compares the formatted dates so that the failure message shows both values
	 * in readable form.
	 */
	public static void Assert_Date_equalsToSeconds(Date d1, Date d2) {
		if(!Time.equalToSeconds(d1, d2)){
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
			assertEquals(dateFormat.format(d1), dateFormat.format(d2));
		}
	}
}
