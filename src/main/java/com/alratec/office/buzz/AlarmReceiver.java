package com.alratec.office.buzz;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alratec.office.buzz.data.HabitLogDb;
import com.alratec.office.buzz.data.InternalValues;
import com.alratec.office.buzz.ui.AlarmBuzzActivity;
import com.alratec.office.buzz.ui.AlarmLunchActivity;
import com.alratec.office.buzz.ui.AlarmNotification;
import com.alratec.office.buzz.ui.AlarmWooHooActivity;

/**
 * Receives the alarms BuzzManager schedules and the system boot. Behind the lock screen the alarm
 * screen starts itself (caller 1); otherwise the notification is posted and its tap opens the
 * screen (caller 2). An ignored alarm comes again while AlarmRepeater allows.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			InternalValues.init(context, true);
			BuzzManager bm = new BuzzManager(context);
			AlarmScheduler.resumeSelectedAlarms(bm);
			UsageTracker.trackSystemBoot(bm.getCurrentSettings().getEnabled());
			return;
		}

		InternalValues.init(context, false);
		int alarmType = intent.getIntExtra("com.alratec.office.buzz.ALARM_TYPE", 0);
		int repeatCount = intent.getIntExtra("com.alratec.office.buzz.ALARM_REPEAT_COUNT", 0);
		int delayCount = intent.getIntExtra("com.alratec.office.buzz.ALARM_DELAY_COUNT", 0);

		Class<?> screen = alarmType == 2 ? AlarmLunchActivity.class
				: alarmType == 3 ? AlarmWooHooActivity.class
				: AlarmBuzzActivity.class;
		Intent screenIntent = new Intent(context, screen);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		screenIntent.putExtra("com.alratec.office.buzz.ALARM_REPEAT_COUNT", repeatCount);
		screenIntent.putExtra("com.alratec.office.buzz.ALARM_DELAY_COUNT", delayCount);

		KeyguardManager kgm = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		boolean notifyBar = !kgm.inKeyguardRestrictedInputMode();
		if (notifyBar) {
			screenIntent.putExtra("com.alratec.office.buzz.ALARM_CALLER", 2);
			new AlarmNotification(context, alarmType, screenIntent).showNotification();
		} else {
			screenIntent.putExtra("com.alratec.office.buzz.ALARM_CALLER", 1);
			context.startActivity(screenIntent);
		}
		UsageTracker.trackAlarm(alarmType, notifyBar, delayCount, repeatCount);

		// A buzz that comes again was ignored for the delay that has just passed.
		if (alarmType == 1 && repeatCount > 0) {
			int minutes = AlarmRepeater.getAlarmRepeatDelay(repeatCount) / 60000;
			new HabitLogDb(context).logHabit(new Habit(-2, null, null, minutes, 0, true));
		}
		if (AlarmRepeater.canRepeat(repeatCount + 1)) {
			AlarmRepeater.scheduleAlarmRepeat(new BuzzManager(context), alarmType, repeatCount + 1, delayCount);
		}
	}
}
