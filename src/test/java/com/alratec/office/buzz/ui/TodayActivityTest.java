/*
 * Robolectric tests of TodayActivity, which shows and edits today's lunch and end-of-work times.
 * Each test seeds preferences through PrefsBuzzStore with times relative to a fixed now, starts
 * the activity, may drive its time-picker dialog, then checks the result in three places: the
 * stored values read back through PrefsBuzzState, the button labels, and the alarms in the shadow
 * AlarmManager. setUp must run before any helper, because the helpers share now, the default zone,
 * ctx and store, and tearDown puts the saved zone back.
 */
package com.alratec.office.buzz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.data.PrefsBuzzStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TodayActivityTest {
	// A zone where the test starts at local noon: "today" has room on both sides of now, whatever
	// the wall clock says. All times below are relative to now.
	static final long DAY = 86400000L;
	/**
	 * The offset is half a day minus the milliseconds since UTC midnight, cut to whole minutes, so
	 * local time at class load is about noon. Run at 09:30 UTC, now % DAY is 34,200,000 and
	 * 43,200,000 − 34,200,000 is 9,000,000 ms, so the zone is UTC+2:30 and local time reads 12:00.
	 */
	static final TimeZone NOON = new SimpleTimeZone((int) ((DAY / 2 - System.currentTimeMillis() % DAY) / 60000 * 60000), "noon");
	TimeZone savedZone;
	Context ctx;
	PrefsBuzzStore store;
	Date now;

	@Before
	public void setUp() {
		savedZone = TimeZone.getDefault();
		TimeZone.setDefault(NOON);
		now = new Date();
		ctx = RuntimeEnvironment.getApplication();
		store = new PrefsBuzzStore(ctx);
		store.setEnabled(true);
		// Workday from two hours before now to four after, lunch from two to three hours after,
		// buzz every 30 minutes. commit() writes synchronously, so the activity sees these values
		// at start.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("wdSince", clock(-120))
				.putString("wdTill", clock(240)).putString("lunchSince", clock(120))
				.putString("lunchTill", clock(180)).putString("buzzInterval", "30").commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	String clock(int minutes) {
		return Time.formatClock(in(minutes));
	}

	Date in(int minutes) {
		return Time.shiftMinutes(now, minutes);
	}

	/** Now plus the minutes, as a picker gives it (whole minutes). */
	Date picked(int minutes) {
		// The round trip through clock text drops seconds and milliseconds, so exact assertEquals
		// against stored times can hold.
		return Time.parse(null, clock(minutes));
	}

	ActivityController<TodayActivity> start() {
		return Robolectric.buildActivity(TodayActivity.class).setup();
	}

	String text(TodayActivity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	String format(TodayActivity a, Date time) {
		return android.text.format.DateFormat.getTimeFormat(a).format(time);
	}

	TimePickerFragment open(TodayActivity a, int button) {
		a.findViewById(button).performClick();
		// Idling the looper lets the fragment transaction run; without it the lookup by tag can
		// still find nothing.
		ShadowLooper.idleMainLooper();
		return (TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("office.buzz");
	}

	Button setTime(TimePickerFragment picker, Date time) {
		// getInstance uses the default zone set in setUp, so hour and minute match local time as
		// the activity sees it.
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		picker.picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		picker.picker.setCurrentMinute(c.get(Calendar.MINUTE));
		return picker.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
	}

	void pick(TodayActivity a, int button, Date time) {
		setTime(open(a, button), time).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Trigger time of the alarm of that type (1 buzz, 2 lunch, 3 go home), 0 if none. */
	long alarm(int type) {
		// If several alarms share a type, the last one listed wins.
		long at = 0;
		for (ScheduledAlarm s : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (shadowOf(s.operation).getSavedIntent().getIntExtra("com.alratec.office.buzz.ALARM_TYPE", 0) == type) {
				at = s.triggerAtTime;
			}
		}
		return at;
	}

	@Test
	public void labelsShowTodaysLunchAndEndOfWork() {
		store.setLunch(in(60));
		store.setWooHoo(in(120));
		ActivityController<TodayActivity> c = start();
		TodayActivity a = c.get();
		assertEquals(format(a, in(60)), text(a, R.id.lunch));
		assertEquals(format(a, in(120)), text(a, R.id.btnWorkDayEnd));

		store.setLunch(in(-10));
		store.setWooHoo(in(-2));
		// pause().resume() makes the activity read the store again and relabel its buttons.
		c.pause().resume();
		// A lunch that began 10 minutes ago reads as now, and a work end 2 minutes past reads as
		// finished.
		assertEquals(a.getString(R.string.now), text(a, R.id.lunch));
		assertEquals(a.getString(R.string.finished), text(a, R.id.btnWorkDayEnd));

		store.setLunch(in(-120));
		c.pause().resume();
		// A lunch that began 120 minutes ago reads as finished.
		assertEquals(a.getString(R.string.finished), text(a, R.id.lunch));
	}

	@Test
	public void reminderIconsFollowReminderSettings() {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("lunchRemind", false).commit();
		TodayActivity a = start().get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lunch_remind).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.goHome_remind).getVisibility());

		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("lunchRemind", true)
				.putBoolean("wdEndRemind", false).commit();
		a = start().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lunch_remind).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.goHome_remind).getVisibility());
	}

	@Test
	public void pickedLunchIsStoredAndMovesLunchAlarmAndBuzz() {
		// The pending buzz falls into the new lunch (60 min), so it moves to lunch end + interval.
		store.setNextAlarm(in(60));
		TodayActivity a = start().get();
		Date lunch = picked(20);
		pick(a, R.id.lunch, lunch);
		assertEquals(lunch, new PrefsBuzzState(ctx).getLunch());
		assertEquals(lunch.getTime(), alarm(2));
		// With the lunch picked at +20 and the buzz pending at +60, that buzz falls inside the
		// lunch, so it moves to lunch + 90 minutes, which is +110.
		assertEquals(Time.shiftMinutes(lunch, 90).getTime(), alarm(1));
		assertEquals(format(a, lunch), text(a, R.id.lunch));
	}

	@Test
	public void pickedWorkEndIsStoredAndMovesGoHomeAlarm() {
		store.setNextAlarm(in(30));
		TodayActivity a = start().get();
		Date end = picked(120);
		pick(a, R.id.btnWorkDayEnd, end);
		assertEquals(end, new PrefsBuzzState(ctx).getWooHoo());
		// The go-home alarm fires exactly at the picked end.
		assertEquals(end.getTime(), alarm(3));
		assertEquals(format(a, end), text(a, R.id.btnWorkDayEnd));
	}

	@Test
	public void remindersOffOrPastTimesAreStoredWithoutAlarms() {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("lunchRemind", false).commit();
		TodayActivity a = start().get();
		pick(a, R.id.lunch, picked(20));
		assertEquals(picked(20), new PrefsBuzzState(ctx).getLunch());
		// With lunchRemind off, the lunch is still stored but no lunch alarm is set.
		assertEquals(0, alarm(2));
		pick(a, R.id.btnWorkDayEnd, picked(-30));
		assertEquals(picked(-30), new PrefsBuzzState(ctx).getWooHoo());
		// A work end 30 minutes in the past is stored but gets no go-home alarm.
		assertEquals(0, alarm(3));
	}

	@Test
	public void cameToWorkShowsOutsideWorkHoursAndStartsWorkNow() {
		store.setStartWork(in(-60));
		store.setWooHoo(in(60));
		ActivityController<TodayActivity> c = start();
		TodayActivity a = c.get();
		// Work started 60 minutes ago, today, so the came-to-work button is hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnStartWork).getVisibility());

		// A start 24 hours back belongs to yesterday, so the button appears.
		store.setStartWork(in(-24 * 60));
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnStartWork).getVisibility());

		TimePickerFragment picker = open(a, R.id.btnStartWork);
		// It asks the end of work and refuses a time already past.
		assertFalse(setTime(picker, in(-30)).isEnabled());
		assertEquals(a.getString(R.string.before_now), shadowOf(picker.dialog).getTitle().toString());
		Date end = picked(180);
		Button ok = setTime(picker, end);
		assertEquals(a.getString(R.string.today_work_until), shadowOf(picker.dialog).getTitle().toString());
		ok.performClick();
		ShadowLooper.idleMainLooper();

		PrefsBuzzState state = new PrefsBuzzState(ctx);
		// The start time is taken when OK is clicked, not from now, so it is checked within a
		// two-minute window.
		assertTrue(Math.abs(state.getTodayStartWork().getTime() - System.currentTimeMillis()) < 120000);
		assertEquals(end, state.getWooHoo());
		assertEquals(end.getTime(), alarm(3));
		// The first buzz is set about one 30-minute interval after the click, again within two
		// minutes.
		assertTrue(Math.abs(alarm(1) - System.currentTimeMillis() - 30 * 60000) < 120000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnStartWork).getVisibility());
	}

	@Test
	public void upClosesTheScreen() {
		TodayActivity a = start().get();
		// Selecting the home (up) item must finish the activity.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(a.isFinishing());
	}
}
