/*
 * Dialog preference that edits the work week as checkable weekday rows and persists it as the
 * string from WorkWeek.serialize. List rows map to day values through the locale's weekDays
 * array, cached on first use. workWeek holds the current WorkWeek and is filled by
 * onSetInitialValue. On OK the checked rows are written into workWeek, the summary is refreshed
 * and the value persisted. While the dialog is open, clicks disable OK whenever no row is checked.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alratec.office.buzz.WorkWeek;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.data.PreferenceSettings;

import java.util.Locale;

public class WorkWeekPreference extends DialogPreference {
	private WorkWeek workWeek;
	/**
	 * Day values in locale order; index i is the day shown on list row i.
	 */
	private int[] weekDayValues;
	ListView dayList;
	
	public WorkWeekPreference(Context context) {
		this(context, null);
	}
	
	public WorkWeekPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}
	
	private ListAdapter createDayAdapter() {
		String[] weekTitles = WorkWeek.getWeekDaysNames(Locale.getDefault());
		return new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, weekTitles);
	}

	private void checkSavedDays(ListView dayList) {
		int[] daysInWeek = getWeekDayValues();
		// Falls back to the default week when no initial value has been set yet.
		if (workWeek == null) workWeek = PreferenceSettings.getDefaultWorkWeek();
		for (int i = 0; i < daysInWeek.length; i++) {
			dayList.setItemChecked(i, workWeek.contains(daysInWeek[i]));
		}
	}
	
	private void saveWorkWeek(WorkWeek workWeek) {
		String persistedValue = workWeek.serialize(); 
		// A change listener returning false blocks only the persisting; workWeek and the summary
		// were already updated by onDialogClosed.
		if (callChangeListener(persistedValue)) {
			persistString(persistedValue);
		}
	}

	private int[] getWeekDayValues() {
		if (weekDayValues == null) {
			weekDayValues = WorkWeek.getWeekDaysValues(Locale.getDefault());
		}
		return weekDayValues;
	}

	protected View onCreateDialogView() {
		dayList = new ListView(getContext());
		dayList.setAdapter(createDayAdapter());
		dayList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		checkSavedDays(dayList);
		return dayList;
	}
	
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			SparseBooleanArray checkedPositions = dayList.getCheckedItemPositions();
			int[] daysOfWeek = getWeekDayValues();
			for (int index = 0; index < checkedPositions.size(); index++) {
				int listPosition = checkedPositions.keyAt(index);
				// keyAt gives a list row, translated here to a day value, and each reported row
				// applies its checked state; e.g. row 0 checked turns day weekDayValues[0] on.
				int day = daysOfWeek[listPosition];
				boolean isChecked = checkedPositions.get(listPosition);
				workWeek.set(day, isChecked);
			}
			setSummary(workWeek.toWorkDaysShort(Locale.getDefault()));
			saveWorkWeek(workWeek);
		}
	}

	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string and later parsed by WorkWeek.parse.
		return a.getString(index);
	}

	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setIcon(R.drawable.ic_week);
	}

	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// When nothing is stored, getPersistedString hands null to WorkWeek.parse.
			workWeek = WorkWeek.parse(getPersistedString(null));
		} else if (defaultValue == null) {
			workWeek = PreferenceSettings.getDefaultWorkWeek();
		} else {
			workWeek = WorkWeek.parse((String)defaultValue);
		}
		setSummary(workWeek.toWorkDaysShort(Locale.getDefault()));
	}
	
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// The positive button exists only after super.showDialog, so it is fetched here.
		final Button okButton = ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				SparseBooleanArray checkList = dayList.getCheckedItemPositions();
				boolean hasCheckedItem = false;
				for (int i = 0; i < checkList.size(); i++) {
					int key = checkList.keyAt(i);
					if (checkList.get(key)) {
						hasCheckedItem = true;
						break;
					}
				}
				// Only clicks update the button, so OK keeps its opening state until the first
				// click.
				okButton.setEnabled(hasCheckedItem);
			}
		});
	}
}
