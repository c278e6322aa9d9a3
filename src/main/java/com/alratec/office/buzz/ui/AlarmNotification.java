package com.alratec.office.buzz.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.SoundNotifier;
import com.alratec.office.buzz.VibrationNotifier;
import com.alratec.office.buzz.WeightedOption;
import com.alratec.office.buzz.Notifier;
import com.alratec.office.buzz.AlarmNotifications;
import com.alratec.office.buzz.data.DayInfo;
import com.alratec.office.buzz.data.HabitStore;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.data.ReminderSettings;

/**
 * Builds the status-bar notification for one alarm type, together with the sound and vibration
 * that go with it. Nothing is shown until showNotification is called.
 */
public class AlarmNotification {
	private Context context;
	private int notificationId;
	private Notifier scheduler;
	private Notification notification;
	
	public AlarmNotification(Context context, int alarmType, Intent activityIntent) {
		// The alarm type is both the notification id and the PendingIntent request code, so each
		// type has its own notification and intent. FLAG_CANCEL_CURRENT replaces an earlier intent
		// of the same type, so the new extras are used.
		this.notificationId = alarmType;
		this.context = context;
		PrefsBuzzState state = new PrefsBuzzState(context);
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, alarmType, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder notifBldr = new NotificationCompat.Builder(context)
		.a(context.getString(R.string.time_to))
		.b(getDisplayText(context, alarmType, state))
		.a(R.drawable.ic_logo)
		.a(contentIntent);
		notification = notifBldr.a();
		// AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
		ReminderSettings settings = state.getSettings();
		
		// Unlike the alarm activity, this notifier has no wake lock and no completion callback.
		scheduler = new AlarmNotifications(settings, 				
				new SoundNotifier(context, settings.getRingtone()),
				new VibrationNotifier(context, settings.isVibrate()),
				null,
				null);
	}
	
	/**
	 * Type numbers: 1 is habit, 2 is lunch, 3 is go-home and 0 is anything else. The same numbers
	 * pick the text in getDisplayText and key the notification.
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
		// Stays null for type 0 or an unknown type. It is also null for a habit id not found in
		// the store.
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
		int habitId = state.getBuzzCount();
		HabitStore store = new HabitStore(ctx); 
		WeightedOption option = store.getById(habitId);
		return option != null ? option.label : null;
	}
	
	public static void cancelNotification(Context ctx, int alarmType) {
		// The tag must equal the one used in showNotification, because a tagged notification is
		// matched by both tag and id.
		getNotificationManager(ctx).cancel("office.buzz", alarmType);
	}
	
	public void showNotification() {
		getNotificationManager(context).notify("office.buzz", notificationId, notification);
		// The notification is posted before the sound starts.
		scheduler.start();
	}
}
