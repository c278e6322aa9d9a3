/*
 * Edits an alarm in two steps: a time picker, then the week days to check, starting from the
 * alarm's own or, for a new alarm, from default_work_week. OK on the days hands the alarm's id
 * (0 for a new alarm), the chosen time today and the checked days to the listener.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.alratec.office.buzz.Alarm;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as its own time picker callback: show opens the picker and onTimeSet opens the day list,
 * with the fields carrying the context, listener and alarm from one dialog to the next.
 */
public class EditScheduleDialogs implements TimePickerDialog.OnTimeSetListener {
    private Context context;
    private EditComplete listener;
    /**
     * Null for a new alarm, which makes show open the picker at the current hour and minute.
     */
    private Alarm alarm;

    public EditScheduleDialogs(Context context, EditComplete listener, Alarm alarm) {
        this.context = context;
        this.listener = listener;
        this.alarm = alarm;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        if (alarm != null) {
            c.setTime(alarm.time);
        }
        // The picker follows the device's 12 or 24 hour setting; cancelling it never reaches
        // onTimeSet, so the listener is not called.
        new TimePickerDialog(context, this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context)).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Always today's date, whatever day the alarm had, with seconds and milliseconds zeroed.
        final Date start = Time.today(hourOfDay, minute);
        // Rows follow the locale's week, as in WorkWeekPreference.
        final int[] days = WorkWeek.getWeekDaysValues(Locale.getDefault());
        // Indexed by row, not by day value; the choice listener writes into this same array, so OK
        // reads the last state of every box.
        final boolean[] checked = new boolean[days.length];
        WorkWeek week = alarm != null ? alarm.weekDays
                : WorkWeek.parse(context.getString(R.string.default_work_week));
        for (int i = 0; i < days.length; i++) {
            checked[i] = week.contains(days[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(DateFormat.getTimeFormat(context).format(start))
                .setMultiChoiceItems(WorkWeek.getWeekDaysNames(Locale.getDefault()), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Collects the checked day values in row order and trims the array, so
                        // rows 0, 2 and 4 checked give three values; no checked row passes an
                        // empty array.
                        int[] repeat = new int[days.length];
                        int count = 0;
                        for (int i = 0; i < days.length; i++) {
                            if (checked[i]) {
                                repeat[count++] = days[i];
                            }
                        }
                        listener.onEditComplete(alarm != null ? alarm.id : 0, start, Arrays.copyOf(repeat, count));
                    }
                })
                .show();
    }

    /**
     * repeat holds day values as WorkWeek.getWeekDaysValues gives them, in the locale's week
     * order.
     */
    public interface EditComplete {
        void onEditComplete(int itemId, Date start, int[] repeat);
    }
}
