/*
 * Exercises the main screen as a user would: the on/off switch, the next-buzz label, the delay
 * list and custom time, the act-now button and its long-press menu, the options menu, and dialogs
 * that must survive process death. Each test sets preferences before building MainActivity with
 * start, idles the main looper so posted dialogs and fragments appear, and then checks the
 * "current" preferences and the alarms AlarmManager holds. Dialogs are found as the fragment
 * tagged "office.buzz". Work hours are set in setUp relative to the real clock, so now always
 * falls inside the work day.
 */
package com.alratec.office.buzz.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.widget.ListView;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;
import com.alratec.office.buzz.data.InternalValues;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.stats.StatsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The main screen's jobs, driven as a user drives them. Work hours are set around now. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> c;
	MainActivity a;

	@Before
	public void setUp() {
		// a work day from 2 h ago to 5 h ahead, lunch 2 to 3 h ahead, every day a work day
		def().edit().putString("workWeek", "1,2,3,4,5,6,7").putString("wdSince", clock(-2))
				.putString("wdTill", clock(5)).putString("lunchSince", clock(2)).putString("lunchTill", clock(3)).commit();
	}

	/**
	 * Clock text for now shifted by the given hours; clock(-2) is two hours ago.
	 */
	static String clock(int hours) { return Time.formatClock(Time.shiftMinutes(null, hours * 60)); }
	/**
	 * Same formatter the app stores dates with, so test-written values parse as the app's own.
	 */
	static String fmt(Date d) { return InternalValues.dateFormat.format(d); }
	static void idle() { ShadowLooper.idleMainLooper(); }
	SharedPreferences def() { return PreferenceManager.getDefaultSharedPreferences(app); }
	SharedPreferences cur() { return app.getSharedPreferences("current", Context.MODE_PRIVATE); }
	Date stored(String key) throws Exception { return InternalValues.dateFormat.parse(cur().getString(key, "")); }
	String label() { return a.timeButton.getText().toString(); }
	String started() { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

	void start(boolean on) {
		// Written before the activity is built so onCreate sees the switch state.
		cur().edit().putBoolean("enabled", on).commit();
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		idle();
	}

	DialogFragment dialog() {
		// Idling lets a pending fragment transaction commit; the lookup returns null when no
		// dialog fragment is shown.
		idle();
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("office.buzz");
	}

	void ok(DialogFragment f) {
		((AlertDialog) f.getDialog()).getButton(BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Alarms AlarmManager holds, by request code; each carries its type as the request code. */
	Map<Integer, Long> alarms() {
		Map<Integer, Long> m = new HashMap<>();
		for (ScheduledAlarm s : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			ShadowPendingIntent p = shadowOf(s.operation);
			// Every alarm must use the app's ALARM action and carry its type as both request code
			// and ALARM_TYPE extra; the map is keyed by that type.
			assertEquals("com.alratec.office.buzz.ALARM", p.getSavedIntent().getAction());
			assertEquals(p.getRequestCode(), p.getSavedIntent().getIntExtra("com.alratec.office.buzz.ALARM_TYPE", 0));
			m.put(p.getRequestCode(), s.triggerAtTime);
		}
		return m;
	}

	/** Long-presses act now and picks the item with this id; false when the menu lacks it. */
	boolean actNowMenu(int id) {
		// The long-press menu is shown as a dialog whose list rows are the MenuItems themselves,
		// so rows are matched by item id.
		a.findViewById(R.id.btnActNow).performLongClick();
		idle();
		ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < l.getCount(); i++) {
			if (((MenuItem) l.getItemAtPosition(i)).getItemId() == id) {
				shadowOf(l).performItemClick(i);
				idle();
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the delay list, picks a row and confirms; returns the next dialog, which is the time
	 * picker when row 6 (custom) is chosen and null otherwise.
	 */
	DialogFragment pickDelay(int item) {
		a.timeButton.performClick();
		DialogFragment f = dialog();
		shadowOf(((AlertDialog) f.getDialog()).getListView()).performItemClick(item);
		ok(f);
		return dialog();
	}

	@Test
	public void startAfterUpgradeShowsNewsAndRollsOverTheDay() throws Exception {
		// Stored version 1 makes this start count as an upgrade.
		app.getSharedPreferences("internalValues", Context.MODE_PRIVATE).edit().putInt("version", 1).commit();
		// Yesterday's lunch must roll over to today on start.
		cur().edit().putString("lunch", fmt(Time.shiftDays(null, -1))).commit();
		start(true);
		assertEquals(app.getString(R.string.whats_new_2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, InternalValues.getVersion(app));
		assertTrue(Time.isToday(null, stored("lunch")));
		assertNotNull(app.getSharedPreferences("internalValues", Context.MODE_PRIVATE).getString("nextCleanup", null));
	}

	@Test
	public void labelShowsNextBuzz() throws Exception {
		Date t = Time.shiftMinutes(null, 2);
		cur().edit().putString("nextAlarm", fmt(t)).commit();
		start(true);
		// Read back because starting switched on may reschedule the next buzz.
		t = stored("nextAlarm");
		assertEquals(Time.isToday(null, t) ? a.timeFormat.format(t) : a.getString(R.string.tomorrow), label());
	}

	@Test
	public void switchOnSchedulesBuzzLunchAndGoHome() throws Exception {
		start(false);
		a.findViewById(R.id.toggleButton).performClick();
		assertTrue(cur().getBoolean("enabled", false));
		Map<Integer, Long> m = alarms();
		// Three alarms, keyed by type: buzz (1), lunch (2) and go home (3).
		assertEquals(3, m.size());
		assertEquals(cur().getString("nextAlarm", ""), fmt(new Date(m.get(1))));
		assertTrue(m.containsKey(2) && m.containsKey(3));
		assertTrue(a.timeButton.isEnabled() && a.findViewById(R.id.btnActNow).isEnabled());
	}

	@Test
	public void switchOffCancelsAlarms() {
		start(true);
		// Makes sure all three alarms exist before the switch turns them off.
		a.enableAlarm();
		assertEquals(3, alarms().size());
		a.findViewById(R.id.toggleButton).performClick();
		assertFalse(cur().getBoolean("enabled", true));
		assertEquals(0, alarms().size());
		assertEquals(a.getString(R.string.switchOff), ShadowToast.getTextOfLatestToast());
		assertFalse(a.timeButton.isEnabled() || a.findViewById(R.id.btnActNow).isEnabled());
		assertEquals(a.getString(R.string.disabled), label());
	}

	@Test
	public void offerWhileOffSwitchesOn() {
		start(false);
		// Starting while switched off offers to switch on through a ConfirmDialogFragment.
		DialogFragment f = dialog();
		assertTrue(f instanceof ConfirmDialogFragment);
		ok(f);
		assertTrue(cur().getBoolean("enabled", false));
		assertEquals(3, alarms().size());
		assertTrue(a.timeButton.isEnabled());
	}

	/** The screen as the system makes it again after the process ended. */
	void restore() {
		Bundle saved = new Bundle();
		// The saved state bundle comes from the old controller; a new activity built from it
		// mimics the system recreating the screen after the process ended.
		c.saveInstanceState(saved);
		a = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
	}

	@Test
	public void dialogsComeBackAfterTheProcessEnds() {
		start(false);
		restore();
		// The switch-on offer comes back after a restore while off.
		assertEquals(a.getString(R.string.want_switch_on), shadowOf((AlertDialog) dialog().getDialog()).getMessage().toString());
		start(true);
		a.timeButton.performClick();
		idle();
		restore();
		// After a restore while the delay list is open, it is shown again with one row per delay
		// name.
		assertEquals(a.getResources().getStringArray(R.array.delay_name).length,
				((AlertDialog) dialog().getDialog()).getListView().getCount());
	}

	@Test
	public void delayListSetsNextBuzz() throws Exception {
		start(true);
		pickDelay(0); // in 5 minutes
		// 5 or 6 because the stored time drops seconds and the minute may tick over between steps.
		long m = Time.diffInMinutes(new Date(), stored("nextAlarm"));
		assertTrue(m == 5 || m == 6);
		assertEquals(cur().getString("nextAlarm", ""), fmt(new Date(alarms().get(1))));
	}

	@Test
	public void customEntryPicksNextBuzzNotBeforeNow() {
		start(true);
		TimePickerFragment p = (TimePickerFragment) pickDelay(6);
		// 0:00 is already past, so OK must be disabled.
		p.picker.setCurrentMinute(0);
		p.picker.setCurrentHour(0);
		assertFalse(((AlertDialog) p.getDialog()).getButton(BUTTON_POSITIVE).isEnabled());
		p.picker.setCurrentHour(23);
		p.picker.setCurrentMinute(59);
		// 23:59 is still ahead of now, so it is accepted and stored as today's next buzz.
		ok(p);
		assertEquals(fmt(Time.today(23, 59)), cur().getString("nextAlarm", ""));
	}

	@Test
	public void actNowOpensBuzz() {
		start(true);
		a.findViewById(R.id.btnActNow).performClick();
		assertEquals(AlarmBuzzActivity.class.getName(), started());
	}

	@Test
	public void actNowMenuOpensLunchAndGoHome() {
		start(true);
		// Menu item 2 opens the lunch screen, item 1 the go-home screen.
		assertTrue(actNowMenu(2));
		assertEquals(AlarmLunchActivity.class.getName(), started());
		assertTrue(actNowMenu(1));
		assertEquals(AlarmWooHooActivity.class.getName(), started());
	}

	@Test
	public void cameToWorkStartsWorkNow() throws Exception {
		// Start of work an hour ahead puts now before work, so the "came to work" item (3) is
		// offered.
		cur().edit().putString("startWork", fmt(Time.shiftMinutes(null, 60))).commit();
		start(true);
		assertTrue(actNowMenu(3));
		TimePickerFragment p = (TimePickerFragment) dialog();
		p.picker.setCurrentHour(23);
		p.picker.setCurrentMinute(59);
		// Confirming starts work now and stores the chosen time as today's go-home time.
		ok(p);
		assertTrue(Math.abs(Time.diffInMinutes(new Date(), stored("startWork"))) <= 1);
		assertEquals(fmt(Time.today(23, 59)), cur().getString("wooHoo", ""));
	}

	@Test
	public void optionsMenu() {
		start(true);
		shadowOf(a).clickMenuItem(R.id.menu_help);
		assertEquals(a.getString(R.string.now_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(a).clickMenuItem(R.id.menu_feedback);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Feedback opens a VIEW intent on the feedback URL resource.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(a.getString(R.string.feedback_url), i.getDataString());
		shadowOf(a).clickMenuItem(R.id.menu_today);
		assertEquals(TodayActivity.class.getName(), started());
		shadowOf(a).clickMenuItem(R.id.menu_stats);
		assertEquals(StatsActivity.class.getName(), started());
		shadowOf(a).clickMenuItem(R.id.menu_preferences);
		assertEquals(SettingsActivity.class.getName(), started());
	}

	// rules

	@Test
	public void labelRules() {
		start(true);
		// With the next buzz tomorrow, the label shows the nearest pending reminder still ahead
		// today.
		cur().edit().putString("nextAlarm", fmt(Time.shiftDays(null, 1))).commit();
		a.applyState(new PrefsBuzzState(a));
		assertEquals(a.getString(R.string.lunch), label());
		// Turning off the lunch reminder leaves go home as the next thing today.
		def().edit().putBoolean("lunchRemind", false).commit();
		a.applyState(new PrefsBuzzState(a));
		assertEquals(a.getString(R.string.go_home), label());
		// With both reminders off, a next buzz tomorrow reads "tomorrow".
		def().edit().putBoolean("wdEndRemind", false).commit();
		a.applyState(new PrefsBuzzState(a));
		assertEquals(a.getString(R.string.tomorrow), label());
		// Two days ahead the label shows the weekday name instead.
		Date t = Time.at(Time.shiftDays(null, 2), 12, 0);
		cur().edit().putString("nextAlarm", fmt(t)).commit();
		a.applyState(new PrefsBuzzState(a));
		assertEquals(WorkWeek.getWeekDayDisplayName(t), label());
	}

	@Test
	public void freshStartAndOfferRules() {
		start(false);
		// A fresh install records version 2 and shows only the switch-on offer, with no news
		// dialog.
		assertEquals(2, InternalValues.getVersion(app));
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the offer, no news
		ok(dialog());
		// Switched on by the offer and then off again by the toggle.
		a.findViewById(R.id.toggleButton).performClick();
		c.pause().resume();
		// Neither resuming nor recreating the screen repeats the offer once it was answered.
		assertNull(dialog());
		c.recreate();
		a = c.get();
		assertNull(dialog());
	}

	@Test
	public void cameToWorkOnlyOutsideWorkHours() {
		// Work from 0:00 to 23:59 today means now is always inside work hours.
		cur().edit().putString("startWork", fmt(Time.today(0, 0))).putString("wooHoo", fmt(Time.today(23, 59))).commit();
		start(true);
		assertFalse(actNowMenu(3));
	}
}
