/*
 * Alert settings screen built from pref_alarm, whose list preferences show their chosen entry as
 * the summary.
 */
package com.alratec.office.buzz.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.alratec.office.buzz.R;

public class SettingsAlertFragment extends PreferenceFragment {
    private PreferenceSummaryUpdater summaryUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preference from the XML resource
        addPreferencesFromResource(R.xml.pref_alarm);
        this.summaryUpdater = new PreferenceSummaryUpdater(getPreferenceScreen());
    }

    /**
     * The summary listener is attached only while the fragment is visible; it is detached here and
     * attached again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.summaryUpdater.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.summaryUpdater.register();
    }
}
