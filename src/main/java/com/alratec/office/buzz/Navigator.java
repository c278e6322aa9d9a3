/*
 * Static helpers that open the app's screens and dialogs from a Context or FragmentActivity. Most
 * methods build an explicit Intent for one activity class and start it from the caller. The two
 * picker methods take a starting time from TimeCombinator and the ICurrentSettings, pick icons
 * from the reminder flags, and set the current time as the minimum. They then show a
 * TimePickerFragment under the tag "office.buzz", carrying the caller's request code.
 * showConfirmEnable shows a yes/no dialog whose positive button calls enableAlarm on the activity
 * passed to the click callback.
 */
package com.alratec.office.buzz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alratec.office.buzz.settings.ICurrentSettings;
import com.alratec.office.buzz.stats.StatsActivity;
import com.alratec.office.buzz.ui.AlarmBuzzActivity;
import com.alratec.office.buzz.ui.AlarmLunchActivity;
import com.alratec.office.buzz.ui.AlarmWooHooActivity;
import com.alratec.office.buzz.ui.ConfirmDialogFragment;
import com.alratec.office.buzz.ui.DialogFragmentBugfixed;
import com.alratec.office.buzz.ui.MainActivity;
import com.alratec.office.buzz.ui.SettingsActivity;
import com.alratec.office.buzz.ui.TimePickerFragment;
import com.alratec.office.buzz.ui.TodayActivity;

import java.util.Date;

public class Navigator {
	public static void showBuzz(Context from) {
		Intent actNowIntent = new Intent(from, AlarmBuzzActivity.class);
		from.startActivity(actNowIntent);
	}

	public static void showLunch(Context from) {
		Intent lunchIntent = new Intent(from, AlarmLunchActivity.class);
		from.startActivity(lunchIntent);
	}

	public static void showGoHome(Context from) {
		Intent goHomeIntent = new Intent(from, AlarmWooHooActivity.class);
		from.startActivity(goHomeIntent);
	}

	public static void showPreferences(Context from) {
		Intent preferences = new Intent(from, SettingsActivity.class);
		from.startActivity(preferences);
	}

	public static void showToday(Context from) {
		Intent today = new Intent(from, TodayActivity.class);
		from.startActivity(today);
	}

	public static void openStats(Context from) {
		Intent stats = new Intent(from, StatsActivity.class);
		from.startActivity(stats);
	}

	/**
	 * The dialog has the info icon, the hint title and the given message. The OK button has a null
	 * listener, so it only closes the dialog.
	 */
	public static void showHelp(Context context, int messageRes) {
		new AlertDialog.Builder(context).setTitle(R.string.hint)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setMessage(messageRes)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	public static void showLunchStartPicker(FragmentActivity activity,
			ICurrentSettings currentSettings,
			int titleRes, int requestCode) {
		// The initial time is today's lunch from the current settings if it falls on the same day
		// as now; otherwise it is the configured default lunch start.
		TimePickerFragment timePicker = new TimePickerFragment(
				TimeCombinator.getTodayLunchStart(currentSettings),
				activity.getString(titleRes),
				requestCode);
		// With lunch reminders on, the alarm and silent icons are used; with reminders off, both
		// cases show the history icon.
		boolean remindAboutLunch = currentSettings.getPermanentSettings().getLunchRemind();
		int tooLateIconRes = remindAboutLunch ? android.R.drawable.ic_lock_idle_alarm :
				android.R.drawable.ic_menu_recent_history;
		int tooSoonIconRes = remindAboutLunch ? android.R.drawable.ic_lock_silent_mode :
				android.R.drawable.ic_menu_recent_history;
		// Passes false and no message, unlike the late branch of showWorkEndPicker, which passes
		// true and the before_now text.
		timePicker.setMinimum(currentSettings.now(), 
							   false,
							   null,
							   tooLateIconRes,
      						   tooSoonIconRes);
		timePicker.show(
				activity.getSupportFragmentManager(),
				"office.buzz");
	}
	
	public static void showWorkEndPicker(FragmentActivity activity,
			ICurrentSettings currentSettings,
			int titleRes, int requestCode, boolean late) {
		Date now = currentSettings.now();
		Date time;
		// A late pick counts a full configured work-day length from now, rounded up to a half hour
		// and capped at 23:59. Otherwise it uses today's go-home time or the default work-day end.
		if(late){
			time = TimeCombinator.calculateGoHomeTime(currentSettings.getPermanentSettings(), now);
		} else {
			time = TimeCombinator.getTodayWooHoo(currentSettings);			
		}
		TimePickerFragment timePicker = new TimePickerFragment(
				time,
				activity.getString(titleRes),
				requestCode);

		boolean remindAboutGoHome = currentSettings.getPermanentSettings().getWorkEndRemind();
		// In the late case these icons stay fixed whatever the reminder flag is; only the non-late
		// case swaps them by the reminder flag below.
		int tooLateIconRes = android.R.drawable.ic_menu_recent_history;
		int tooSoonIconRes = android.R.drawable.stat_sys_warning;
		if(!late){
			tooLateIconRes = remindAboutGoHome ? android.R.drawable.ic_lock_idle_alarm :
				android.R.drawable.ic_menu_recent_history;
			tooSoonIconRes = remindAboutGoHome ? android.R.drawable.ic_lock_silent_mode :
				android.R.drawable.ic_menu_recent_history;
		}
		timePicker.setMinimum(now, late, 
							   late ? activity.getString(R.string.before_now): null,
		   					   tooLateIconRes,
     						   tooSoonIconRes);
		timePicker.show(
				activity.getSupportFragmentManager(),
				"office.buzz");
	}

	/**
	 * The dialog asks whether to switch the alarm on when it is off.
	 */
	public static void showConfirmEnable(final MainActivity activity) {
		final ConfirmDialogFragment confirmOnDialog = new ConfirmDialogFragment(
				activity.getString(R.string.is_off),
				activity.getString(R.string.want_switch_on),
				new DialogFragmentBugfixed.OnClickListener() {
					@Override
					public void onClick(FragmentActivity actualActivity, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							MainActivity ma = (MainActivity)actualActivity;
							ma.enableAlarm();
						}
					}
			});
		confirmOnDialog.show(
			activity.getSupportFragmentManager(), "office.buzz");
	}
}
