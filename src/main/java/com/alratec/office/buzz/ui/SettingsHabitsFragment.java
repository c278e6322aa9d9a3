/*
 * Habits settings screen whose content is a list view built by HabitsEditorHelper instead of
 * preferences. The fragment passes its context menu, options menu and lifecycle events on to the
 * helper. When the helper reports its list, the fragment registers that list for context menus.
 */
package com.alratec.office.buzz.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alratec.office.buzz.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsHabitsFragment extends PreferenceFragment implements HabitsEditorHelper.OnHabitsListUpdateListener {
    HabitsEditorHelper habitsHelper;

    @Override
    public void onListUpdated(ListView listView) {
        this.registerForContextMenu(listView);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item's order is passed as the row position; items the helper does not handle fall
        // back to the superclass.
        return habitsHelper.handleContextItem(item.getItemId(), item.getOrder())
                || super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
        this.habitsHelper = new HabitsEditorHelper(
                this.getActivity(),
                this,
                new HabitsEditorHelper.IDialogFragmentCreator() {

                    @Override
                    public HabitsEditorHelper.IDialogFragment create() {
                        return new EditHabitDialogFragment();
                    }
                });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        habitsHelper.buildContextMenu(menu, v, menuInfo);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_habits, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is created in onCreate, which runs before onCreateView, so it exists here.
        return habitsHelper.createListView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper's return value is not used; the superclass result is returned.
        this.habitsHelper.handleMenuItem(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.habitsHelper.refresh();
    }

    @Override
    public void onStop() {
        // Saves pending check box changes before the fragment stops.
        this.habitsHelper.saveChecked();
        super.onStop();
    }
}
