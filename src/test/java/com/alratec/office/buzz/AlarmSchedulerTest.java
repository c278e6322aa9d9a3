/*
 * Drives AlarmScheduler against a Mockito IBuzzManager whose getCurrentSettings returns a
 * FakeCurrentSettings with a fixed now. The stub_update_* helpers turn save calls on the mock into
 * writes on the fake. Later reads within the same scheduling call then see the saved value. Each
 * test verifies the exact scheduling or cancel calls that result.
 */
package com.alratec.office.buzz;

import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.stub;
import static org.mockito.Mockito.verify;

import java.util.Date;

import junit.framework.Assert;

import org.junit.Test;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class AlarmSchedulerTest {
	
	@Test
	public void scheduleAuto() {
		
		Date now = Time.today(11, 0);
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(now);
		currentSettings.wooHoo = currentSettings.getPermanentSettings().getWorkDayEnd();
		currentSettings.nextLunch = currentSettings.getPermanentSettings().getLunchStart();
		// The stored alarm at 10:00 is already past, but scheduleNewMoveYourAss ignores it and
		// computes from now.
		currentSettings.nextAlarm = Time.today(10, 0);
		
		IBuzzManager bm = mock(IBuzzManager.class);
		stub(bm.getCurrentSettings()).toReturn(currentSettings);
		
		AlarmScheduler.scheduleNewMoveYourAss(bm, null, true);

		// Default verify means exactly one call: scheduleNewMoveYourAss reads settings once and
		// hands them to AssMover.
		verify(bm).getCurrentSettings();
		verify(bm).scheduleBuzzAlarm(
				Time.shiftMinutes(now, currentSettings.permanentSettings.buzzInterval), 0, 0);
		// anotherAction was true, so a random action must be requested.
		verify(bm).scheduleRandomAction();
	}
	
	/** Resuming with a stored alarm equal to now counts it as passed: the buzz is one interval on. */
	@Test
	public void resumeReplacesAlarmDueNow() {
		Date now = Time.today(11, 0);
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(now);
		currentSettings.wooHoo = currentSettings.getPermanentSettings().getWorkDayEnd();
		currentSettings.nextLunch = currentSettings.getPermanentSettings().getLunchStart();
		// Equal to now is not after now, so the stored alarm is not reused.
		currentSettings.nextAlarm = now;
		IBuzzManager bm = mock(IBuzzManager.class);
		stub(bm.getCurrentSettings()).toReturn(currentSettings);
		// The buzz is only scheduled if the fake reports alarms enabled.
		AlarmScheduler.resumeSelectedAlarms(bm);
		verify(bm).scheduleBuzzAlarm(
				Time.shiftMinutes(now, currentSettings.permanentSettings.buzzInterval), 0, 0);
	}
	
	@Test
	public void cancelAll() {
		IBuzzManager bm = mock(IBuzzManager.class);
		// No stubs are needed: cancelAll reads no settings and only cancels the three alarms.
		AlarmScheduler.cancelAll(bm);
		verify(bm).cancelBuzzAlarm();
		verify(bm).cancelLunchAlarm();
		verify(bm).cancelGoHomeAlarm();
	}
	
	@Test
	public void rescheduleLunchChange() {
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(Time.today(11, 40));
		FakePermanentSettings wdSettings = currentSettings.permanentSettings;
		currentSettings.nextLunch = wdSettings.getLunchStart();
		// The pending buzz sits one interval after today's lunch end, as set by an earlier lunch
		// reschedule.
		currentSettings.nextAlarm = Time.shiftMinutes(TimeCombinator.getTodayLunchEnd(currentSettings), wdSettings.buzzInterval);
		Date newLunchTime = Time.today(14, 0);

		IBuzzManager bm = mock(IBuzzManager.class);
		stub(bm.getCurrentSettings()).toReturn(currentSettings);
		stub(bm.getPermanentSettings()).toReturn(wdSettings);
		// saveLunchTime is wired to set nextLunch to 14:00, so the checks inside setNewLunch see
		// the moved lunch.
		stub_update_lunch(bm, newLunchTime, currentSettings);
		
		// call
		AlarmScheduler.setNewLunch(bm, newLunchTime, 0);
		
		verify(bm).saveLunchTime(newLunchTime);
		verify(bm).cancelLunchAlarm();
		verify(bm).scheduleLunchAlarm(newLunchTime, 0, 0);
		// At 11:40, with lunch moved to 14:00, the fresh result is an ordinary buzz one interval
		// after now, which setNewLunch schedules.
		verify(bm).scheduleBuzzAlarm(
				Time.shiftMinutes(currentSettings.now, currentSettings.permanentSettings.buzzInterval), 0, 0);
	}
	
	@Test
	public void cameToWork_Later() {
		
		Date lateAtWork = Time.today(10, 0);
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(lateAtWork);
		FakePermanentSettings wdSettings = currentSettings.permanentSettings;
		// The stored alarm is one interval after the usual start, earlier than 10:00 plus the
		// interval.
		currentSettings.nextAlarm = Time.shiftMinutes(wdSettings.wdStart, wdSettings.buzzInterval);
		
		IBuzzManager bm = mock(IBuzzManager.class);
		stub(bm.getCurrentSettings()).toReturn(currentSettings);
		stub(bm.getPermanentSettings()).toReturn(wdSettings);
		// Only the start save is wired, so the end and buzz saves reach the mock without changing
		// the fake.
		stub_update_startWork(bm, lateAtWork, currentSettings);
		
		// call
		AlarmScheduler.startWorkNow(bm, TimeCombinator.calculateGoHomeTime(wdSettings, lateAtWork));
		
		// Expected buzz: 10:00 plus the interval, not the earlier stored alarm.
		verify(bm).scheduleBuzzAlarm(Time.shiftMinutes(lateAtWork, wdSettings.buzzInterval), 0, 0);
	}
	
	@Test
	public void cameToWork_Earlier() {
		
		Date earlyAtWork = Time.today(8, 0);
		FakeCurrentSettings currentSettings = new FakeCurrentSettings(earlyAtWork);
		FakePermanentSettings wdSettings = currentSettings.permanentSettings;
		Date endWork = TimeCombinator.calculateGoHomeTime(wdSettings, earlyAtWork);
		currentSettings.nextAlarm = Time.shiftMinutes(wdSettings.wdStart, wdSettings.buzzInterval);
		
		IBuzzManager bm = mock(IBuzzManager.class);
		stub(bm.getCurrentSettings()).toReturn(currentSettings);
		stub(bm.getPermanentSettings()).toReturn(wdSettings);
		stub_update_startWork(bm, earlyAtWork, currentSettings);
		stub_update_endWork(bm, endWork, currentSettings);
		// If saveBuzzTime is called with 8:00, the fake's next alarm becomes 8:00, and the buzz is
		// computed from there.
		stub_update_nextAlarm(bm, earlyAtWork, currentSettings);
		
		// call
		AlarmScheduler.startWorkNow(bm, endWork);
		
		// Expected buzz: 8:00 plus the interval, earlier than the stored alarm.
		verify(bm).scheduleBuzzAlarm(Time.shiftMinutes(earlyAtWork, wdSettings.buzzInterval), 0, 0);
	}
	
	// Utils
	
	private void stub_update_nextAlarm(IBuzzManager buzzMock, 
			final Date expectedNextAlarm, 
			final FakeCurrentSettings currentSettings) {
		// The answer is attached to the exact expected Date, so it runs only when the argument is
		// equal. It then copies the argument into the fake's nextAlarm.
		doAnswer(new Answer<Void>() {
			public Void answer(InvocationOnMock invocation) {
				Date actualValue = (Date)invocation.getArguments()[0];
				Assert.assertTrue(Time.equalToSeconds(expectedNextAlarm, actualValue));
				currentSettings.nextAlarm = actualValue;
				return null;
			}
		}).when(buzzMock).saveBuzzTime(expectedNextAlarm);
	}
	
	private void stub_update_startWork(IBuzzManager buzzMock,
			final Date expectedStartWork,
			final FakeCurrentSettings currentSettings) {
		// Same pattern for the start time, written to todayStartWork.
		doAnswer(new Answer<Void>() {
			public Void answer(InvocationOnMock invocation) {
				Date actualValue = (Date)invocation.getArguments()[0];
				Assert.assertTrue(Time.equalToSeconds(expectedStartWork, actualValue));
				currentSettings.todayStartWork = actualValue;
				return null;
			}
		}).when(buzzMock).saveStartWork(expectedStartWork);
	}
	
	private void stub_update_endWork(IBuzzManager buzzMock,
			final Date expectedEndWork,
			final FakeCurrentSettings currentSettings) {
		// Same pattern for the work end, written to wooHoo.
		doAnswer(new Answer<Void>() {
			public Void answer(InvocationOnMock invocation) {
				Date actualValue = (Date)invocation.getArguments()[0];
				Assert.assertTrue(Time.equalToSeconds(expectedEndWork, actualValue));
				currentSettings.wooHoo = actualValue;
				return null;
			}
		}).when(buzzMock).saveWooHooTime(expectedEndWork);
	}
	
	private void stub_update_lunch(IBuzzManager buzzMock,
			final Date expectedStartLunch,
			final FakeCurrentSettings currentSettings) {
		// Same pattern for lunch, written to nextLunch.
		doAnswer(new Answer<Void>() {
			public Void answer(InvocationOnMock invocation) {
				Date actualValue = (Date)invocation.getArguments()[0];
				Assert.assertTrue(Time.equalToSeconds(expectedStartLunch, actualValue));
				currentSettings.nextLunch = actualValue;
				return null;
			}
		}).when(buzzMock).saveLunchTime(expectedStartLunch);
	}

}
