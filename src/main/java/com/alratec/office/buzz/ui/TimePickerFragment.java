/*
 * Shows a TimePicker in an AlertDialog and delivers the confirmed hour and minute to the host
 * activity, tagged with the caller's request code. When setMinimum supplies a lower bound, each
 * picker change is checked against it. Whenever the time crosses the bound, the dialog swaps its
 * icon, and in strict mode also its title and OK button state. onSaveInstanceState writes the state,
 * including the bound as a clock string, and onCreate reads it back.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TimePicker;

import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {
	/**
	 * Callback that receives a confirmed time together with its request code.
	 */
	public interface OnTimeSetListener {
		void onTimeSet(int requestCode, int hourOfDay, int minute);
	}

	private int hour;
	private int minute;
	private String title;
	TimePicker picker;
	AlertDialog dialog;
	private int requestCode;
	/**
	 * Last result of the bound check; it starts true to match a dialog opening with iconOk, so
	 * only a crossing triggers updates.
	 */
	private boolean wasAfter = true;
	private Date minDate = null;
	private String minWarning = null;
	private boolean strictMin = false;

	private int iconOk = R.drawable.ic_clock;
	private int iconBad;

	public TimePickerFragment() {
		// Empty constructor is required for DialogFragment
		// Make sure not to add arguments to the constructor
	}

	public TimePickerFragment(Date date, String title, int requestCode) {
		this.title = title;
		this.requestCode = requestCode;

		// Only hour of day and minute are kept from date, read in the default time zone.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		this.hour = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty bundle is skipped so values from the constructor and setMinimum stay in place.
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			hour = savedInstanceState.getInt("hour");
			minute = savedInstanceState.getInt("minute");
			title = savedInstanceState.getString("title");
			requestCode  = savedInstanceState.getInt("rcode");
			iconOk = savedInstanceState.getInt("iconOk");
			iconBad = savedInstanceState.getInt("iconBad");
			strictMin = savedInstanceState.getBoolean("mstrict");
			minWarning = savedInstanceState.getString("mwarn");
			String minTime = savedInstanceState.getString("min");
			// Rebuilds the bound from the string written by Time.formatClock; an absent or
			// empty string leaves minDate null.
			if (minTime != null && minTime.length() > 0) minDate = Time.parse(null, minTime);
		}
	}

	/**
	 * Must be called before onCreateDialog, because the change listener is attached only when
	 * minDate is already set.
	 */
	public void setMinimum(Date min, boolean strict, String warning, int iconOk, int iconBad) {
		this.minDate = min;
		this.strictMin = strict;
		this.minWarning = warning;
		this.iconOk = iconOk;
		this.iconBad = iconBad;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final boolean is24 = android.text.format.DateFormat.is24HourFormat(activity);
		picker = new TimePicker(activity);
		picker.setIs24HourView(is24);
		picker.setCurrentMinute(minute);
		picker.setCurrentHour(hour);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(picker);
		builder.setTitle(title);
		builder.setIcon(iconOk);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, null);
		dialog = builder.create();
		if (minDate != null) {
			picker.setOnTimeChangedListener(this);
		}
		return dialog;
	}

	@Override
	public void onStart() {
	  super.onStart();
	  // Runs the bound check once for the initial time, so a dialog that opens below the bound
	  // already shows iconBad and, if strict, a disabled OK.
	  onTimeChanged(picker, hour, minute);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the picker's current values rather than the fields, so an unconfirmed change
		// survives recreation.
		outState.putInt("hour", picker.getCurrentHour());
		outState.putInt("minute", picker.getCurrentMinute());
		outState.putString("title", title);
		outState.putInt("rcode", requestCode);
		outState.putInt("iconOk", iconOk);
		outState.putInt("iconBad", iconBad);
		outState.putBoolean("mstrict", strictMin);
		outState.putString("min", Time.formatClock(minDate));
		outState.putString("mwarn", minWarning);
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			hour = picker.getCurrentHour();
			minute = picker.getCurrentMinute();
			try {
				((OnTimeSetListener) getActivity()).onTimeSet(requestCode, hour, minute);
			} catch (ClassCastException e) {
				// Rethrows with a clearer message but keeps the original stack trace, so the
				// failing cast can still be located.
				ClassCastException ex = new ClassCastException("Calling activity must implement OnTimeSetListener interface");
				ex.setStackTrace(e.getStackTrace());
				throw ex;
			}
		}
	}

	public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
		if (minDate != null) {
			// Date.after is strict, so a picked instant equal to minDate counts as unreasonable.
			boolean reasonable = Time.today(hourOfDay, minute).after(minDate);
			if (reasonable == wasAfter) {
				// nothing to change
			} else {
				wasAfter = reasonable;
				dialog.setIcon(reasonable ? iconOk : iconBad);
				if (minWarning != null) {
					dialog.setTitle(!reasonable && strictMin ? minWarning : title);
				}
				if (strictMin) {
					Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					// getButton can return null before the dialog is shown, hence the check.
					if (ok != null) ok.setEnabled(reasonable);
				}
			}
		}

	}
}
