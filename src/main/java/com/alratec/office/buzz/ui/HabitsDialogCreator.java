/*
 * Makes the habit editor for EditHabitDialogFragment: an EditHabitDialog for the stored habit
 * with the given id, or for a new habit when the id is 0. The id is all it keeps, so restore makes
 * it again from the saved state after a rotation. On OK the habit is stored and tracked, and the
 * habits list shows it.
 */
package com.alratec.office.buzz.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.data.HabitStore;

public class HabitsDialogCreator implements HabitsEditorHelper.IDialogProvider, EditHabitDialog.OnHabitEditCompleteListener {
    private static final String HABIT_ID = "habitId";
    private Context context;
    private int habitId;

    public HabitsDialogCreator(Context context, int habitId) {
        this.context = context;
        this.habitId = habitId;
    }

    public static HabitsEditorHelper.IDialogProvider restore(Context context, Bundle savedInstanceState) {
        return new HabitsDialogCreator(context, savedInstanceState.getInt(HABIT_ID));
    }

    @Override
    public Dialog createDialog() {
        Habit habit = habitId != 0 ? new HabitStore(context).getById(habitId) : null;
        // A predefined habit (one with a code) keeps its name.
        return new EditHabitDialog(habit, this, habit == null || habit.code == null).show(context);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(HABIT_ID, habitId);
    }

    @Override
    public void habitEditComplete(int habitId, String name, int duration, float rating) {
        HabitStore store = new HabitStore(context);
        if (habitId == 0) {
            store.addHabit(name, null, duration, rating, true);
        } else {
            store.saveHabit(habitId, name, duration, rating);
        }
        UsageTracker.trackHabitEdit(habitId, name, duration, rating);
        HabitsEditorHelper.current.refresh();
    }
}
