/*
 * Checks AssMover's next alarm time and message against the default fake settings: workday
 * 9:00–18:00, lunch 12:00–13:00, a 30-minute interval and a Monday–Friday week. It covers
 * mid-morning, just before lunch, near the day's end, before the workday starts, and working on a
 * day outside the work week. The weekend case feeds each result back in as the new time to
 * simulate consecutive firings.
 */
package com.alratec.office.buzz;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Assert;
import org.junit.Test;

public class AssMoverTest {

	@Test
	public void moveNext() {
		
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(Time.today(10, 0));

		// A null habit means no habit duration is added to the interval.
		AssMover am = new AssMover(currentSettings, null);
		
		AlarmScheduler.ScheduleResult result = am.getMoveYourAssResult();
		Assert.assertEquals(R.string.see_u_later, result.MessageId);
		Assert.assertTrue(Time.isToday(null, result.NextAlarm));
	}

	@Test
	public void habitDurationDelaysTheNextBuzzOnce() {
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(Time.today(10, 0));
		AssMover am = new AssMover(currentSettings, new Habit(1, "Walk", null, 5, 3, true));
		// 10:00 plus the interval plus the 5 minutes the habit takes, however often it is asked.
		Date expectedNextAlarm = Time.today(10, currentSettings.permanentSettings.getBuzzInterval() + 5);
		TimeCombinatorTest.Assert_Date_equalsToSeconds(expectedNextAlarm, am.getMoveYourAssResult().NextAlarm);
		TimeCombinatorTest.Assert_Date_equalsToSeconds(expectedNextAlarm, am.getMoveYourAssResult().NextAlarm);
	}

	@Test
	public void seeYouTomorrow() {
		// 17:50 plus 30 minutes is 18:20, past the 18:00 end, so the next alarm moves to a later
		// day.
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(Time.today(17, 50));

		AssMover am = new AssMover(currentSettings, null);
		
		AlarmScheduler.ScheduleResult result = am.getMoveYourAssResult();
		Assert.assertEquals(R.string.see_u_tomorrow, result.MessageId);
		Assert.assertTrue(Time.isAfterToday(null, result.NextAlarm));
	}
	
	@Test
	public void seeYouAfterLunch() {
		// 11:50 plus 30 minutes is 12:20, inside the 12:00–13:00 lunch, so the message changes
		// while the alarm stays today.
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(Time.today(11, 50));

		AssMover am = new AssMover(currentSettings, null);
		
		AlarmScheduler.ScheduleResult result = am.getMoveYourAssResult();
		Assert.assertEquals(R.string.see_u_after_lunch, result.MessageId);
		Assert.assertTrue(Time.isToday(null, result.NextAlarm));
	}

	@Test
	public void goodMorning_afterWorkDayStart() {
		// 0:50 is before the 9:00 start, so the expected alarm is 9:00 plus 30 minutes, i.e. 9:30.
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(Time.today(0, 50));

		AssMover am = new AssMover(currentSettings, null);
		
		AlarmScheduler.ScheduleResult result = am.getMoveYourAssResult();
		Assert.assertEquals(R.string.see_u_later, result.MessageId);
		Assert.assertTrue(Time.isToday(null, result.NextAlarm));
		Date expectedNextAlarm = Time.today(9, currentSettings.permanentSettings.getBuzzInterval());
		TimeCombinatorTest.Assert_Date_equalsToSeconds(expectedNextAlarm, result.NextAlarm);
	}

	@Test
	public void work_on_weekend() {
		// GregorianCalendar months are zero-based, so 02 is the third month.
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(
					new GregorianCalendar(2013, 02, 23, 10, 20).getTime());
		// Work started and the previous alarm fired on this same off-week day.
		currentSettings.todayStartWork = new GregorianCalendar(2013, 02, 23, 9, 50).getTime();
		currentSettings.nextAlarm = new GregorianCalendar(2013, 02, 23, 10, 20).getTime();		
		// Rebuilt so that the default times are anchored to this day.
		currentSettings.permanentSettings = FakePermanentSettings.getDefault(currentSettings.now());
		
		AssMover am = new AssMover(currentSettings, null);
		
		AlarmScheduler.ScheduleResult result = am.getMoveYourAssResult();
		Date expectedNextAlarm = Time.shiftMinutes(currentSettings.now(), currentSettings.getPermanentSettings().getBuzzInterval());
		TimeCombinatorTest.Assert_Date_equalsToSeconds(expectedNextAlarm, result.NextAlarm);
		Assert.assertEquals(R.string.see_u_later, result.MessageId);

		// The returned alarm becomes both now and the last alarm, as if it had just fired.
		Date now = result.NextAlarm;
		currentSettings.nextAlarm = now;
		currentSettings.now = now;
		
		result = am.getMoveYourAssResult();
		expectedNextAlarm = Time.shiftMinutes(now, currentSettings.getPermanentSettings().getBuzzInterval());
		TimeCombinatorTest.Assert_Date_equalsToSeconds(expectedNextAlarm, result.NextAlarm);
		Assert.assertEquals(R.string.see_u_later, result.MessageId);

		// 17:40 plus 30 minutes passes the 18:00 end.
		now = new GregorianCalendar(2013, 02, 23, 17, 40).getTime();
		currentSettings.nextAlarm = now;
		currentSettings.now = now;

		result = am.getMoveYourAssResult();
		// Two days later at 9:00 plus 30 minutes, so the day in between is expected to be skipped
		// as outside the work week.
		expectedNextAlarm = new GregorianCalendar(2013, 02, 25, 9, 30).getTime();
		TimeCombinatorTest.Assert_Date_equalsToSeconds(expectedNextAlarm, result.NextAlarm);
		Assert.assertEquals(R.string.see_u_tomorrow, result.MessageId);
	}

}
