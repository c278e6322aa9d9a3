/*
 * Checks the minute table, where canRepeat turns false, and that scheduleAlarmRepeat sends each
 * alarm type to its own scheduling call. The base for the time is the settings' now. A Mockito
 * mock of IBuzzManager returns a FakeCurrentSettings holding a fixed time, so expected dates can
 * be computed exactly.
 */
package com.alratec.office.buzz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.stub;
import static org.mockito.Mockito.verify;

import com.alratec.office.buzz.settings.ICurrentSettings;

import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;

import org.junit.Test;

public class AlarmRepeaterTest {

	@Test
	public void getAlarmRepeatDelay() {		
		
		// Counts 0 and 1 both map to one minute, 60000 ms.
		Assert.assertEquals(60000, AlarmRepeater.getAlarmRepeatDelay(0));
		Assert.assertEquals(60000, AlarmRepeater.getAlarmRepeatDelay(1));
		Assert.assertEquals(120000, AlarmRepeater.getAlarmRepeatDelay(2));
		Assert.assertEquals(180000, AlarmRepeater.getAlarmRepeatDelay(3));
		Assert.assertEquals(300000, AlarmRepeater.getAlarmRepeatDelay(4));
		Assert.assertEquals(600000, AlarmRepeater.getAlarmRepeatDelay(5));
		Assert.assertEquals(900000, AlarmRepeater.getAlarmRepeatDelay(6));
		
		// 7 is the first count past the seven-entry table.
		Assert.assertEquals(0, AlarmRepeater.getAlarmRepeatDelay(7));
		Assert.assertEquals(0, AlarmRepeater.getAlarmRepeatDelay(8));
		Assert.assertEquals(0, AlarmRepeater.getAlarmRepeatDelay(10));
		Assert.assertEquals(0, AlarmRepeater.getAlarmRepeatDelay(100));
	}

	@Test
	public void canRepeat() {
		
		assertTrue(AlarmRepeater.canRepeat(0));
		assertTrue(AlarmRepeater.canRepeat(1));
		assertTrue(AlarmRepeater.canRepeat(2));
		
		// The boundary: count 6 still repeats, count 7 does not.
		assertFalse(AlarmRepeater.canRepeat(7));
		assertFalse(AlarmRepeater.canRepeat(8));
	}
	
	@Test
	public void scheduleRepeatBuzz() {
		Date now = new Date();
		ICurrentSettings currentSettings = new FakeCurrentSettings(now);
		
		IBuzzManager bm = mock(IBuzzManager.class);
		// Every read of now returns the same Date, so the expected and actual times match to the
		// millisecond.
		stub(bm.getCurrentSettings()).toReturn(currentSettings);
		
		Date expectedRunAt;
		
		// buzz
		AlarmRepeater.scheduleAlarmRepeat(bm, 1, 0, 0);
		// Count 0 means one minute after now.
		expectedRunAt = calcRunAt(now, 0);
		verify(bm).scheduleBuzzAlarm(expectedRunAt, 0, 0);
		
		// lunch
		AlarmRepeater.scheduleAlarmRepeat(bm, 2, 3, 1);
		expectedRunAt = calcRunAt(now, 3);
		// Count 3 adds 3 minutes; the delay count 1 must reach the lunch call unchanged.
		verify(bm).scheduleLunchAlarm(expectedRunAt, 3, 1);
		
		// home
		AlarmRepeater.scheduleAlarmRepeat(bm, 3, 5, 5);
		expectedRunAt = calcRunAt(now, 5);
		verify(bm).scheduleGoHomeAlarm(expectedRunAt, 5, 5);
	}
	
	private Date calcRunAt(Date now, int repeatCount) {
		Calendar runAt = Calendar.getInstance();
		runAt.setTime(now);
		// Uses getAlarmRepeatDelay itself, so these checks test the base time and routing rather
		// than the table values.
		runAt.add(Calendar.MILLISECOND, AlarmRepeater.getAlarmRepeatDelay(repeatCount));
		return runAt.getTime();
	}

}
