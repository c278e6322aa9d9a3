/*
 * Settings screen: its headers (pref_headers) open the five settings pages and the About page.
 */
package com.alratec.office.buzz.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.office.buzz.R;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
    /**
     * The only fragments the headers may open.
     */
    private static final Class[] PAGES = {SettingsWorkDayFragment.class, SettingsLunchFragment.class,
            SettingsAlertFragment.class, SettingsHabitsFragment.class, SettingsScheduleFragment.class,
            AboutFragment.class};

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        for (Class page : PAGES) {
            if (page.getName().equals(fragmentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The About page as AboutHelper builds it.
     */
    public static class AboutFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return AboutHelper.createView(getActivity(), inflater);
        }
    }
}
