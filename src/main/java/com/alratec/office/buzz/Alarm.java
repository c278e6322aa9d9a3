package com.alratec.office.buzz;

import android.content.Context;

import java.util.Date;
import java.util.Locale;

/**
 * One scheduled alarm: a time of day, the week days it repeats on and whether it is on.
 */
public class Alarm {
	public final int id;
	public final Date time;
	public final WorkWeek weekDays;
	public final boolean active;

	public Alarm(int id, Date time, WorkWeek weekDays, boolean active) {
		this.id = id;
		this.time = time;
		this.weekDays = weekDays;
		this.active = active;
	}

	public int getId() {
		return id;
	}

	public boolean isEnabled() {
		return active;
	}

	public String getTimeText(Context context) {
		return android.text.format.DateFormat.getTimeFormat(context).format(time);
	}

	public String getRepeatText(Context context) {
		return weekDays.toWorkDaysShort(Locale.getDefault());
	}

	public String getSummary(Context context) {
		return getTimeText(context) + " " + getRepeatText(context);
	}
}
