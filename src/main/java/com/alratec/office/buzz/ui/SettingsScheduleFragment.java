/*
 * Shows the alarm schedule as a preference screen and hands view creation, menus and persistence
 * to a ScheduleHelper built in onCreate. Whenever the helper rebuilds its list it reports it
 * through onScheduleUpdated, and the fragment registers that list for context menus. For context
 * and options menu selections the helper answers first, and the superclass sees the item only when
 * the helper returns false.
 */
package com.alratec.office.buzz.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alratec.office.buzz.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsScheduleFragment extends PreferenceFragment implements ScheduleHelper.ScheduleUpdatedListener {
	private ScheduleHelper helper;
	
	@Override
	public void onScheduleUpdated(ListView list) {
		// Without this registration, long presses on the rebuilt list never reach
		// onCreateContextMenu.
		registerForContextMenu(list);		
	}

	public boolean onContextItemSelected(MenuItem item) {
		return helper.handleContextItem(item.getItemId(), item.getOrder()) || super.onContextItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new ScheduleHelper(getActivity(), this);
		// Required before the framework calls onCreateOptionsMenu on this fragment.
		setHasOptionsMenu(true);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		helper.populateContextMenu(menu, v, menuInfo);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_schedule, menu);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		return helper.createView();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return helper.handleAddAlarm(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	public void onPause() {
		// Checked states are saved before the superclass pause, and items are reloaded only after
		// super.onResume.
		helper.saveChecked();
		super.onPause();
	}

	public void onResume() {
		super.onResume();		
		helper.reloadItems();
	}
	
}
