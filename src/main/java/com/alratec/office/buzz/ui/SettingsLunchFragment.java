/*
 * Lunch settings screen built from pref_lunch. It keeps list summaries current and shows a
 * megaphone icon on lunchSince while lunchRemind is on. Both listeners are registered on resume
 * and removed on pause.
 */
package com.alratec.office.buzz.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.alratec.office.buzz.R;

public class SettingsLunchFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferenceSummaryUpdater summaryUpdater;
    private SharedPreferences preferences;

    private void updateIcon(SharedPreferences preferences) {
        // A missing lunchRemind counts as on, so the icon shows until the user turns reminders
        // off.
        boolean remind = preferences.getBoolean("lunchRemind", true);
        findPreference("lunchSince").setIcon(
                remind
                        ? getResources().getDrawable(R.drawable.ic_megaphone)
                        : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preference from the XML resource
        addPreferencesFromResource(R.xml.pref_lunch);
        this.summaryUpdater = new PreferenceSummaryUpdater(getPreferenceScreen());
        this.preferences = getPreferenceScreen().getSharedPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        this.summaryUpdater.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(this);
        this.summaryUpdater.register();
        // Also set once on resume, since changes made while paused were not heard.
        updateIcon(preferences);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // The key is matched ignoring case; other keys are left to the summary updater.
        if (s.equalsIgnoreCase("lunchRemind")) {
            updateIcon(sharedPreferences);
        }
    }
}
