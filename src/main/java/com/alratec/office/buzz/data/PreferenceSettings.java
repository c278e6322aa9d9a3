/*
 * Builds a fixed snapshot of the reminder settings for one day from the default shared
 * preferences, falling back to defaults read from string resources. Those defaults are static and
 * are loaded on the first construction, so getDefaultWorkWeek returns null until some instance has
 * been created. Each work and lunch time string is passed to Time.parse together with the day from
 * the given DayInfo. Numeric settings are stored as strings and parsed to int.
 */
package com.alratec.office.buzz.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;

import java.util.Date;

/**
 * Reads user reminder settings from the default shared preferences storage.
 * Immutable.
 *
 * Pollutes preference namespace.
 *
 * 
 */
public class PreferenceSettings implements ReminderSettings {

    /**
     * loadDefaults fills all seven defaults together, and only this one is checked to decide
     * whether they are loaded.
     */
    private static String defaultWdSince;
    private static String defaultWdTill;
    private static String defaultLunchSince;
    private static String defaultLunchTill;
    private static String defaultBuzzInterval;
    private static WorkWeek defaultWorkWeek;
    private static String defaultNoiseLimit;

    private final Date workStart;
    private final Date workEnd;
    private final Date lunchStart;
    private final Date lunchEnd;
    private final boolean workEndRemind;
    private final boolean lunchRemind;
    private final int buzzInterval;
    private final boolean vibrate;
    private final int noiseLimit;
    private final String ringtone;
    private final WorkWeek workWeek;

    public PreferenceSettings(Context context, DayInfo dayInfo) {
        // Must run before the reads below, which pass these defaults to getString.
        if (defaultWdSince == null) loadDefaults(context);

        Date day = dayInfo.now();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        workStart = Time.parse(day, sp.getString("wdSince", defaultWdSince));
        workEnd = Time.parse(day, sp.getString("wdTill", defaultWdTill));
        lunchStart = Time.parse(day, sp.getString("lunchSince", defaultLunchSince));
        lunchEnd = Time.parse(day, sp.getString("lunchTill", defaultLunchTill));
        // The two reminder flags and vibrate default to true when never set.
        workEndRemind = sp.getBoolean("wdEndRemind", true);
        lunchRemind = sp.getBoolean("lunchRemind", true);
        // The interval and the noise limit are kept as strings in preferences. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException, and construction fails.
        buzzInterval = Integer.parseInt(sp.getString("buzzInterval", defaultBuzzInterval));
        // Null when no ringtone has been chosen.
        ringtone = sp.getString("ringtone", null);
        vibrate = sp.getBoolean("vibrate", true);
        noiseLimit = Integer.parseInt(sp.getString("noiseLimit", defaultNoiseLimit));
        workWeek = loadWorkWeek(sp);
       
    }
    

    /**
     * A missing or empty stored value falls back to the shared default WorkWeek object rather than
     * a new one. Otherwise WorkWeek.parse reads the stored text.
     */
    private WorkWeek loadWorkWeek(SharedPreferences sp) {
        String workWeekRepresentation = sp.getString("workWeek", null);
        if (workWeekRepresentation == null || workWeekRepresentation.length() == 0) return getDefaultWorkWeek(); 
        return WorkWeek.parse(workWeekRepresentation);
    }


    /**
     * Writes static fields from an instance method, so the values persist across instances for the
     * life of the process.
     */
    private void loadDefaults(Context context) {
        defaultWdSince = context.getString(R.string.default_wd_since);
        defaultWdTill = context.getString(R.string.default_wd_till);
        defaultLunchSince = context.getString(R.string.default_l_since);
        defaultLunchTill = context.getString(R.string.default_l_till);
        defaultBuzzInterval = context.getString(R.string.default_buzz_interval);
        defaultWorkWeek = WorkWeek.parse(context.getString(R.string.default_work_week));
        defaultNoiseLimit = context.getString(R.string.default_noise_limit);
    }
    
    public static WorkWeek getDefaultWorkWeek(){
        return defaultWorkWeek;
    }


    @Override public Date getWorkEnd() {
        return workEnd;
    }

    @Override public Date getWorkStart() {
        return workStart;
    }

    @Override public Date getLunchStart() {
        return lunchStart;
    }

    @Override public Date getLunchEnd() {
        return lunchEnd;
    }

    @Override public int getBuzzInterval() {
        return buzzInterval;
    }

    @Override public boolean isWorkEndRemind() {
        return workEndRemind;
    }

    @Override public boolean isLunchRemind() {
        return lunchRemind;
    }

    @Override public String getRingtone() {
        return ringtone;
    }

    @Override
    public boolean isVibrate() {
        return vibrate;
    }

    @Override public int getNoiseLimit() {
        return noiseLimit;
    }

    @Override
    public WorkWeek getWorkWeek() {
        return workWeek;
    }
    
}
