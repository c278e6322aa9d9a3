package com.alratec.office.buzz.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.AlarmScheduler.ScheduleResult;
import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Toaster;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.data.HabitCatalog;
import com.alratec.office.buzz.data.HabitLogDb;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.data.PrefsBuzzStore;

/**
 * Alarm screen for a habit reminder. It shows the habit stored as the next action and lets the user
 * pick another habit, do it now or snooze.
 */
public class AlarmBuzzActivity
	extends BuzzActivityBase
	implements View.OnClickListener {
	
	/**
	 * Reloaded in every onResume. The chooser dialog indexes into this array by position.
	 */
	Habit[] habits;
	
	private void showHabit(Habit habit) {
		TextView tvStaffToDo = (TextView)findViewById(R.id.staff_to_do);
		if (habit != null) {
			tvStaffToDo.setText(habit.name);
		} else {
			tvStaffToDo.setText(R.string.no_habits);
		}
	}
	
	/**
	 * Looks up the habit for the stored id. If no habit matches, it calls habitProvider.scheduleRandomAction()
	 * and tries again with the id read afterwards. The result may still be null, which showHabit
	 * shows as "no habits".
	 */
	private Habit findCurrentHabit() {
		int habitId = habitProvider.getAlarm().getNextAction();
		Habit habit = HabitCatalog.findHabit(habits, habitId);
		if (habit == null){ 
			habitProvider.scheduleRandomAction();
			habit = HabitCatalog.findHabit(habits, habitProvider.getAlarm().getNextAction());
		} 
		return habit;
	}
	
	@Override
	public int scheduleDelay(int delayMin, int alarmRepeat) {
		// For this class getAlarmType returns 1.
		AlarmNotification.cancelNotification(this, AlarmNotification.getAlarmType(this));
		ScheduleResult result = AlarmScheduler.delayMoveYourAss(habitProvider, delayMin, alarmRepeat);
		new HabitLogDb(this).logHabit(new Habit(-1, null, null, delayMin, 0, true));
		return result.MessageId;
	}
	
	@Override
	protected void addContextMenuItems(ContextMenu menu, View v) {
		// Only offered when the screen was started with a nonzero caller.
		if (caller != 0) {
			// Group 0 keeps this item out of the base class's group-1 snooze handling, where the
			// item id would be read as minutes. Id 1000 is handled in onContextItemSelected.
			menu.add(0, 1000, 0, R.string.not_at_work);
		}
	}
	
	public void doItNow(View btnView) {
		// Stops the sound first, then removes the notification, logs and tracks the habit, and
		// schedules the next one.
		pauseNotifier();
		AlarmNotification.cancelNotification(this, AlarmNotification.getAlarmType(this));
		PrefsBuzzState state = new PrefsBuzzState(this);
		Habit habit = HabitCatalog.findHabit(habits, state.getNextAction());
		new HabitLogDb(this).logHabit(habit);
		UsageTracker.trackDoNow(habit, repeatCount, delayCount);
		ScheduleResult result = AlarmScheduler.scheduleNewMoveYourAss(habitProvider, habit, true);
		// A MessageId of 0 means there is nothing to show.
		if (result.MessageId != 0) {
			Toaster.show(this, result.MessageId);
		}
		finish();
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.staff_to_do
				|| view.getId() == R.id.do_other) {
			pauseNotifier();
			final PrefsBuzzState prefState = new PrefsBuzzState(this);
			String[] habitLabels = new String[habits.length];
			// Stays -1 when no habit's id matches the stored habit id.
			int selectedIdx = -1;
			int habitId = prefState.getNextAction();
			for (int i = 0; i < habits.length; i++) {
				habitLabels[i] = habits[i].name;
				if (habits[i].id == habitId) {
					selectedIdx = i;
				}
			}
			SingleSelectDialogFragment dialog =
					new SingleSelectDialogFragment(null, habitLabels, selectedIdx,
					new SingleSelectDialogFragment.OnFinishedSelectionListener() {
						@Override
						public void onSelectionFinished(FragmentActivity owner, int action,int selected) {
							AlarmBuzzActivity activity = (AlarmBuzzActivity)owner;
							if (action == DialogInterface.BUTTON_POSITIVE
								&& selected >= 0) {
								Habit selectedHabit = habits[selected];
								activity.showHabit(selectedHabit);
								// The stored habit id is what doItNow and the
								// notification text read later.
								new PrefsBuzzStore(activity).setNextAction(selectedHabit.id);
								Log.d("office.buzz", "Action manually selected: " + selectedHabit.name);
								UsageTracker.trackHabitChange(selectedHabit);
							}
						}
					},
					null);
			dialog.show(getSupportFragmentManager(), "office.buzz");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// Matches the item added in addContextMenuItems.
		if (item.getItemId() == 1000) {
			pauseNotifier();
			AlarmNotification.cancelNotification(this, AlarmNotification.getAlarmType(this));
			AlarmScheduler.relaxForToday(habitProvider);
			Toaster.show(this, R.string.see_u_tomorrow);
			UsageTracker.trackNotAtWork();
			finish();
		} else result = super.onContextItemSelected(item);
        return result;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The habit text and the other-habit icon both open the chooser in onClick.
		staffToDoView.setClickable(true);
		staffToDoView.setOnClickListener(this);
		doOtherView.setClickable(true);
		doOtherView.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.alarm_habit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_preferences:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Habits must be loaded before findCurrentHabit, which looks up the habit in this array.
		habits = new HabitCatalog(this).getHabits();
		Habit habit = findCurrentHabit();
		showHabit(habit);
	}
}
