/*
 * Builds and manages a list of scheduled alarms with a check box on each row. reloadItems reads
 * the alarms from a ScheduleStore and puts them into a new adapter. Check box changes stay in the
 * adapter's checkedStates until saveChecked writes them to the store and reschedules all alarms.
 * Paths that lead to a reload (edit, delete, add) call saveChecked first, because a reload
 * replaces the adapter and would drop unsaved toggles. createView must run before reloadItems or
 * saveChecked, since both use the list view.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alratec.office.buzz.Alarm;
import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.AlarmStore;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.WorkWeek;
import com.alratec.office.buzz.data.ScheduleStore;

import java.util.Date;

public class ScheduleHelper implements EditScheduleDialogs.EditComplete {
    private ListView listView;
    /**
     * The same array the adapter was built from. saveChecked and the menus index into it by row
     * position, so it is only replaced together with the adapter in reloadItems.
     */
    private Alarm[] items;
    private Context context;
    private ScheduleUpdatedListener updatedListener;
    AlarmStore store;

    public ScheduleHelper(Context context, ScheduleUpdatedListener updatedListener) {
        this.context = context;
        this.updatedListener = updatedListener;
        this.store = new ScheduleStore(this.context);
    }

    /**
     * Binds alarms to rows and records which check boxes differ from each alarm's stored enabled
     * flag.
     */
    class ScheduleAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        LayoutInflater inflater;
        Context context;
        Alarm[] items;
        /**
         * Maps a row index to the wanted enabled state, holding only rows whose box now differs
         * from the stored flag.
         */
        SparseBooleanArray checkedStates = new SparseBooleanArray();

        public ScheduleAdapter(Context context, Alarm[] items) {
            this.context = context;
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public SparseBooleanArray getCheckedStates() {
            return checkedStates;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return items[i].getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; inflating with attachToRoot false leaves it
            // to the ListView to add the row.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.schedule_item, parent, false);
            }
            if (v == null) {
                throw new NullPointerException("Can't get schedule view");
            }
            Alarm item = items[position];
            TextView text1 = (TextView) v.findViewById(android.R.id.text1);
            TextView text2 = (TextView) v.findViewById(android.R.id.text2);
            CheckBox cb = (CheckBox) v.findViewById(android.R.id.checkbox);

            text1.setText(item.getTimeText(context));
            text2.setText(item.getRepeatText(context));
            // A recycled row's listener is dropped first, so showing this alarm's state (a pending
            // toggle, else the stored flag) records nothing for the row's previous alarm.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(checkedStates.get(position, item.isEnabled()));
            // The tag carries the row index so the one shared listener knows which alarm changed.
            cb.setTag(position);
            cb.setOnCheckedChangeListener(this);
            return v;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int index = (Integer) compoundButton.getTag();
            boolean changed = items[index].isEnabled() != b;
            if (changed) {
                checkedStates.append(index, b);
            } else {
                checkedStates.delete(index);
            }
        }
    }

    /**
     * Builds a fresh adapter, which starts with no pending toggles, then passes the new list to
     * the listener.
     */
    public void reloadItems() {
        this.items = this.store.getAlarms();
        ScheduleAdapter adapter = new ScheduleAdapter(context, items);
        listView.setAdapter(adapter);
        if (updatedListener != null) {
            updatedListener.onScheduleUpdated(listView);
        }
    }

    public View createView() {
        listView = new ListView(this.context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * position is the row index carried as the menu item's order by populateContextMenu. Id 1 asks
     * to delete and id 2 opens the editor; other ids return false to the caller. Pending toggles
     * are saved first.
     */
    public boolean handleContextItem(int itemId, int position) {
        boolean result = true;
        saveChecked();
        switch (itemId) {
            case 1: {
                confirmDelete(position);
                break;
            }
            case 2: {
                new EditScheduleDialogs(context, this, this.items[position]).show();
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Opens the editor with no alarm for the add-alarm menu item; any other id returns false so
     * the caller can handle it.
     */
    public boolean handleAddAlarm(int itemId) {
        saveChecked();
        boolean result = true;
        if (itemId == R.id.menu_add_alarm) {
            new EditScheduleDialogs(context, this, null).show();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes the alarm only after the user confirms. On confirm, pending toggles are saved before
     * the removal and reload, which would otherwise discard them.
     */
    private void confirmDelete(int position) {
        final Alarm schedule = items[position];
        new AlertDialog.Builder(this.context)
                .setTitle(schedule.getSummary(context))
                .setMessage(this.context.getString(R.string.delete) + "?")
                .setIcon(android.R.drawable.ic_menu_delete)
                .setCancelable(true)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                saveChecked();
                                store.remove(schedule.id);
                                reloadItems();
                            }
                        }
                )
                .create()
                .show();
    }

    /**
     * Only the schedule list gets items; the row index goes into each item's order so that
     * handleContextItem can find the alarm again.
     */
    public void populateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(this.items[info.position].getSummary(this.context));
            menu.add(2, 2, info.position, R.string.edit)
                    .setIcon(android.R.drawable.ic_menu_edit);
            menu.add(0, 1, info.position, R.string.delete)
                    .setIcon(android.R.drawable.ic_menu_delete);
        }
    }

    @Override
    public void onEditComplete(int itemId, Date start, int[] repeat) {
        if (itemId == 0) {
            store.add(start, new WorkWeek(repeat), true);
        } else {
            store.update(itemId, start, new WorkWeek(repeat));
        }
        AlarmScheduler.resumeSelectedAlarms(new BuzzManager(this.context));
        reloadItems();
    }

    /**
     * Writes each pending toggle to the store under its row's alarm id, reschedules all alarms
     * once, then clears the pending set. With nothing pending it returns early and does not
     * reschedule. Needs the adapter set by reloadItems.
     */
    public void saveChecked() {
        SparseBooleanArray states;
        ScheduleAdapter adapter = (ScheduleAdapter) this.listView.getAdapter();
        states = adapter.getCheckedStates();
        if (states.size() == 0) {
            return;
        }
        for (int i = 0; i < states.size(); i++) {
            int sub = states.keyAt(i);
            boolean enable = states.get(sub);
            this.store.setEnabled(this.items[sub].id, enable);
        }
        AlarmScheduler.resumeSelectedAlarms(new BuzzManager(this.context));
        adapter.getCheckedStates().clear();

    }

    /**
     * Told after every reload, with the list view that now holds the new adapter.
     */
    public interface ScheduleUpdatedListener {
        void onScheduleUpdated(ListView listView);
    }

}
