/*
 * Shows the work-day preferences from pref_work_day and keeps the wdSince and wdTill summaries and
 * the wdTill reminder icon in step with shared preferences. The change listener and the summary
 * updater are attached only between onResume and onPause. For that reason onResume refreshes
 * everything once, to pick up changes made while paused.
 */
package com.alratec.office.buzz.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.alratec.office.buzz.R;

public class SettingsWorkDayFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences prefs;
	private PreferenceSummaryUpdater summaryUpdater;

	private void updateSummaries(SharedPreferences prefs) {
		// Falls back to the string resources when a time has never been stored.
		String since = prefs.getString("wdSince", getString(R.string.default_wd_since));
		String till = prefs.getString("wdTill", getString(R.string.default_wd_till));
		findPreference("wdSince").setSummary(since);
		findPreference("wdTill").setSummary(till);
	}

	private void updateRemindIcon(SharedPreferences prefs) {
		// A missing wdEndRemind counts as on, so the megaphone shows by default.
		boolean remind = prefs.getBoolean("wdEndRemind", true);
		Preference pref = findPreference("wdTill");
		pref.setIcon(remind ? getResources().getDrawable(R.drawable.ic_megaphone) : null);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_work_day);
		summaryUpdater = new PreferenceSummaryUpdater(getPreferenceScreen());
		prefs = getPreferenceScreen().getSharedPreferences();
	}

	public void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		summaryUpdater.unregister();
	}

	public void onResume() {
		super.onResume();
		prefs.registerOnSharedPreferenceChangeListener(this);
		summaryUpdater.register();
		updateSummaries(prefs);
		updateRemindIcon(prefs);
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the reminder flag is handled here; other keys leave the icon untouched.
		if (key.equalsIgnoreCase("wdEndRemind")) {
			updateRemindIcon(prefs);
		}
	}
}
