/*
 * Lunch alarm screen built on BuzzActivityBase: it labels the alarm "have lunch", hides the habit
 * chooser and reschedules lunch through AlarmScheduler.setNewLunch. Snoozing sets lunch a number
 * of minutes from now and "do it now" sets it to the current time. The context menu adds an item
 * that picks today's lunch time with a time picker, whose result comes back through onTimeSet,
 * and, when an alarm opened the screen, an item that marks lunch as finished.
 */
package com.alratec.office.buzz.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.BuzzTimes;
import com.alratec.office.buzz.Navigator;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.Toaster;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.data.PrefsBuzzState;

import java.util.Date;

public class AlarmLunchActivity
	extends BuzzActivityBase
	implements TimePickerFragment.OnTimeSetListener {
	
	@Override
	public int scheduleDelay(int delayMin, int alarmRepeat) {
		// Returning remind_in_N_min lets snooze in the base class put the minute count into the
		// toast.
		AlarmScheduler.setNewLunch(new BuzzManager(this),
				Time.giveMinutes(delayMin), alarmRepeat);
		return R.string.remind_in_N_min;
	}
	
	@Override
	public void onTimeSet(int dialogId, int hr, int min) {
		// 1001 is the request id passed to showLunchStartPicker below. Any other id only finishes the
		// screen and opens today's view.
		if (dialogId == 1001) {
			AlarmScheduler.setNewLunch(new BuzzManager(this),
					Time.today(hr, min), 0);
		}
		finish();
		Navigator.showToday(this);
	}
	
	@Override
	protected void addContextMenuItems(ContextMenu menu, View v) {
		// Group 100 keeps these items out of group 1, which the base class treats as snooze
		// minutes.
		menu.add(100, 1001, 0, R.string.today_lunch_at);
		if (caller != 0) {
			// Shown only when an alarm opened the screen, i.e. caller is nonzero.
			menu.add(100, 1002, 0, R.string.already_finished);
		}
	}
	
	public void doItNow(View btnView) {
		// 2 is the lunch alarm type, as returned by AlarmNotification.getAlarmType for this class.
		AlarmNotification.cancelNotification(this, 2);
		AlarmScheduler.setNewLunch(habitProvider, new Date(), 0);
		Toaster.show(this, R.string.bon_appetit);
		UsageTracker.trackDoNowAction(2, repeatCount, delayCount);
		finish();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getGroupId() == 100) {
			pauseNotifier();
			PrefsBuzzState state = new PrefsBuzzState(this);
	        switch (item.getItemId()) {
	        case 1001 :
	        	Navigator.showLunchStartPicker(this, state, R.string.today_lunch_at, 1001);
	        	break;
	        case 1002 :
	        	// Schedules the following lunch start by asking BuzzTimes for repeat count
	        	// repeatCount + 1, e.g. a screen opened at repeat 0 asks for repeat 1.
	        	AlarmScheduler.setNewLunch(habitProvider,
	        			BuzzTimes.getNextLunchStart(state, repeatCount + 1), 0);
	        	finish();
	        	break;
	        default:
	        	result = super.onContextItemSelected(item);
	        }
		} else {
	    	result = super.onContextItemSelected(item);
		}
        return result;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = (TextView)findViewById(R.id.staff_to_do);
		tv.setText(R.string.have_lunch);
		// Lunch offers no other choice, so the habit chooser is hidden.
		doOtherView.setVisibility(View.GONE);
	}
}
