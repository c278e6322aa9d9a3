/*
 * Reports app usage to Flurry, Crittercism and Android's log, gated by one static flag. init reads
 * the flag from the default SharedPreferences key sendUsageStats, defaulting to true, and
 * setUsageStatsEnabled changes it and saves it back. Every track method builds an event name plus
 * key/value parameters and hands them to logEvent or logEventMap, which send nothing while the
 * flag is false. onActivityStart and onActivityStop open and close Flurry sessions under the same
 * flag.
 */
package com.alratec.office.buzz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.inmobi.commons.InMobi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UsageTracker{
	static private final String FLURRY_API = "YOUR_FLURRY_API_KEY";
	/**
	 * Starts true, so events are sent before init runs; init and setUsageStatsEnabled overwrite
	 * it.
	 */
	static private boolean usageStatsEnabled = true;

	/**
	 * The event is logged before the flag changes, so turning stats off is still reported, while
	 * turning them on from off is not. The choice is committed synchronously to the same
	 * preference that init reads.
	 */
	public static void setUsageStatsEnabled(Context context, boolean enable){
		logEvent("Usage Stats Enabled", "Enabled", Boolean.toString(enable));
		usageStatsEnabled = enable;
		final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putBoolean("sendUsageStats", enable);
		prefs.commit();
	}

	/**
	 * Crittercism starts only when stats are enabled, and InMobi only when the context is an
	 * Activity, since its initializer takes one.
	 */
	public static void init(Context context){
		usageStatsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sendUsageStats", true);
		if (usageStatsEnabled){
			Crittercism.initialize(context, "YOUR_CRITTERCISM_APP_ID");
			if (context instanceof Activity){
				InMobi.initialize((Activity) context, "YOUR_INMOBI_APP_ID");
			}
		}
	}

	public static void onActivityStart(final Activity activity) {
		if (usageStatsEnabled){
			FlurryAgent.onStartSession(activity, FLURRY_API);
			Log.d("office.buzz:Flurry", "Start activity " + activity.getLocalClassName());
		}
	}

	public static void onActivityStop(final Activity activity) {
		if (usageStatsEnabled){
			FlurryAgent.onEndSession(activity);
			Log.d("office.buzz:Flurry", "Stop activity " + activity.getLocalClassName());
		}
	}

	public static void trackMainSwitch(boolean enabled){
		logEvent("Main Switch", "Enabled", Boolean.toString(enabled));
	}

	public static void trackSystemBoot(boolean enabled){
		logEvent("System Boot", "Buzz Enabled", Boolean.toString(enabled));
	}

	public static void trackNotAtWork(){
		logEventMap("Not at work", null);
	}

	public static void trackMainActNow(){
		logEventMap("Main Screen Act Now", null);
	}

	public static void trackPredefinedAlarmTime(int minutes){
		logEvent("Alarm Time Change", "Predefined", Integer.toString(minutes));
	}

	/**
	 * Checks the flag first so the clock arithmetic is skipped when disabled; the value sent is
	 * Time.diffInMinutes from the current moment to the chosen date.
	 */
	public static void trackManualAlarmTime(Date date){
		if (usageStatsEnabled){
			long minutes = Time.diffInMinutes(new Date(), date);
			logEvent("Alarm Time Change", "Manual", Long.toString(minutes));
		}
	}

	public static void trackFeedback(boolean buzzApp){
		logEvent("Feedback", "Feedback Page", buzzApp? "Main" : "Ideas");
	}

	public static void trackAbout(){
		logEventMap("About Screen", null);
	}

	public static void trackHelp(String section){
		logEvent("Show Help", "Help Page", section);
	}

	public static void trackIWantTo(String option){
		logEvent("I Want To", "Item Selected", option);
	}

	/**
	 * The habit code identifies the habit; a null or empty code falls back to its name.
	 */
	public static void trackHabitChange(Habit selected) {
		logEvent("Habit Change", "Habit", Strings.isNullOrEmpty(selected.code) ? selected.name : selected.code);
	}

	/**
	 * Id 0 is reported under the key Add and any other id under Edit, each carrying the label. The
	 * rating is truncated, so 4.7 is sent as 4.
	 */
	public static void trackHabitEdit(int id, String label, int duration, float rating) {
		if (usageStatsEnabled) {
			Map<String, String> params = new HashMap<String, String>(3);
			params.put(id == 0 ? "Add" : "Edit", label);
			params.put("Duration", Integer.toString(duration));
			params.put("Rating", Integer.toString((int)rating));
			logEventMap("Habits Editor", params);
		}
	}

	public static void trackHabitDelete(Habit item) {
		logEvent("Habits Editor", "Delete", Strings.isNullOrEmpty(item.code) ? item.name : item.code);
	}

	private static void logEvent(String what, String type, String info){
		if (usageStatsEnabled){
			Map<String, String> map = new HashMap<String, String>();
			map.put(type, info);
			FlurryAgent.logEvent(what, map);
			Log.d("office.buzz:Flurry", String.format("%s: %s=%s", what, type, info));
			Crittercism.leaveBreadcrumb(what);
		}
	}

	/**
	 * A null or empty map sends the bare event name. Otherwise the map is sent and logged in its
	 * iteration order, for example as Alarm: Alarm Type=Buzz, Notify Type=Notify Bar, with a
	 * trailing comma. A Crittercism breadcrumb with the name is left in both cases.
	 */
	private static void logEventMap(String what, Map<String, String> details){
		if (usageStatsEnabled){
			if (details == null || details.size() == 0){
				Log.d("office.buzz:Flurry", what);
				FlurryAgent.logEvent(what);
			}else{
				FlurryAgent.logEvent(what, details);
				StringBuilder builder = new StringBuilder(what + ":");
				for(Map.Entry<String, String> e: details.entrySet()){
					builder.append(" ").append(e.getKey()).append("=").append(e.getValue()).append(",");
				}
				Log.d("office.buzz:Flurry", builder.toString());
			}
			Crittercism.leaveBreadcrumb(what);
		}
	}

	public static void trackTodayActivity(String actType, Date time) {
		logEvent("Today Activity", actType, Time.formatClock(time));
	}

	public static void trackAlarm(int alarmType, boolean notifyBar, int delayRepeat, int ignoreRepeat) {
		if (usageStatsEnabled){
			Map<String, String> map = new HashMap<String, String>(4);
			map.put("Alarm Type", actionName(alarmType));
			map.put("Notify Type", notifyBar ? "Notify Bar": "Notify Activity");
			map.put("Delay Repeat", Integer.toString(delayRepeat));
			map.put("Ignore Repeat", Integer.toString(ignoreRepeat));
			logEventMap("Alarm", map);
		}
	}

	public static void trackDelayAlarm(int alarmType, int delayMinutes, int delayRepeat) {
		if (usageStatsEnabled){
			Map<String, String> map = new HashMap<String, String>(2);
			map.put("Alarm Type", actionName(alarmType));
			map.put("Minutes", Integer.toString(delayMinutes));
			map.put("Delay Repeat", Integer.toString(delayRepeat));
			logEventMap("Click Delay Alarm", map);
		}
	}

	/**
	 * Shares the event name Click Do Now with trackDoNowAction, but always reports the alarm type
	 * as Buzz and adds the chosen habit, by code or else by name.
	 */
	public static void trackDoNow(Habit selected, int delayRepeat, int ignoreRepeat) {
		if (usageStatsEnabled){
			Map<String, String> map = new HashMap<String, String>(4);
			map.put("Alarm Type", "Buzz");
			map.put("Habit", Strings.isNullOrEmpty(selected.code) ? selected.name : selected.code);
			map.put("Delay Repeat", Integer.toString(delayRepeat));
			map.put("Ignore Repeat", Integer.toString(ignoreRepeat));
			logEventMap("Click Do Now", map);
		}
	}

	public static void trackDoNowAction(int alarmType, int delayRepeat, int ignoreRepeat) {
		if (usageStatsEnabled){
			Map<String, String> map = new HashMap<String, String>(4);
			map.put("Alarm Type", actionName(alarmType));
			map.put("Delay Repeat", Integer.toString(delayRepeat));
			map.put("Ignore Repeat", Integer.toString(ignoreRepeat));
			logEventMap("Click Do Now", map);
		}
	}

	/**
	 * Maps 1, 2 and 3 to Buzz, Lunch and Go Home; every other value, negatives included, gives
	 * Unknown.
	 */
	public static String actionName(int action){
		switch (action){
			case 1:
				return "Buzz";
			case 2:
				return "Lunch";
			case 3:
				return "Go Home";
			default:
				return "Unknown";
		}
	}

	public static boolean isEnabled() {
		return usageStatsEnabled;
	}
}
