/*
 * Tests the Time helpers: minute arithmetic and rounding, the coming midnight, time-of-day
 * comparison, and the lunch-window check against the FakeCurrentSettings defaults. Several tests
 * use the real clock, so they build their expectations relative to the current time.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Assert;
import org.junit.Test;

public class TimeTest
{
	@Test
	public void give5min()
	{
		Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		Date in5min = Time.addMinutesRound(now.getTime(), 5);
		// Adding 5 minutes at 0 or 10 seconds past the minute lands 5 rounded minutes away, at 21
		// seconds 6, and at 31 seconds 5 again, measured with diffInMinutes' rounding.
		Assert.assertEquals(5, Time.diffInMinutes(now.getTime(), in5min));

		now.set(Calendar.SECOND, 10);
		in5min = Time.addMinutesRound(now.getTime(), 5);
		Assert.assertEquals(5, Time.diffInMinutes(now.getTime(), in5min));

		now.set(Calendar.SECOND, 21);
		in5min = Time.addMinutesRound(now.getTime(), 5);
		Assert.assertEquals(6, Time.diffInMinutes(now.getTime(), in5min));

		now.set(Calendar.SECOND, 31);
		in5min = Time.addMinutesRound(now.getTime(), 5);
		Assert.assertEquals(5, Time.diffInMinutes(now.getTime(), in5min));
	}

	@Test
	public void diffInMinutes()
	{
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 10);

		long diffInMinutes = Time.diffInMinutes(now, c.getTime());
		Assert.assertEquals(10, diffInMinutes);

		diffInMinutes = Time.diffInMinutes(c.getTime(), now);
		Assert.assertEquals(-10, diffInMinutes);

		c.add(Calendar.SECOND, 20);
		diffInMinutes = Time.diffInMinutes(now, c.getTime());
		// diffInMinutes rounds to the nearest minute: 10 min 29 s gives 10, 10 min 30 s gives 11,
		// and adding 24 hours gives 1440 + 11 = 1451; a reversed pair gives a negative result.
		Assert.assertEquals(10, diffInMinutes);

		c.add(Calendar.SECOND, 9);
		diffInMinutes = Time.diffInMinutes(now, c.getTime());
		Assert.assertEquals(10, diffInMinutes);

		c.add(Calendar.SECOND, 1);
		diffInMinutes = Time.diffInMinutes(now, c.getTime());
		Assert.assertEquals(11, diffInMinutes);

		c.add(Calendar.SECOND, 20);
		diffInMinutes = Time.diffInMinutes(now, c.getTime());
		Assert.assertEquals(11, diffInMinutes);

		c.add(Calendar.HOUR, 24);
		diffInMinutes = Time.diffInMinutes(now, c.getTime());
		Assert.assertEquals(1451, diffInMinutes);
	}

	@Test
	public void getTodayEnd()
	{
		Calendar c = Calendar.getInstance();
		Date midnight = Time.getTodayEnd(null);
		// With a null argument, the result lies after now and before the same time tomorrow, with
		// all time fields zero; that makes it the coming midnight.
		Assert.assertTrue(midnight.after(c.getTime()));

		c.add(Calendar.DATE, 1);
		Assert.assertTrue(c.getTime().after(midnight));

		c.setTime(midnight);
		Assert.assertEquals(0, c.get(Calendar.HOUR));
		Assert.assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		Assert.assertEquals(0, c.get(Calendar.MINUTE));
		Assert.assertEquals(0, c.get(Calendar.SECOND));
	}

	@Test
	public void equalTimeIgnoreDate()
	{
		Date d1 = new GregorianCalendar(2013, Calendar.FEBRUARY, 10, 9, 0, 0).getTime();
		Date d2 = new GregorianCalendar(2013, Calendar.FEBRUARY, 21, 9, 0, 0).getTime();
		Assert.assertTrue(Time.equalTimeIgnoreDate(d1, d2));

		d2 = new GregorianCalendar(2013, Calendar.FEBRUARY, 10, 9, 0, 1).getTime();
		// Only the time of day counts: 9:00:00 on two different days matches, while one second off
		// does not.
		Assert.assertFalse(Time.equalTimeIgnoreDate(d1, d2));
	}

	@Test
	public void isAtLunchTime()
	{
		ICurrentSettings currentSettings = new FakeCurrentSettings(null);

		// The fake's default lunch window is checked with both ends inclusive: 12:00 and 13:00 are
		// inside, while 11:59 and 13:01 are outside.
		Assert.assertFalse(Time.isAtLunchTime(Time.today(10, 0), currentSettings));
		Assert.assertFalse(Time.isAtLunchTime(Time.today(11, 59), currentSettings));
		Assert.assertTrue(Time.isAtLunchTime(Time.today(12, 0), currentSettings));
		Assert.assertTrue(Time.isAtLunchTime(Time.today(12, 20), currentSettings));
		Assert.assertTrue(Time.isAtLunchTime(Time.today(13, 0), currentSettings));
		Assert.assertFalse(Time.isAtLunchTime(Time.today(13, 1), currentSettings));
		Assert.assertFalse(Time.isAtLunchTime(Time.today(19, 0), currentSettings));
	}
}
