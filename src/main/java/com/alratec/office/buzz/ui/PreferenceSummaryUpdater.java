/*
 * Shows each list preference's chosen entry label as its summary. The constructor walks the
 * preference tree once, indexes list preferences by key and fills in their summaries. While
 * registered, a change to the shared preferences refreshes the summary of any indexed key. The
 * owner must pair register and unregister with its own lifecycle.
 */
package com.alratec.office.buzz.ui;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Hashtable;

public class PreferenceSummaryUpdater implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Maps each key to its list preference; it is filled once by collectPreferences, and keys not
     * found here are ignored on change.
     */
    private Hashtable preferencesByKey;
    private SharedPreferences preferences;

    public PreferenceSummaryUpdater(PreferenceScreen root) {
        this.preferences = root.getSharedPreferences();
        collectPreferences(root);
    }

    private void collectPreferences(PreferenceScreen root) {
        this.preferencesByKey = new Hashtable();
        // Used as a queue: groups are taken from the front and categories are appended, so the
        // tree is walked level by level.
        ArrayList stack =  new ArrayList();
        stack.add(root);
        while (!stack.isEmpty()) {
            PreferenceGroup group = (PreferenceGroup) stack.get(0);
            stack.remove(0);
            int count = group.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                Preference preference = group.getPreference(i);
                if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    this.preferencesByKey.put(listPreference.getKey(), listPreference);
                    updateSummary(listPreference.getKey(), listPreference.getValue());
                } else if (preference instanceof PreferenceCategory) {
                    stack.add(preference);
                }
            }
        }
    }

    /**
     * Looks for the entry value equal to value, ignoring case, and shows the label at the same
     * index. Example: values {"5","10"} with labels {"5 min","10 min"} and value "10" give the
     * summary "10 min". The loop keeps the last match, and with no match the summary is left
     * unchanged.
     */
    private void updateSummary(String key, String value) {
        ListPreference pref = (ListPreference) this.preferencesByKey.get(key);
        CharSequence[] entries = pref.getEntries();
        CharSequence[] entryValues = pref.getEntryValues();
        int index = -1;
        for (int i = 0; i < entryValues.length; i++) {
            if (value.equalsIgnoreCase(entryValues[i].toString())) {
                index = i;
            }
        }
        if (index >= 0) {
            pref.setSummary(entries[index]);
        }
    }

    public void register() {
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public void unregister() {
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Fires for every key in the preferences file; only indexed list keys are refreshed.
        if (preferencesByKey.containsKey(key)) {
            updateSummary(key, sharedPreferences.getString(key, null));
        }
    }
}
