/*
 * Schedules and cancels three wake-up alarms (buzz, lunch, go home) through AlarmManager and
 * stores each scheduled time in a preferences-backed ReminderState. Each alarm kind has a type
 * number (1, 2 or 3). That number is put in the broadcast intent, used as the PendingIntent
 * request code and used as the notification id, so scheduling and cancelling one type address the
 * same PendingIntent and notification without touching the other two. Current settings are rebuilt
 * from preferences on each read, while the permanent settings are fetched once in the constructor.
 */
package com.alratec.office.buzz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alratec.office.buzz.data.DayInfo;
import com.alratec.office.buzz.data.HabitCatalog;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.data.PrefsBuzzStore;
import com.alratec.office.buzz.data.ReminderState;
import com.alratec.office.buzz.settings.ICurrentSettings;
import com.alratec.office.buzz.settings.IPermanentSettings;
import com.alratec.office.buzz.ui.AlarmNotification;

import java.util.Calendar;
import java.util.Date;

public class BuzzManager implements AlarmScreen {

	private Context context;
	private ReminderState saver;
	private IPermanentSettings wdSettings;
	
	/**
	 * The permanent settings are read once here from a fresh current-settings object;
	 * getPermanentSettings then returns that same instance for the manager's lifetime.
	 */
	public BuzzManager(Context context) {
		this.context = context;

		this.saver = new PrefsBuzzStore(context);
		
		this.wdSettings =
			this.getCurrentSettings()
			.getPermanentSettings();
	}

	@Override
	public IPermanentSettings getPermanentSettings() {
		return wdSettings;
	}

	@Override
	public ICurrentSettings getCurrentSettings() {
		// A new PrefsBuzzState is built on every call.
		return new PrefsBuzzState(this.context);
	}

	/**
	 * Returns the same preferences-backed class as getCurrentSettings, seen through the DayInfo
	 * view.
	 */
	@Override
	public DayInfo getAlarm() {
		return new PrefsBuzzState(this.context);
	}

	@Override
	public void saveBuzzTime(Date runAt) {
		this.saver.setNextAlarm(runAt);
	}
	
	/**
	 * The time is stored before the alarm is set. The log suffix appears only when either count is
	 * positive; for example, repeat 2 and delay 0 logs " (repeat 2, delay 0)".
	 */
	@Override
	public void scheduleBuzzAlarm(Date runAt, int repeatCount, int delayCount) {
		
		this.saveBuzzTime(runAt);
		
		// alarm type 1: buzz
		scheduleAlarm(this.context, runAt, 1, repeatCount, delayCount);

        Log.i("office.buzz", "Schedule buzz @ " + runAt +
                (repeatCount > 0 || delayCount > 0 
                ? " (repeat " + repeatCount + ", delay " + delayCount + ")" 
                : ""));
	}

	@Override
	public void scheduleLunchAlarm(Date runAt, int repeatCount, int delayCount) {
		// Stores through the same setter as saveLunchTime, so scheduling also records the lunch
		// time.
		this.saver.setLunch(runAt);
		
		// alarm type 2: lunch
		scheduleAlarm(this.context, runAt, 2, repeatCount, delayCount);
		
		Log.i("office.buzz", "Schedule lunch @ " + runAt +
                (repeatCount > 0 || delayCount > 0 
                ? " (repeat " + repeatCount + ", delay " + delayCount + ")" 
                : ""));
	}
	
	@Override
	public void scheduleGoHomeAlarm(Date runAt, int repeatCount, int delayCount) {
		// Stores through the same setter as saveWooHooTime.
		this.saver.setWooHoo(runAt);

		// alarm type 3: go home
		scheduleAlarm(this.context, runAt, 3, repeatCount, delayCount);

		Log.i("office.buzz", "Schedule go home @ " + runAt +
                (repeatCount > 0 || delayCount > 0 
                ? " (repeat " + repeatCount + ", delay " + delayCount + ")" 
                : ""));
	}

	@Override
	public void cancelBuzzAlarm() {
		AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		// Zero counts add no extras. PendingIntent matching ignores extras, so the action and the
		// request code (the type) select the alarm to cancel.
		PendingIntent pi = createPendingIntent(
				this.context,
				1,
				0, 0);

		am.cancel(pi);
		
		// The notification id equals the alarm type, so only this kind's notification is removed.
		AlarmNotification.cancelNotification(this.context, 1);

        Log.i("office.buzz", "Cancel NEXT alert");
	}

	@Override
	public void cancelLunchAlarm() {
		AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = createPendingIntent(
				this.context,
				2,
				0, 0);

		am.cancel(pi);
		
		AlarmNotification.cancelNotification(this.context, 2);

        Log.i("office.buzz", "Cancel LUNCH buzz");
	}

	@Override
	public void cancelGoHomeAlarm() {
		AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = createPendingIntent(
				this.context,
				3,
				0, 0);

		am.cancel(pi);
		
		AlarmNotification.cancelNotification(this.context, 3);

        Log.i("office.buzz", "Cancel GO HOME alert");
	}

	/**
	 * When the catalog yields no habit, the previously stored next action is left unchanged.
	 */
	@Override
	public void scheduleRandomAction() {
		HabitCatalog habits = new HabitCatalog(context);
		Habit nextAction = habits.pickRandomHabit();
		if (nextAction != null) {
			saver.setNextAction(nextAction.id);
		}
	}

	@Override
	public void saveLunchTime(Date lunchTime) {
		this.saver.setLunch(lunchTime);
	}

	@Override
	public void saveWooHooTime(Date wooHooTime) {
		this.saver.setWooHoo(wooHooTime);
	}

	@Override
	public void saveStartWork(Date now) {
		this.saver.setStartWork(now);
	}

	/**
	 * RTC_WAKEUP treats the time as wall-clock milliseconds and wakes the device. The Calendar
	 * round trip yields the same millisecond value as runAt.
	 */
	private static void scheduleAlarm(Context context, Date runAt, int alarmType, int repeatCount, int delayCount) {
        PendingIntent pi = createPendingIntent(context, alarmType, repeatCount, delayCount);
        Calendar at = Calendar.getInstance();
        at.setTime(runAt);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), pi);
	}
	
	/**
	 * Repeat and delay extras are added only when positive, so receivers see them absent rather
	 * than zero. FLAG_CANCEL_CURRENT cancels any existing PendingIntent of the same type before
	 * the new one is built.
	 */
	private static PendingIntent createPendingIntent(Context context, int alarmType, int repeatCount, int delayCount) {
        Intent alarmIntent = new Intent("com.alratec.office.buzz.ALARM");
        alarmIntent.putExtra("com.alratec.office.buzz.ALARM_TYPE", alarmType);
        if (repeatCount > 0)
        	alarmIntent.putExtra("com.alratec.office.buzz.ALARM_REPEAT_COUNT", repeatCount);
        if (delayCount > 0)
        	alarmIntent.putExtra("com.alratec.office.buzz.ALARM_DELAY_COUNT", delayCount);

        return PendingIntent.getBroadcast(
        			context,
        			alarmType, // request code
        			alarmIntent,
        			PendingIntent.FLAG_CANCEL_CURRENT);
	}


}
