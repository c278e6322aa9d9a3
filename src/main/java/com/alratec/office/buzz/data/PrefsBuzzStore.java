/*
 * Writes the reminder day state into the same private current preferences that PrefsBuzzState
 * reads. Each setter opens a new editor, puts one key and commits synchronously, with dates
 * formatted by PrefsBuzzState.dateFormat so that loadState can parse them back. updateOutdated
 * loads a fresh snapshot, reschedules a past alarm, and replaces stored lunch, work end and work
 * start dates that belong to an earlier day.
 */
package com.alratec.office.buzz.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.BuzzTimes;
import com.alratec.office.buzz.Time;

import java.util.Date;

public class PrefsBuzzStore implements ReminderState{
	Context context;

	public PrefsBuzzStore(Context context){
		this.context = context;
	}

	private SharedPreferences.Editor edit(){
		SharedPreferences prefState = context.getSharedPreferences(
				"current", Context.MODE_PRIVATE);
		return prefState.edit();
	}

	@Override
	public void updateOutdated(){
		// A new snapshot, so values written by earlier setters are read back.
		PrefsBuzzState state = new PrefsBuzzState(context);

		Date now = state.now();
		Date nextAlarm = state.getNextAlarm();
		// A stored alarm that is not after now triggers a reschedule.
		if (!nextAlarm.after(now)){
			AlarmScheduler.scheduleNewMoveYourAss(new BuzzManager(context), null, false);
		}
		Date lunchStart = state.getLunch();
		// A lunch time from an earlier day is not today, so getTodayLunchStart returns the
		// configured lunch start, and that value is saved.
		if (Time.isBeforeToday(now, lunchStart)){
			lunchStart = BuzzTimes.getTodayLunchStart(state);
			setLunch(lunchStart);
		}
		Date wooHoo = state.getWooHoo();
		// As with lunch, an end of work from an earlier day is replaced by the configured work
		// end, and that value is saved.
		if (Time.isBeforeToday(now, wooHoo)){
			wooHoo = BuzzTimes.getTodayWooHoo(state);
			setWooHoo(wooHoo);
		}
		Date workStart = state.getTodayStartWork();
		// The same holds for the work start, which falls back to the configured start.
		if (Time.isBeforeToday(now, workStart)){
			workStart = BuzzTimes.getTodayWorkDayStart(state);
			setStartWork(workStart);
		}
	}

	/**
	 * commit writes before returning; its success flag is ignored.
	 */
	@Override
	public void setNextAlarm(Date buzzTime){
		SharedPreferences.Editor prefEdit = edit();
		prefEdit.putString("nextAlarm", PrefsBuzzState.dateFormat.format(buzzTime));
		prefEdit.commit();
	}

	@Override
	public void setEnabled(boolean value){
		SharedPreferences.Editor prefEdit = edit();
		prefEdit.putBoolean("enabled", value);
		prefEdit.commit();
	}

	/**
	 * Stored as an int under nextAction, which PrefsBuzzState returns from getNextAction.
	 */
	@Override
	public void setNextAction(int habitId){
		SharedPreferences.Editor prefEdit = edit();
		prefEdit.putInt("nextAction", habitId);
		prefEdit.commit();
	}

	@Override
	public void setLunch(Date time){
		SharedPreferences.Editor prefEdit = edit();
		prefEdit.putString("lunch", PrefsBuzzState.dateFormat.format(time));
		prefEdit.commit();
	}

	@Override
	public void setWooHoo(Date time){
		SharedPreferences.Editor prefEdit = edit();
		prefEdit.putString("wooHoo", PrefsBuzzState.dateFormat.format(time));
		prefEdit.commit();
	}

	@Override
	public void setStartWork(Date time){
		SharedPreferences.Editor prefEdit = edit();
		prefEdit.putString("startWork", PrefsBuzzState.dateFormat.format(time));
		prefEdit.commit();
	}
}
