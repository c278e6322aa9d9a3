/*
 * Builds and shows the status-bar notification for an alarm and starts its sound and vibration.
 * The constructor prepares the notification for one alarm type (1 habit, 2 lunch, 3 end of work),
 * with text from getDisplayText and a tap intent that opens the given activity. It also builds a
 * NoiseProducer from the stored settings, and showNotification then posts the notification and
 * starts the noise. Notifications are posted and cancelled under one tag with the alarm type as
 * id, so cancelNotification(ctx, type) removes the one shown for that type.
 */
package com.alratec.office.buzz.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.BuzzPlayer;
import com.alratec.office.buzz.BuzzVibrator;
import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.INoiseProducer;
import com.alratec.office.buzz.NoiseProducer;
import com.alratec.office.buzz.data.DayInfo;
import com.alratec.office.buzz.data.HabitStore;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.settings.IPermanentSettings;

public class AlarmNotification {
	private Context context;
	private int notificationId;
	private INoiseProducer notifier;
	private Notification notification;
	
	public AlarmNotification(Context context, int alarmType, Intent activityIntent) {
		// The alarm type is both the notification id and the PendingIntent request code, so each
		// type has its own notification and pending intent.
		this.notificationId = alarmType;
		this.context = context;
		PrefsBuzzState state = new PrefsBuzzState(context);
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, alarmType, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder notifBldr = new NotificationCompat.Builder(context)
		.setContentTitle(context.getString(R.string.time_to))
		.setContentText(getDisplayText(context, alarmType, state))
		.setSmallIcon(R.drawable.ic_logo)
		.setContentIntent(contentIntent);
		notification = notifBldr.build();
		// Auto-cancel removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
		IPermanentSettings settings = state.getPermanentSettings();
		
		// No wake lock and no completion callback are passed here, unlike the NoiseProducer built
		// in BuzzActivityBase.
		notifier = new NoiseProducer(settings, 				
				new BuzzPlayer(context, settings.getRingtoneUri()),
				new BuzzVibrator(context, settings.getVibrate()),
				null,
				null);
	}
	
	/**
	 * Any activity other than the three alarm screens maps to type 0.
	 */
	static public int getAlarmType(BuzzActivityBase activity) {
		int alarmType;
		if (activity instanceof AlarmBuzzActivity) {
			alarmType = 1;
		} else if (activity instanceof AlarmLunchActivity) {
			alarmType = 2;
		} else if (activity instanceof AlarmWooHooActivity) {
			alarmType = 3;
		} else {
			alarmType = 0;
		}
		return alarmType;
	}
	
	private static NotificationManager getNotificationManager(Context ctx) {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static String getDisplayText(Context ctx, int alarmType, DayInfo  state) {
		// Stays null for any alarm type outside 1 to 3.
		String text = null;
		switch (alarmType) {
		case 1:
			text = getHabitText(ctx, state);
			break;
		case 2:
			text = ctx.getString(R.string.have_lunch);
			break;
		case 3:
			text = ctx.getString(R.string.go_home);
			break;
		}
		return text;
	}
	
	private static String getHabitText(Context ctx, DayInfo state) {
		int habitId = state.getNextAction();
		HabitStore store = new HabitStore(ctx); 
		Habit option = store.getById(habitId);
		// Null when no stored habit has the id saved as the next action.
		return option != null ? option.name : null;
	}
	
	public static void cancelNotification(Context ctx, int alarmType) {
		getNotificationManager(ctx).cancel("office.buzz", alarmType);
	}
	
	public void showNotification() {
		getNotificationManager(context).notify("office.buzz", notificationId, notification);
		notifier.start();
	}
}
