/*
 * Tests TimeDisplay.nextAlert, which picks the label for the next alarm from a FakeCurrentSettings
 * and hands it to a SetTextListener. Each test sets the fake's clock and alarm times and runs
 * nextAlert with a UK short time format. It then checks the recorded text: a formatted time, a
 * weekday name, or one of the string resources that TestTextListener maps to fixed English words.
 */
package com.alratec.office.buzz;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TimeDisplayTest
{
	/**
	 * Records the last text handed over, either as a string or as a resource id looked up in
	 * possibleValues, so tests can compare plain strings without Android resources.
	 */
	private static class TestTextListener implements TimeDisplay.SetTextListener
	{
		private String text = null;
		private Map<Integer, String> possibleValues;

		public TestTextListener(Map<Integer, String> possibleValues)
		{
			this.possibleValues = possibleValues;
		}

		public void verify(String expectedValue)
		{
			// Compares only when some text was recorded; if nextAlert sets none, the check asserts
			// nothing.
			if (text != null)
				Assert.assertEquals(expectedValue, text);
		}

		@Override
		public void setText(String text)
		{
			this.text = text;
		}

		@Override
		public void setText(int resourceId)
		{
			// Any resource id outside the map fails the test at once, so nextAlert may pick only
			// among the labels the test registered.
			if (!possibleValues.containsKey(resourceId))
			{
				Assert.fail("Unexpected string resourceId: " + resourceId);
			}

			this.text = this.possibleValues.get(resourceId);
		}

		/**
		 * Lets one test reuse the listener for a second nextAlert call without the first result
		 * reaching the second check.
		 */
		public void clear()
		{
			text = null;
		}

		public static TestTextListener nextAlertListener()
		{
			Map<Integer, String> alertResources = new HashMap<Integer, String>();
			alertResources.put(R.string.tomorrow, _tomorrow);
			alertResources.put(R.string.lunch, _lunch);
			alertResources.put(R.string.after_lunch, _afterLunch);
			alertResources.put(R.string.go_home, _goHome);
			alertResources.put(R.string.disabled, _disabled);

			return new TestTextListener(alertResources);
		}
	}

	private static String _tomorrow = "Tomorrow";
	private static String _lunch = "Lunch";
	private static String _afterLunch = "After Lunch";
	private static String _goHome = "Go Home";
	private static String _disabled = "Disabled";
	/**
	 * The UK short format gives 24-hour times, so an alarm at 19:30 renders as "19:30".
	 */
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.UK);

	@Test
	public void nextAlarm_disabled()
	{
		TestTextListener p = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(10, 00));
		s.enabled = false;

		TimeDisplay.nextAlert(timeFormat, s, p);
		p.verify(_disabled);
	}

	@Test
	public void nextAlarm_time()
	{
		TestTextListener p = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(10, 00));
		s.nextAlarm = Time.today(10, 10);

		TimeDisplay.nextAlert(timeFormat, s, p);
		// The UK short time format renders the alarm as 10:10.
		p.verify("10:10");
	}

	@Test
	public void nextAlarm_time2()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(02, 14));
		Date tomorrow = Time.shiftDays(s.now, 1);
		// All of the work-day times are moved to the next day, so in the small hours the alarm
		// still reads as tomorrow rather than as a clock time.
		s.nextAlarm = Time.at(tomorrow, 9, 40);
		s.todayStartWork = Time.at(tomorrow, 9, 00);
		s.wooHoo = Time.at(tomorrow, 18, 00);
		s.nextLunch = Time.at(tomorrow, 12, 00);

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_tomorrow);
	}

	@Test
	public void nextAlarm_lunch()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(10, 00));
		// From 10:00, both an alarm at 13:10 and one at the lunch start read as "Lunch" while
		// lunch reminding is on.
		s.nextAlarm = Time.today(13, 10);

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_lunch);

		result.clear();
		s.nextAlarm = s.permanentSettings.getLunchStart();
		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_lunch);
	}

	@Test
	public void nextAlarm_lunch_remindDisabled()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(10, 00));
		s.nextAlarm = Time.today(13, 10);
		// With lunch reminding off, the same 13:10 alarm reads as "After Lunch" instead.
		s.permanentSettings.lunchRemind = false;

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_afterLunch);
	}

	@Test
	public void nextAlarm_wooHoo()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(17, 00));
		// At 17:00 the alarm is 9:30 on the next work day, and the label points at the end of
		// today's work; an alarm at the work-day end itself gets the same label.
		s.nextAlarm = TimeCombinator.shiftToNextWorkDay(s.permanentSettings.getWorkWeek(), Time.today(9, 30));

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_goHome);

		result.clear();
		s.nextAlarm = s.permanentSettings.getWorkDayEnd();
		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_goHome);
	}

	@Test
	public void nextAlarm_wooHoo_remindDisabled()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(17, 00));
		s.nextAlarm = Time.shiftDays(Time.today(9, 30), 1);
		// Turning off the end-of-day reminder makes a 17:00 check of the next day's 9:30 alarm
		// read as "Tomorrow".
		s.permanentSettings.wdEndRemind = false;

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_tomorrow);
	}

	@Test
	public void nextAlarm_tomorrow()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(19, 00));
		s.nextAlarm = Time.shiftDays(Time.today(9, 30), 1);

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(_tomorrow);
	}

	@Test
	public void nextAlarm_todayAfterWork()
	{
		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(Time.today(19, 00));
		// An alarm later the same day, at 19:30 seen from 19:00, shows its clock time rather than
		// a label.
		s.nextAlarm = Time.today(19, 30);

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify("19:30");
	}

	@Test
	public void nextAlarm_monday()
	{
		Calendar fridayEvening = new GregorianCalendar(2013, Calendar.MARCH, 22, 18, 50);
		Calendar mondayMorning = new GregorianCalendar(2013, Calendar.MARCH, 25, 9, 30);
		String mondayStr = WorkWeek.getWeekDayDisplayName(mondayMorning.getTime());

		// Checks the fixture: the built dates must fall on a Friday and a Monday, because Calendar
		// months start at 0 and a wrong month would shift the weekdays.
		Assert.assertEquals(Calendar.FRIDAY, fridayEvening.get(Calendar.DAY_OF_WEEK));
		Assert.assertEquals(Calendar.MONDAY, mondayMorning.get(Calendar.DAY_OF_WEEK));

		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(fridayEvening.getTime());
		s.nextAlarm = mondayMorning.getTime();

		TimeDisplay.nextAlert(timeFormat, s, result);
		// Across the weekend gap, the expected label is the alarm's long weekday name in the
		// default locale.
		result.verify(mondayStr);
	}

	@Test
	public void nextAlarm_monday_2()
	{
		Date now = new GregorianCalendar(2013, Calendar.MARCH, 23, 17, 40).getTime();
		Date nextAlarm = new GregorianCalendar(2013, Calendar.MARCH, 25, 9, 40).getTime();
		String mondayStr = WorkWeek.getWeekDayDisplayName(nextAlarm);

		TestTextListener result = TestTextListener.nextAlertListener();
		FakeCurrentSettings s = new FakeCurrentSettings(now);
		s.nextAlarm = nextAlarm;
		// The check runs on the Saturday afternoon, with work start and lunch also on Saturday but
		// the work-day end on Monday; the label must still be the Monday name.
		s.todayStartWork = new GregorianCalendar(2013, Calendar.MARCH, 23, 9, 00).getTime();
		s.wooHoo = new GregorianCalendar(2013, Calendar.MARCH, 25, 18, 00).getTime();
		s.nextLunch = new GregorianCalendar(2013, Calendar.MARCH, 23, 12, 00).getTime();
		s.permanentSettings.lunchRemind = true;
		s.permanentSettings.wdEndRemind = false;

		TimeDisplay.nextAlert(timeFormat, s, result);
		result.verify(mondayStr);
	}
}
