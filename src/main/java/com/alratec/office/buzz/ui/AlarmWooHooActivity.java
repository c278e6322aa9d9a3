/*
 * End-of-work alarm screen on BuzzActivityBase, labelled "go home" with the habit chooser hidden.
 * Snoozing moves the end-of-work alarm a number of minutes from now, and "do it now" ends alarms
 * for today via relaxForToday. The context menu adds a time picker for today's work end, whose
 * result comes back through onTimeSet and sets the alarm to that time today.
 */
package com.alratec.office.buzz.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.Navigator;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.Toaster;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.data.PrefsBuzzState;

public class AlarmWooHooActivity
	extends BuzzActivityBase
	implements TimePickerFragment.OnTimeSetListener {
	
	@Override
	public int scheduleDelay(int delayMin, int alarmRepeat) {
		AlarmScheduler.setNewWooHoo(habitProvider,
				Time.giveMinutes(delayMin), alarmRepeat);
		return R.string.remind_in_N_min;
	}
	
	@Override
	public void onTimeSet(int dialogId, int hr, int min) {
		// 1002 is the request id passed to showWorkEndPicker in onContextItemSelected.
		if (dialogId == 1002) {
			AlarmScheduler.setNewWooHoo(new BuzzManager(this),
				Time.today(hr, min), delayCount);
		}
		finish();
		Navigator.showToday(this);
	}
	
	@Override
	protected void addContextMenuItems(ContextMenu menu, View v) {
		// Group 1 is also the group the base class treats as snooze minutes; onContextItemSelected
		// here catches id 1002 first.
		menu.add(1, 1002, 0, R.string.today_work_until);
	}
	
	public void doItNow(View btnView) {
		pauseNotifier();
		// 3 is the end-of-work alarm type.
		AlarmNotification.cancelNotification(this, 3);
		AlarmScheduler.relaxForToday(habitProvider);
		Toaster.show(this, R.string.good_evening);
		UsageTracker.trackDoNowAction(3, repeatCount, delayCount);
		finish();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// Because this override runs before the base one, item 1002 opens the picker, while other
		// group-1 ids fall through to the base and snooze.
		if (item.getGroupId() == 1) {
			pauseNotifier();
	        switch (item.getItemId()) {
	        case 1002 :
	        	Navigator.showWorkEndPicker(this, new PrefsBuzzState(this), R.string.today_work_until, 1002, false);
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
		tv.setText(R.string.go_home);
		doOtherView.setVisibility(View.GONE);
	}
}
