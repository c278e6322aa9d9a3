/*
 * Builds the habits list for SettingsHabitsFragment the way ScheduleHelper builds the schedule:
 * each row has a check box that marks the habit active, and saveChecked writes the rows whose box
 * differs from the stored flag. The context menu edits or deletes a habit and the options menu
 * adds one; the editor is an EditHabitDialog made by HabitsDialogCreator, shown in a dialog
 * fragment from the IDialogFragmentCreator. createListView must run before refresh.
 */
package com.alratec.office.buzz.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.data.HabitStore;

public class HabitsEditorHelper {
    /**
     * Told after every refresh, with the list view that now holds the new adapter.
     */
    public interface OnHabitsListUpdateListener {
        void onListUpdated(ListView listView);
    }

    public interface IDialogFragmentCreator {
        IDialogFragment create();
    }

    public interface IDialogFragment {
        void setProvider(IDialogProvider provider);

        void show(Context context);
    }

    /**
     * Makes the editor dialog; saveState writes into outState what HabitsDialogCreator.restore
     * needs to make it again.
     */
    public interface IDialogProvider {
        Dialog createDialog();

        void saveState(Bundle outState);
    }

    /**
     * The helper made last, whose list an editor refreshes when it stores a habit; an editor
     * restored after a rotation knows no other.
     */
    static HabitsEditorHelper current;

    private Context context;
    private OnHabitsListUpdateListener updateListener;
    private IDialogFragmentCreator dialogCreator;
    private HabitStore store;
    private ListView listView;
    /**
     * The habits as last read, in list row order.
     */
    private Habit[] items;

    public HabitsEditorHelper(Context context, OnHabitsListUpdateListener updateListener,
                              IDialogFragmentCreator dialogCreator) {
        this.context = context;
        this.updateListener = updateListener;
        this.dialogCreator = dialogCreator;
        this.store = new HabitStore(context);
        current = this;
    }

    public View createListView() {
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return listView;
    }

    /**
     * Reads all habits into a new adapter, checks the active ones and passes the list on to the
     * listener.
     */
    public void refresh() {
        items = store.getAllHabits();
        listView.setAdapter(new ArrayAdapter<Habit>(context,
                android.R.layout.simple_list_item_multiple_choice, items));
        for (int i = 0; i < items.length; i++) {
            listView.setItemChecked(i, items[i].active);
        }
        if (updateListener != null) {
            updateListener.onListUpdated(listView);
        }
    }

    /**
     * Stores the active flag of each row whose box differs from it, then reads the habits again
     * so that later calls compare against what is stored.
     */
    public void saveChecked() {
        boolean saved = false;
        for (int i = 0; i < items.length; i++) {
            boolean checked = listView.isItemChecked(i);
            if (checked != items[i].active) {
                store.setActive(items[i].id, checked);
                saved = true;
            }
        }
        if (saved) {
            items = store.getAllHabits();
        }
    }

    /**
     * The row index goes into each item's order so that handleContextItem finds the habit again.
     */
    public void buildContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(items[info.position].name);
            menu.add(2, 2, info.position, R.string.edit)
                    .setIcon(android.R.drawable.ic_menu_edit);
            menu.add(0, 1, info.position, R.string.delete)
                    .setIcon(android.R.drawable.ic_menu_delete);
        }
    }

    /**
     * Id 1 deletes the habit in row position and id 2 opens the editor for it; other ids return
     * false. Pending check box changes are saved first.
     */
    public boolean handleContextItem(int itemId, int position) {
        saveChecked();
        switch (itemId) {
            case 1: {
                Habit habit = items[position];
                store.deleteHabit(habit.id);
                UsageTracker.trackHabitDelete(habit);
                refresh();
                return true;
            }
            case 2: {
                showEditor(items[position].id);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Opens the editor for a new habit on the add item; other ids return false.
     */
    public boolean handleMenuItem(int itemId) {
        saveChecked();
        if (itemId == R.id.menu_add_habit) {
            showEditor(0);
            return true;
        }
        return false;
    }

    private void showEditor(int habitId) {
        IDialogFragment dialog = dialogCreator.create();
        dialog.setProvider(new HabitsDialogCreator(context, habitId));
        dialog.show(context);
    }
}
