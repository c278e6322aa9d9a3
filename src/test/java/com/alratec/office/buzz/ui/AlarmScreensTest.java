/*
 * Drives alarm delivery and the three alarm screens under Robolectric, with the default time zone
 * pinned and preferences set so every day is a work day from 0:00 to 23:59 with a two-minute buzz
 * interval. Tests schedule alarms through BuzzManager, deliver them with fire, and then open the
 * resulting screen either from the posted notification (tap) or directly with a chosen caller
 * value (open). Alarm types 1, 2 and 3 are the buzz, lunch and go-home alarms. Outcomes are read
 * back from the shadow AlarmManager and NotificationManager, the "current" preferences, the habit
 * log and the latest toast.
 */
package com.alratec.office.buzz.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.alratec.office.buzz.*;
import com.alratec.office.buzz.data.*;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;

/** Alarm delivery (AlarmReceiver) and the three alarm screens. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
	/**
	 * Key prefix shared by every intent extra the app reads and writes, such as ALARM_TYPE,
	 * ALARM_CALLER, ALARM_REPEAT_COUNT and ALARM_DELAY_COUNT.
	 */
	static final String EXTRA_PREFIX = "com.alratec.office.buzz.";
	Application app;
	ShadowAlarmManager alarms;
	ShadowNotificationManager notes;
	TimeZone savedZone;
	int lunchHour = 18; // now is about noon (TodayActivityTest.NOON): lunch never meets the times used here

	@Before
	public void setUp() throws Exception {
		// The default zone is process-wide, so it is saved here and put back in tearDown;
		// otherwise later tests would run in the pinned zone.
		savedZone = TimeZone.getDefault();
		TimeZone.setDefault(TodayActivityTest.NOON);
		app = RuntimeEnvironment.getApplication();
		// commit rather than apply, so the values are on disk before any code under test reads
		// them.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wdSince", "0:00")
				.putString("wdTill", "23:59").putString("lunchSince", lunchHour + ":00").putString("lunchTill", lunchHour + ":30")
				.putString("buzzInterval", "2").putString("workWeek", "1,2,3,4,5,6,7").commit();
		// Each test starts switched on with habit 2 as the next action, which the assertions show
		// as "Take a walk".
		new PrefsBuzzStore(app).setEnabled(true);
		new PrefsBuzzStore(app).setNextAction(2);
		InternalValues.init(app, false);
		// Robolectric's shadow media player needs info registered for a data source before
		// playback can be prepared, so the default notification sound the screens play is
		// registered here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	/**
	 * Returns the last scheduled alarm of the given type whose PendingIntent is not canceled, or
	 * null when none is pending; the canceled check keeps alarms the app has replaced or cleared
	 * from counting.
	 */
	ScheduledAlarm alarm(int type) {
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (!shadowOf(a.operation).isCanceled() && extra(a, "ALARM_TYPE") == type) found = a;
		return found;
	}

	static int extra(ScheduledAlarm a, String key) {
		// Reads an int extra from the alarm's saved intent; an absent extra reads as 0.
		return shadowOf(a.operation).getSavedIntent().getIntExtra(EXTRA_PREFIX + key, 0);
	}

	/** Delivers the pending alarm of this type, as AlarmManager would. */
	void fire(int type) {
		alarms.fireAlarm(alarm(type));
		// Idling runs the receiver's work posted to the main looper, so notifications, started
		// screens and new alarms exist by the time fire returns.
		ShadowLooper.idleMainLooper();
	}

	void lock(boolean locked) {
		// The receiver treats restricted input mode as a locked screen: locked delivery starts the
		// screen, unlocked delivery posts a notification.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
	}

	/** The screen as the notification's tap opens it. */
	<T extends BuzzActivityBase> T tap(Class<T> c, int type) {
		// The notification is keyed by tag "office.buzz" and an id equal to the alarm type.
		Intent i = shadowOf(notes.getNotification("office.buzz", type).contentIntent).getSavedIntent();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// A screen reached from a notification carries caller value 2, while one the receiver
		// starts behind the lock carries 1 and a user-opened one carries 0 in these tests.
		assertEquals(2, i.getIntExtra(EXTRA_PREFIX + "ALARM_CALLER", 0));
		return Robolectric.buildActivity(c, i).setup().get();
	}

	<T extends BuzzActivityBase> T open(Class<T> c, int caller) {
		return Robolectric.buildActivity(c, new Intent(app, c).putExtra(EXTRA_PREFIX + "ALARM_CALLER", caller)).setup().get();
	}

	static ContextMenuBuilder menu(BuzzActivityBase a) {
		// Builds the screen's context menu on the snooze button so tests can look items up by id
		// and pass them to onContextItemSelected.
		ContextMenuBuilder m = new ContextMenuBuilder(a);
		a.onCreateContextMenu(m, a.findViewById(R.id.give5min), null);
		return m;
	}

	/** About this many minutes from now (stored times drop the seconds). */
	static void near(int minutes, long actual) {
		// The 61000 ms tolerance covers up to a full minute of dropped seconds plus a little
		// slack; for minutes = 5 any time within 61 s of now + 300000 ms passes.
		assertEquals(new Date().getTime() + minutes * 60000L, actual, 61000.0);
	}

	static void started(Class<?> c) {
		// getNextStartedActivity consumes the intent, so consecutive calls check consecutive
		// starts.
		assertEquals(c.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	static Date stored(String key) throws Exception {
		return InternalValues.dateFormat.parse(RuntimeEnvironment.getApplication()
				.getSharedPreferences("current", Context.MODE_PRIVATE).getString(key, ""));
	}

	HabitLogEntry[] log() {
		// Only entries from today's midnight on, which here means entries written during the test.
		return new HabitLogDb(app).getLogEntriesSince(Time.today(0, 0));
	}

	/** Sets the shown time picker and presses OK. */
	static void pickTime(BuzzActivityBase a, int hour, int minute) {
		// Idling first lets the pending fragment transaction attach the picker before it is looked
		// up by its tag.
		ShadowLooper.idleMainLooper();
		TimePickerFragment f = (TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("office.buzz");
		f.picker.setCurrentHour(hour);
		f.picker.setCurrentMinute(minute);
		f.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void alarmNotifiesWhenUnlockedAndRepeats() throws Exception {
		// The last two arguments become the alarm's repeat and delay counts, as the extras
		// asserted in the locked test show.
		new BuzzManager(app).scheduleBuzzAlarm(new Date(), 0, 0);
		fire(1);
		Notification n = notes.getNotification("office.buzz", 1);
		assertEquals("Take a walk", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		tap(AlarmBuzzActivity.class, 1);
		ScheduledAlarm repeat = alarm(1);
		// After delivering repeat 0 the next repeat is numbered 1 and comes about one minute
		// later.
		assertEquals(1, extra(repeat, "ALARM_REPEAT_COUNT"));
		near(1, repeat.triggerAtTime);
		// The first delivery logs nothing; ignored minutes are logged only once a repeat arrives.
		assertEquals(0, log().length);
	}

	@Test
	public void lockedAlarmStartsScreenAndRepeatLogsIgnoredMinutes() throws Exception {
		// Locked, so delivery must start the screen directly instead of posting a notification.
		lock(true);
		new BuzzManager(app).scheduleBuzzAlarm(new Date(), 2, 1);
		fire(1);
		// peek leaves the intent in the queue so started can still consume and check it.
		Intent screen = shadowOf(app).peekNextStartedActivity();
		started(AlarmBuzzActivity.class);
		assertEquals(1, screen.getIntExtra(EXTRA_PREFIX + "ALARM_CALLER", 0));
		assertEquals(2, screen.getIntExtra(EXTRA_PREFIX + "ALARM_REPEAT_COUNT", 0));
		assertEquals(1, screen.getIntExtra(EXTRA_PREFIX + "ALARM_DELAY_COUNT", 0));
		assertEquals(0, notes.size());
		// repeat 2 came AlarmRepeater's delay for count 2 (2 min) after repeat 1
		assertEquals(-2, log()[0].habitId);
		assertEquals(2, log()[0].duration);
		// After repeat 2 the next repeat is 3, about three minutes on, and the delay count of 1 is
		// carried forward unchanged.
		ScheduledAlarm repeat = alarm(1);
		assertEquals(3, extra(repeat, "ALARM_REPEAT_COUNT"));
		assertEquals(1, extra(repeat, "ALARM_DELAY_COUNT"));
		near(3, repeat.triggerAtTime);
	}

	@Test
	public void alarmTypesAndLastRepeat() throws Exception {
		// Scheduling at repeat count 6 makes this delivery the last one, so no further lunch alarm
		// is scheduled.
		new BuzzManager(app).scheduleLunchAlarm(new Date(), 6, 0);
		fire(2);
		tap(AlarmLunchActivity.class, 2);
		assertNull(alarm(2)); // no repeat after the last one
		assertEquals(0, log().length); // only a buzz logs ignored minutes
		lock(true);
		new BuzzManager(app).scheduleGoHomeAlarm(new Date(), 0, 0);
		fire(3);
		started(AlarmWooHooActivity.class);
	}

	@Test
	public void bootResumesAlarms() throws Exception {
		// Tomorrow at 0:30, so the resumed buzz alarm must match this exact stored time rather
		// than one recomputed from now.
		Date next = Time.shiftMinutes(Time.today(0, 0), 24 * 60 + 30);
		new PrefsBuzzStore(app).setNextAlarm(next);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(next.getTime(), alarm(1).triggerAtTime);
		assertNotNull(alarm(2));
		assertNotNull(alarm(3));
	}

	@Test
	public void buzzShowsAndChangesHabit() {
		AlarmBuzzActivity a = open(AlarmBuzzActivity.class, 0);
		TextView label = (TextView) a.findViewById(R.id.staff_to_do);
		assertEquals("Take a walk", label.getText().toString());
		a.doOtherView.performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Row 2 of the habit list; the assertion below ties it to habit id 3.
		shadowOf(d).clickOnItem(2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, new PrefsBuzzState(app).getNextAction());
		assertEquals("Drink a glass of water", label.getText().toString());
	}

	@Test
	public void buzzOffersOnlyActiveHabits() {
		// Leaves only habits 4 and 5 active, so the stored next action 2 is no longer offered.
		for (int id = 1; id <= 6; id++) new HabitStore(app).setActive(id, id == 4 || id == 5);
		new PrefsBuzzStore(app).setNextAction(2); // switched off: another one is picked
		AlarmBuzzActivity a = open(AlarmBuzzActivity.class, 0);
		int picked = new PrefsBuzzState(app).getNextAction();
		assertTrue(picked == 4 || picked == 5);
		assertEquals(new HabitStore(app).getById(picked).name,
				((TextView) a.findViewById(R.id.staff_to_do)).getText().toString());
		a.staffToDoView.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void buzzDoItNow() {
		new BuzzManager(app).scheduleBuzzAlarm(new Date(), 0, 0);
		fire(1);
		AlarmBuzzActivity a = tap(AlarmBuzzActivity.class, 1);
		a.doItNow(null);
		assertEquals(2, log()[0].habitId);
		assertEquals(5, log()[0].duration);
		// Next buzz is about 7 minutes out: the 2-minute interval plus the 5 minutes the habit
		// takes, and the repeat count goes back to 0.
		near(7, alarm(1).triggerAtTime); // one interval and the walk's 5 minutes on, the repeat replaced
		assertEquals(0, extra(alarm(1), "ALARM_REPEAT_COUNT"));
		assertEquals("See you later", ShadowToast.getTextOfLatestToast());
		assertNull(notes.getNotification("office.buzz", 1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void buzzSnoozesFromButtonAndMenu() {
		AlarmBuzzActivity a = open(AlarmBuzzActivity.class, 1);
		// Caller 1 is the value a screen started behind the lock carries.
		a.giveMe5MinClicked(null);
		near(5, alarm(1).triggerAtTime);
		assertEquals(1, extra(alarm(1), "ALARM_DELAY_COUNT"));
		assertEquals("Remind in 5 min", ShadowToast.getTextOfLatestToast());
		a = open(AlarmBuzzActivity.class, 1);
		a.onContextItemSelected(menu(a).findItem(30));
		near(30, alarm(1).triggerAtTime);
		// Habit id -1 marks snoozed minutes in the log, in contrast to -2 for minutes a repeated
		// buzz went ignored.
		assertEquals(-1, log()[0].habitId);
		assertEquals(5, log()[0].duration);
		assertEquals(-1, log()[1].habitId);
		assertEquals(30, log()[1].duration);
	}

	@Test
	public void notAtWorkEndsTheDay() throws Exception {
		// Item 1000 is absent when the user opened the screen (caller 0).
		assertNull(menu(open(AlarmBuzzActivity.class, 0)).findItem(1000)); // alarm-started screens only
		new BuzzManager(app).scheduleBuzzAlarm(new Date(), 0, 0);
		fire(1); // notified, then a repeat starts the screen behind the lock
		AlarmBuzzActivity a = open(AlarmBuzzActivity.class, 1);
		a.onContextItemSelected(menu(a).findItem(1000));
		assertNull(notes.getNotification("office.buzz", 1));
		// Ending the day moves the start of work to the end of today; the buzz alarm follows it by
		// one 2-minute interval.
		Date tomorrow = Time.getTodayEnd(null);
		assertEquals(tomorrow, stored("startWork"));
		assertEquals(Time.shiftMinutes(tomorrow, 2).getTime(), alarm(1).triggerAtTime);
		assertEquals("See you tomorrow", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lunchDoItNow() throws Exception {
		new BuzzManager(app).scheduleLunchAlarm(new Date(), 0, 0);
		fire(2);
		AlarmLunchActivity a = tap(AlarmLunchActivity.class, 2);
		a.doItNow(null);
		near(0, stored("lunch").getTime());
		assertNull(alarm(2));
		assertEquals("Bon appetit!", ShadowToast.getTextOfLatestToast());
		assertNull(notes.getNotification("office.buzz", 2));
	}

	@Test
	public void lunchSnoozeSetAndFinished() throws Exception {
		// Snoozing lunch also moves the stored lunch time 5 minutes forward.
		AlarmLunchActivity a = open(AlarmLunchActivity.class, 1);
		a.giveMe5MinClicked(null);
		near(5, alarm(2).triggerAtTime);
		assertEquals(1, extra(alarm(2), "ALARM_DELAY_COUNT"));
		near(5, stored("lunch").getTime());
		a = open(AlarmLunchActivity.class, 0);
		ContextMenuBuilder m = menu(a);
		// Item 1002 exists only on alarm-started screens, so with caller 0 only item 1001 (set a
		// lunch time) is offered.
		assertNull(m.findItem(1002)); // already finished: alarm-started screens only
		a.onContextItemSelected(m.findItem(1001));
		pickTime(a, lunchHour, 15);
		// Picking a time stores it as today's lunch and opens the day view.
		assertEquals(Time.today(lunchHour, 15), stored("lunch"));
		started(TodayActivity.class);
		new BuzzManager(app).scheduleLunchAlarm(new Date(), 1, 0);
		fire(2); // repeat 1: repeat 2 is pending and stored as lunch
		a = tap(AlarmLunchActivity.class, 2);
		a.onContextItemSelected(menu(a).findItem(1002));
		// Item 1002 moves lunch to the start of tomorrow's lunch window, skipping today's.
		assertEquals(Time.shiftDays(Time.today(lunchHour, 0), 1), stored("lunch"));
	}

	@Test
	public void goHomeDoItNow() throws Exception {
		new BuzzManager(app).scheduleGoHomeAlarm(new Date(), 0, 0);
		fire(3);
		AlarmWooHooActivity a = tap(AlarmWooHooActivity.class, 3);
		a.doItNow(null);
		// Tomorrow's work-day end (wdTill 23:59), used both as the stored go-home time and as the
		// next go-home alarm.
		Date end = Time.shiftDays(Time.today(23, 59), 1);
		assertEquals(end, stored("wooHoo"));
		assertEquals(end.getTime(), alarm(3).triggerAtTime);
		assertEquals("Good evening!", ShadowToast.getTextOfLatestToast());
		assertNull(notes.getNotification("office.buzz", 3));
	}

	@Test
	public void goHomeSnoozeAndWorkUntil() throws Exception {
		AlarmWooHooActivity a = open(AlarmWooHooActivity.class, 1);
		a.giveMe5MinClicked(null);
		near(5, alarm(3).triggerAtTime);
		assertEquals(1, extra(alarm(3), "ALARM_DELAY_COUNT"));
		near(5, stored("wooHoo").getTime());
		a = open(AlarmWooHooActivity.class, 0);
		// On the go-home screen item 1002 opens a time picker for working until a chosen time.
		a.onContextItemSelected(menu(a).findItem(1002));
		pickTime(a, 23, 58);
		assertEquals(Time.today(23, 58), stored("wooHoo"));
		assertEquals(Time.today(23, 58).getTime(), alarm(3).triggerAtTime);
		started(TodayActivity.class);
	}

	@Test
	public void backAndUpOnlyWhenUserOpened() {
		AlarmLunchActivity user = open(AlarmLunchActivity.class, 0);
		// Up navigation shows only for a user-opened screen; an alarm-started screen with caller 2
		// hides it.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, user.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		user.onBackPressed();
		assertTrue(user.isFinishing());
		AlarmLunchActivity alarm = open(AlarmLunchActivity.class, 2);
		assertEquals(0, alarm.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		alarm.onBackPressed();
		// Back is swallowed on an alarm-started screen so the alarm cannot be dismissed without an
		// action.
		assertFalse(alarm.isFinishing());
	}

	@Test
	public void noiseStopsOnActionOrAtLimit() {
		lock(true);
		AlarmWooHooActivity a = open(AlarmWooHooActivity.class, 1);
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		// Locked start: the screen holds a wake lock and vibrates.
		assertTrue(wake.isHeld());
		assertFalse(vibrator.isCancelled());
		lock(false);
		a.giveMe5MinClicked(null);
		// Any action releases the wake lock and cancels vibration.
		assertFalse(wake.isHeld());
		assertTrue(vibrator.isCancelled());
		open(AlarmWooHooActivity.class, 1);
		wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());
		// With no action, idling 30 seconds of looper time reaches the noise limit in effect here
		// and releases the lock.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertFalse(wake.isHeld());
		lock(true); // snoozed behind the lock screen: the noise ends with the screen
		ActivityController<AlarmWooHooActivity> c = Robolectric.buildActivity(AlarmWooHooActivity.class,
				new Intent(app, AlarmWooHooActivity.class).putExtra(EXTRA_PREFIX + "ALARM_CALLER", 1)).setup();
		wake = ShadowPowerManager.getLatestWakeLock();
		c.get().giveMe5MinClicked(null);
		// Snoozing while locked leaves the noise running until the screen is destroyed, which then
		// releases the lock.
		c.pause().stop().destroy();
		assertFalse(wake.isHeld());
	}
}
