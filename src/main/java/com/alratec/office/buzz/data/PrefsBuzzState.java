/*
 * Reads the reminder day state once, in the constructor, from the private current preferences that
 * PrefsBuzzStore writes. Date strings are parsed with the shared dateFormat. A value that fails to
 * parse falls back to now for the next alarm and to the settings' times for lunch, work end and
 * work start. Later writes are not seen until a new instance is made.
 */
package com.alratec.office.buzz.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alratec.office.buzz.settings.IPermanentSettings;
import com.alratec.office.buzz.settings.PermanentSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class PrefsBuzzState implements DayInfo{
	/**
	 * Shared with PrefsBuzzStore so that stored strings parse back with the same pattern they were
	 * written with.
	 */
	static DateFormat dateFormat = InternalValues.dateFormat;
	private int nextAction;
	private boolean enabled;
	private ReminderSettings workDay;
	private IPermanentSettings permanent;
	private Date nextAlarm;
	private Date lunchTime;
	private Date goHomeTime;
	private Date startWorkTime;
	private Context context;

	public PrefsBuzzState(Context context){
		this.context = context;
		loadState();
	}

	private void loadState() {
		SharedPreferences prefState = context.getSharedPreferences(
				"current", Context.MODE_PRIVATE);
		// -1 when no habit id has been stored.
		nextAction = prefState.getInt("nextAction", -1);
		enabled = prefState.getBoolean("enabled", false);

		// When parsing fails, nextAlarm becomes now, which PrefsBuzzStore.updateOutdated treats as
		// not after now, and so it reschedules.
		String prefNextAlarm = prefState.getString("nextAlarm", "");
		try{
			nextAlarm = dateFormat.parse(prefNextAlarm);
		}catch (ParseException e){
			nextAlarm = new Date();
		}

		String prefLunch = prefState.getString("lunch", "");
		try{
			lunchTime = dateFormat.parse(prefLunch);
		}catch (ParseException e){
			// getSettings creates the settings here on first use, passing this partly loaded state
			// to PreferenceSettings.
			lunchTime = getSettings().getLunchStart();
		}

		String prefEnd = prefState.getString("wooHoo", "");
		try{
			goHomeTime = dateFormat.parse(prefEnd);
		}catch (ParseException e){
			goHomeTime = getSettings().getWorkEnd();
		}

		String prefBegin = prefState.getString("startWork", "");
		try{
			startWorkTime = dateFormat.parse(prefBegin);
		}catch (ParseException e){
			startWorkTime = getSettings().getWorkStart();
		}
	}

	@Override
	public ReminderSettings getSettings(){
		if (workDay == null){
			workDay = new PreferenceSettings(context, this);
		}
		return workDay;
	}

	@Override
	public Date getNextAlarm(){
		return nextAlarm;
	}

	@Override
	public int getNextAction(){
		return nextAction;
	}

	@Override
	public boolean isEnabled(){
		return enabled;
	}

	/**
	 * Saved lunch time.
	 *
	 * @return stored lunch time, or lunch start from settings if none was stored
	 */
	@Override
	public Date getLunch(){
		return lunchTime;
	}

	@Override
	public Date getWooHoo(){
		return goHomeTime;
	}

	@Override
	public Date getTodayStartWork(){
		return startWorkTime;
	}

	/**
	 * Gives a fresh clock reading on every call, so two calls within one computation can differ.
	 */
	@Override
	public Date now(){
		return new Date();
	}

	@Override
	public boolean getEnabled(){
		return enabled;
	}

	@Override
	public IPermanentSettings getPermanentSettings(){
		if (permanent == null){
			permanent = new PermanentSettings(context, this);
		}
		return permanent;
	}
}
