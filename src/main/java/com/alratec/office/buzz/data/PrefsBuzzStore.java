package com.alratec.office.buzz.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.BuzzTimes;
import com.alratec.office.buzz.Time;

import java.util.Date;

/**
 * Writes to the same "current" file that PrefsBuzzState reads. Every setter commits at once.
 */
public class PrefsBuzzStore implements ReminderState{
	Context context;

	public PrefsBuzzStore(Context context){
		this.context = context;
	}

	/**
	 * Returns a new editor on each call. Every caller commits its own.
	 */
	private SharedPreferences.Editor edit2(){
		SharedPreferences prefState = context.getSharedPreferences(
				"current", Context.MODE_PRIVATE);
		return prefState.edit();
	}

	@Override
	public void reset(){
		// A fresh snapshot. Values set later in this method are not seen through it.
		PrefsBuzzState state = new PrefsBuzzState(context);

		Date thisTime = state.getDay();
		Date nextTime = state.getLastBuzz();
		// A stored alarm that is not after now triggers a reschedule.
		if (!nextTime.after(thisTime)){
			AlarmScheduler.scheduleNewMoveYourAss(new BuzzManager(context), null, false);
		}
		Date lunchStart = state.getSnoozeUntil();
		// A lunch time from an earlier day is not today, so activeStart returns the configured
		// lunch start, and that value is saved.
		if (Time.isBeforeToday(thisTime, lunchStart)){
			lunchStart = BuzzTimes.activeStart(state);
			setSnoozeUntil(lunchStart);
		}
		Date wooHoo = state.getNextBuzz();
		// The same rollover for the work end.
		if (Time.isBeforeToday(thisTime, wooHoo)){
			wooHoo = BuzzTimes.activeBreak(state);
			setNextBuzz(wooHoo);
		}
		Date workStart = state.getLastSeen();
		// The same rollover for the work start.
		if (Time.isBeforeToday(thisTime, workStart)){
			workStart = BuzzTimes.activeEnd(state);
			setLastSeen(workStart);
		}
	}

	@Override
	public void setStart(Date buzzTime){
		SharedPreferences.Editor prefEdit = edit2();
		prefEdit.putString("nextAlarm", PrefsBuzzState.dateFormat.format(buzzTime));
		prefEdit.commit();
	}

	@Override
	public void setEnabled(boolean value){
		SharedPreferences.Editor prefEdit = edit2();
		prefEdit.putBoolean("enabled", value);
		prefEdit.commit();
	}

	@Override
	public void setBuzzCount(int buzzCount){
		SharedPreferences.Editor prefEdit = edit2();
		prefEdit.putInt("nextAction", buzzCount);
		prefEdit.commit();
	}

	@Override
	public void setSnoozeUntil(Date time){
		SharedPreferences.Editor prefEdit = edit2();
		prefEdit.putString("lunch", PrefsBuzzState.dateFormat.format(time));
		prefEdit.commit();
	}

	@Override
	public void setNextBuzz(Date time){
		SharedPreferences.Editor prefEdit = edit2();
		prefEdit.putString("wooHoo", PrefsBuzzState.dateFormat.format(time));
		prefEdit.commit();
	}

	@Override
	public void setLastSeen(Date time){
		SharedPreferences.Editor prefEdit = edit2();
		prefEdit.putString("startWork", PrefsBuzzState.dateFormat.format(time));
		prefEdit.commit();
	}
}
