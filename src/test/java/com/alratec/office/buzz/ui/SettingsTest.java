/*
 * Covers the settings screen: its headers, each preference page storing what the user picks, the
 * habit list and its editors, the alarm schedule list, the about page, and WorkWeek parsing. Tests
 * open SettingsActivity straight onto one page through EXTRA_SHOW_FRAGMENT, act on rows, dialogs
 * and context menus as a user would, idle the main looper after each step, and then read values
 * back through PrefsBuzzState, HabitStore, ScheduleStore or the shadow AlarmManager. Both
 * getSettings and getPermanentSettings are checked, so a change must reach each view of the
 * settings.
 */
package com.alratec.office.buzz.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alratec.office.buzz.Alarm;
import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.WorkWeek;
import com.alratec.office.buzz.data.HabitCatalog;
import com.alratec.office.buzz.data.HabitStore;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.data.PrefsBuzzStore;
import com.alratec.office.buzz.data.ScheduleStore;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<SettingsActivity> page;

	private <T extends Fragment> T open(Class<T> type) {
		// EXTRA_SHOW_FRAGMENT makes the activity open directly on the given page instead of the
		// header list.
		page = Robolectric.buildActivity(SettingsActivity.class, new Intent(ctx, SettingsActivity.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, type.getName())).setup();
		return find(type);
	}

	private <T extends Fragment> T find(Class<T> type) {
		ShadowLooper.idleMainLooper();
		// Returns the first attached fragment of the type, or null; idling first lets fragment
		// transactions finish.
		for (Fragment f : page.get().getFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
		return null;
	}

	/** Taps the preference row, as the user does; returns the dialog it opened. */
	private static AlertDialog tap(PreferenceFragment f, String key) {
		ListView l = f.getListView();
		// Rows are matched by identity with the preference object, so only the row for this key is
		// clicked.
		for (int i = 0; i < l.getCount(); i++) if (l.getItemAtPosition(i) == f.findPreference(key)) l.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
		// The latest alert dialog is returned even when the tap opened none, as with checkbox
		// rows, so callers use it only after tapping a row that shows a dialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pick(PreferenceFragment f, String key, String value) {
		// Opens the list dialog and clicks the row at the value's index in the ListPreference
		// entries.
		click(tap(f, key).getListView(), ((ListPreference) f.findPreference(key)).findIndexOfValue(value));
	}

	private static void click(ListView l, int row) {
		l.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
	}

	private static void ok(AlertDialog d) {
		d.getButton(BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void contextItem(Fragment f, int row, int id) {
		ContextMenuBuilder menu = new ContextMenuBuilder(ctx);
		// The menu info carries the row as the adapter position, which the fragment reads to know
		// which item the menu is for.
		f.onCreateContextMenu(menu, f.getView(), new AdapterView.AdapterContextMenuInfo(null, row, 0));
		// Dispatched through the activity with FEATURE_CONTEXT_MENU, the route the framework uses
		// to reach the fragment's context item handler.
		page.get().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(id));
		ShadowLooper.idleMainLooper();
	}

	private ShadowActivity shadow() {
		return shadowOf(page.get());
	}

	private boolean scheduled() {
		return !shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty();
	}

	@Test
	public void headersOpenThePages() {
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		String[] pages = {"SettingsWorkDayFragment", "SettingsLunchFragment", "SettingsAlertFragment",
				"SettingsHabitsFragment", "SettingsScheduleFragment", "SettingsActivity$AboutFragment"};
		assertEquals(pages.length, a.getListAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			click(a.getListView(), i);
			Fragment f = a.getFragmentManager().getFragments().get(0);
			// The 27 characters cut off are the "com.alratec.office.buzz.ui." package prefix.
			assertEquals(pages[i], f.getClass().getName().substring(27));
			assertNotNull(f.getView());
		}
	}

	@Test
	public void workDayPageStoresTimesAndReminder() {
		SettingsWorkDayFragment f = open(SettingsWorkDayFragment.class);
		pick(f, "wdSince", "7:30");
		pick(f, "wdTill", "16:30");
		assertEquals("7:30", f.findPreference("wdSince").getSummary());
		assertEquals("16:30", f.findPreference("wdTill").getSummary());
		// The end time carries an icon only while the end-of-day reminder is on; tapping the
		// checkbox turns both off.
		assertNotNull(f.findPreference("wdTill").getIcon());
		tap(f, "wdEndRemind");
		assertNull(f.findPreference("wdTill").getIcon());
		PrefsBuzzState s = new PrefsBuzzState(ctx);
		assertEquals("7:30", Time.formatClock(s.getSettings().getWorkStart()));
		assertEquals("16:30", Time.formatClock(s.getPermanentSettings().getWorkDayEnd()));
		assertFalse(s.getSettings().isWorkEndRemind() || s.getPermanentSettings().getWorkEndRemind());
	}

	@Test
	public void workWeekNeedsADayAndListsTheDays() {
		SettingsWorkDayFragment f = open(SettingsWorkDayFragment.class);
		WorkWeekPreference p = (WorkWeekPreference) f.findPreference("workWeek");
		AlertDialog d = tap(f, "workWeek");
		// Unchecks each checked day, so a week with no days is tried.
		for (int i = 0; i < 7; i++) if (p.dayList.isItemChecked(i)) click(p.dayList, i);
		// An empty week cannot be confirmed.
		assertFalse(d.getButton(BUTTON_POSITIVE).isEnabled());
		click(p.dayList, 0);
		click(p.dayList, 6);
		assertTrue(d.getButton(BUTTON_POSITIVE).isEnabled());
		ok(d);
		// Rows follow the locale's day order, so rows 0 and 6 map to the first and last values of
		// this array.
		int[] days = WorkWeek.getWeekDaysValues(Locale.getDefault());
		WorkWeek chosen = new WorkWeek(new int[]{days[0], days[6]});
		assertEquals(chosen.toWorkDaysShort(Locale.getDefault()), p.getSummary());
		PrefsBuzzState s = new PrefsBuzzState(ctx);
		assertEquals(chosen.getMask(), s.getSettings().getWorkWeek().getMask());
		assertEquals(chosen.getMask(), s.getPermanentSettings().getWorkWeek().getMask());
	}

	@Test
	public void lunchPageStoresTimesAndReminder() {
		SettingsLunchFragment f = open(SettingsLunchFragment.class);
		pick(f, "lunchSince", "12:30");
		pick(f, "lunchTill", "13:30");
		assertEquals("13:30", f.findPreference("lunchTill").getSummary());
		assertNotNull(f.findPreference("lunchSince").getIcon());
		tap(f, "lunchRemind");
		assertNull(f.findPreference("lunchSince").getIcon());
		PrefsBuzzState s = new PrefsBuzzState(ctx);
		assertEquals("12:30", Time.formatClock(s.getSettings().getLunchStart()));
		assertEquals("13:30", Time.formatClock(s.getPermanentSettings().getLunchEnd()));
		assertFalse(s.getSettings().isLunchRemind() || s.getPermanentSettings().getLunchRemind());
	}

	@Test
	public void alertPageStoresRingtoneVibrationAndLimits() {
		SettingsAlertFragment f = open(SettingsAlertFragment.class);
		pick(f, "buzzInterval", "45");
		pick(f, "noiseLimit", "120");
		assertEquals("45 min", f.findPreference("buzzInterval").getSummary());
		// The entry label for value 120 reads "2 minutes".
		assertEquals("2 minutes", f.findPreference("noiseLimit").getSummary());
		tap(f, "vibrate");
		tap(f, "ringtone");
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// Tapping the ringtone row starts a picker for result; feeding back a picked URI stands in
		// for the user's choice.
		shadow().receiveResult(shadow().getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		PrefsBuzzState s = new PrefsBuzzState(ctx);
		assertEquals(45, s.getSettings().getBuzzInterval());
		assertEquals(120, s.getPermanentSettings().getNoiseLimit());
		assertFalse(s.getSettings().isVibrate() || s.getPermanentSettings().getVibrate());
		assertEquals(tone.toString(), s.getPermanentSettings().getRingtoneUri());
	}

	private ListView habits() {
		// Habit names are loaded before the page is built so rows show them.
		HabitCatalog.loadHabitNames(ctx);
		return (ListView) open(SettingsHabitsFragment.class).getView();
	}

	@Test
	public void habitCheckBoxesAreSavedOnStopAndChooseTheBuzzPool() {
		ListView l = habits();
		Habit[] all = new HabitStore(ctx).getAllHabits();
		assertEquals(all.length, l.getCount());
		assertEquals(ctx.getString(R.string.stretch), l.getItemAtPosition(0).toString());
		assertTrue(l.isItemChecked(0));
		click(l, 0);
		// Checkbox changes are saved only when the page stops, and an unchecked habit leaves the
		// pool the catalog offers.
		page.pause().stop();
		assertFalse(new HabitStore(ctx).getById(all[0].id).active);
		assertEquals(all.length - 1, new HabitCatalog(ctx).getHabits().length);
	}

	@Test
	public void addHabitNeedsAName() {
		ListView l = habits();
		shadow().clickMenuItem(R.id.menu_add_habit);
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) d.findViewById(R.id.name);
		assertFalse(d.getButton(BUTTON_POSITIVE).isEnabled());
		name.setText("  ");
		// A name of only spaces keeps OK disabled, the same as an empty name.
		assertFalse(d.getButton(BUTTON_POSITIVE).isEnabled());
		name.setText("Juggle");
		assertTrue(d.getButton(BUTTON_POSITIVE).isEnabled());
		ok(d);
		Habit h = (Habit) l.getItemAtPosition(l.getCount() - 1);
		assertEquals("Juggle", h.name);
		// A new habit is appended at the end of the list and starts checked.
		assertTrue(l.isItemChecked(l.getCount() - 1));
	}

	@Test
	public void editedPredefinedHabitKeepsItsNameAndDeleteRemoves() {
		ListView l = habits();
		Habit first = (Habit) l.getItemAtPosition(0);
		// Context item 2 edits; the editor for a predefined habit has no name field.
		contextItem(find(SettingsHabitsFragment.class), 0, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(d.findViewById(R.id.name));
		((SeekBar) d.findViewById(R.id.sbDuration)).setProgress(9);
		ok(d);
		assertEquals(9, new HabitStore(ctx).getById(first.id).duration);
		int count = l.getCount();
		// Context item 1 deletes a habit at once, with no confirmation dialog.
		contextItem(find(SettingsHabitsFragment.class), 0, 1);
		assertNull(new HabitStore(ctx).getById(first.id));
		assertEquals(count - 1, l.getCount());
	}

	@Test
	public void habitEditorSurvivesRotation() {
		habits();
		contextItem(find(SettingsHabitsFragment.class), 1, 2);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Recreating the activity must bring back a new editor dialog that still applies its
		// change to the same row.
		page.recreate();
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, d);
		assertTrue(d.isShowing());
		((SeekBar) d.findViewById(R.id.sbDuration)).setProgress(11);
		ok(d);
		ListView l = (ListView) find(SettingsHabitsFragment.class).getView();
		assertEquals(11, ((Habit) l.getItemAtPosition(1)).duration);
	}

	@Test
	public void scheduleListShowsAlarmsAndSavesTheSwitch() {
		ListView l = (ListView) open(SettingsScheduleFragment.class).getView();
		// Switched on so schedule changes show up as alarms.
		new PrefsBuzzStore(ctx).setEnabled(true);
		// A fresh database holds one default alarm at 9:00 on Mon to Fri.
		assertEquals(1, l.getCount());
		View r = l.getAdapter().getView(0, null, l);
		assertEquals(DateFormat.getTimeFormat(ctx).format(Time.today(9, 0)), ((TextView) r.findViewById(android.R.id.text1)).getText());
		assertEquals("Mon Tue Wed Thu Fri", ((TextView) r.findViewById(android.R.id.text2)).getText());
		CheckBox on = (CheckBox) r.findViewById(android.R.id.checkbox);
		assertTrue(on.isChecked());
		on.performClick();
		// Unchecking cancels at once, while the stored flag is saved on pause and alarms are
		// scheduled again.
		assertFalse(scheduled());
		page.pause();
		assertFalse(new ScheduleStore(ctx).getAlarms()[0].active);
		assertTrue(scheduled());
	}

	@Test
	public void recycledScheduleRowKeepsEachAlarmsToggle() {
		// A second alarm at 10:00 with mask 62, active.
		new ScheduleStore(ctx).add(Time.today(10, 0), new WorkWeek(62), true);
		ListView l = (ListView) open(SettingsScheduleFragment.class).getView();
		View r = l.getAdapter().getView(0, null, l);
		r.findViewById(android.R.id.checkbox).performClick();
		// Reusing the same row view for another alarm must not carry the first alarm's checkbox
		// state over.
		l.getAdapter().getView(1, r, l); // the row scrolls to the second alarm
		assertFalse(((CheckBox) l.getAdapter().getView(0, r, l).findViewById(android.R.id.checkbox)).isChecked());
		page.pause();
		Alarm[] a = new ScheduleStore(ctx).getAlarms();
		assertTrue(!a[0].active && a[1].active);
	}

	@Test
	public void summariesSkipPlainEntriesAndCoverListSubclasses() {
		PreferenceScreen screen = open(SettingsAlertFragment.class).getPreferenceScreen();
		screen.addPreference(new Preference(ctx));
		// An anonymous ListPreference subclass must still get its entry as summary, and a plain
		// Preference with no entries must be skipped without error.
		ListPreference sub = new ListPreference(ctx) {};
		sub.setKey("subList");
		sub.setEntries(new String[]{"One", "Two"});
		sub.setEntryValues(new String[]{"1", "2"});
		sub.setValue("2");
		screen.addPreference(sub);
		new PreferenceSummaryUpdater(screen);
		assertEquals("Two", sub.getSummary());
	}

	private void setTime(int hour, int minute) {
		// The time dialog opened by adding or editing is the latest alert dialog.
		TimePickerDialog t = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		t.updateTime(hour, minute);
		ok(t);
	}

	@Test
	public void scheduleAddAndEditAskTimeThenDays() {
		SettingsScheduleFragment f = open(SettingsScheduleFragment.class);
		new PrefsBuzzStore(ctx).setEnabled(true);
		shadow().clickMenuItem(R.id.menu_add_alarm);
		setTime(7, 15);
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// Row 0 of the days dialog adds the locale's first day to mask 62, which a new alarm
		// starts with.
		click(days.getListView(), 0);
		ok(days);
		assertTrue(scheduled());
		int[] values = WorkWeek.getWeekDaysValues(Locale.getDefault());
		Alarm added = new ScheduleStore(ctx).getAlarms()[1];
		assertEquals("7:15", Time.formatClock(added.time));
		assertEquals(62 | new WorkWeek(new int[]{values[0]}).getMask(), added.weekDays.getMask());
		assertEquals(2, ((ListView) f.getView()).getCount());
		// Editing shows the time first and then the days, with row 0 already checked; unchecking
		// it returns the mask to 62.
		contextItem(f, 1, 2);
		setTime(10, 45);
		days = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(days.getListView().isItemChecked(0));
		click(days.getListView(), 0);
		ok(days);
		Alarm edited = new ScheduleStore(ctx).getAlarms()[1];
		assertEquals("10:45", Time.formatClock(edited.time));
		assertEquals(62, edited.weekDays.getMask());
	}

	@Test
	public void scheduleDeleteAsksFirst() {
		SettingsScheduleFragment f = open(SettingsScheduleFragment.class);
		// Delete asks first: the alarm is still stored until OK is pressed.
		contextItem(f, 0, 1);
		assertEquals(1, new ScheduleStore(ctx).getAlarms().length);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, new ScheduleStore(ctx).getAlarms().length);
		assertEquals(0, ((ListView) f.getView()).getCount());
	}

	@Test
	public void scheduleTableOnFreshAndUpgradedDatabase() {
		assertEquals(1, new ScheduleStore(ctx).getAlarms().length);
		ctx.deleteDatabase("oBuzzDb");
		SQLiteDatabase db = ctx.openOrCreateDatabase("oBuzzDb", Context.MODE_PRIVATE, null);
		// An empty database at version 2 triggers the upgrade path, which must create the schedule
		// table with the same default alarm as a fresh install.
		db.setVersion(2);
		db.close();
		Alarm[] a = new ScheduleStore(ctx).getAlarms();
		assertEquals(1, a.length);
		assertEquals(62, a[0].weekDays.getMask());
	}

	private static String url(View page, int id) {
		Spanned s = (Spanned) ((TextView) page.findViewById(id)).getText();
		// Returns the URL of the first link span in the view's text.
		return s.getSpans(0, s.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void aboutPageLinksVersionAndUsageSwitch() {
		UsageTracker.init(ctx);
		View v = open(SettingsActivity.AboutFragment.class).getView();
		assertEquals("v1.1", ((TextView) v.findViewById(R.id.tvVersion)).getText().toString());
		assertEquals("https://play.google.com/store/apps/details?id=com.alratec.office.buzz", url(v, R.id.google_play));
		assertEquals(ctx.getString(R.string.vote_url), url(v, R.id.tvVoteLink));
		assertEquals(ctx.getString(R.string.privacy_policy_url), url(v, R.id.tvPrivacyPolicyLink));
		assertEquals("http://www.visualpharm.com", url(v, R.id.tvTribute));
		// Usage tracking is on by default, so initializing it writes to its log tag.
		assertFalse(ShadowLog.getLogsForTag("office.buzz:Flurry").isEmpty());
		try {
			((CheckBox) v.findViewById(R.id.cbUsageStatistics)).performClick();
			ShadowLog.clear();
			UsageTracker.init(ctx);
			v = open(SettingsActivity.AboutFragment.class).getView();
			assertFalse(((CheckBox) v.findViewById(R.id.cbUsageStatistics)).isChecked());
			UsageTracker.trackHabitEdit(0, "x", 1, 1);
			UsageTracker.trackMainSwitch(true);
			assertTrue(ShadowLog.getLogsForTag("office.buzz:Flurry").isEmpty());
			assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("sendUsageStats", true));
		} finally {
			// Restores tracking so the shared preference and tracker state do not leak into other
			// tests.
			UsageTracker.setUsageStatsEnabled(ctx, true);
		}
	}

	@Test
	public void workWeekParsesUntidyInputAndSetsDays() {
		// Commas, semicolons and spaces all separate days; duplicates are dropped and days come
		// out sorted.
		assertEquals("2,3,4,5,6", WorkWeek.parse("6,2;3 4,5,5").serialize());
		assertEquals("", WorkWeek.parse(null).serialize());
		WorkWeek w = WorkWeek.parse("2,3,4,5,6");
		// Clearing a day twice is the same as clearing it once.
		w.set(2, false);
		w.set(2, false);
		w.set(7, true);
		assertEquals("3,4,5,6,7", w.serialize());
		assertTrue(w.contains(7) && !w.contains(2) && !w.contains(1) && !w.contains(0));
	}
}
