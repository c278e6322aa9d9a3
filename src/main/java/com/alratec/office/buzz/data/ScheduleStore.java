/*
 * Stores alarms in a SQLite table named schedule and serves them through the AlarmStore
 * operations. Each alarm's time is stored as epoch milliseconds and its week days as the integer
 * mask of a WorkWeek, and readSchedule rebuilds the Date and WorkWeek from these. The static
 * createTable, dropTable and insertDefault act on a database the caller supplies. The instance
 * methods each open a database from BuzzOpenHelper and close it in a finally block. Both insert
 * and update write a null WorkWeek as mask 0.
 */
package com.alratec.office.buzz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alratec.office.buzz.Alarm;
import com.alratec.office.buzz.AlarmStore;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Schedule manager.
 *
 * 
 */
public class ScheduleStore implements AlarmStore {

    /**
     * Projection passed to every query. The index constants are looked up in this array, so the
     * positions readSchedule uses follow its order.
     */
    private static final String[] COLUMNS = new String[] {"id", "time", "weekDays", "active"};
    private static final int idColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "id");
    private static final int timeColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "time");
    private static final int weekDaysColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "weekDays");
    private static final int activeColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "active");

    private BuzzOpenHelper dbHelper;

    public ScheduleStore(Context context) {
        dbHelper = new BuzzOpenHelper(context);
        
    }
    
    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails, and add
     * passes this value on to its caller.
     */
    private static long insertRow(SQLiteDatabase db, Date time, WorkWeek weekDays, boolean active) {
        ContentValues values = new ContentValues();
        values.put("time", time.getTime());
        values.put("weekDays", weekDays == null ? 0 : weekDays.getMask());
        values.put("active", active);
        return db.insert("schedule", null, values);
    }


    /** Inserts default values for alarms. */
    public static void insertDefault(SQLiteDatabase db) {
        // 62 is the bit mask of the default week days
        insertRow(db, Time.today(9, 0), new WorkWeek(62), true);
    }


	/**
	 * Consumes and closes the cursor; an empty result yields an empty array.
	 */
	private Alarm[] toSchedules(Cursor cursor) {
        List<Alarm> result = new ArrayList<Alarm>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Alarm schedule = readSchedule(cursor);
            result.add(schedule);
        }
        cursor.close();
        Alarm[] arrayResult = new Alarm[result.size()];
        return result.toArray(arrayResult);
	}

	/**
	 * toSchedules reads the whole cursor before the finally block closes the database. A null
	 * selection returns every row.
	 */
	private Alarm[] query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) throw new NullPointerException("Can't get readable database");
        try {
            Cursor cursor = db.query("schedule", COLUMNS, selection, selectionArgs, null, null, null);
            return toSchedules(cursor);
        } finally {
            db.close();
        }
	}

    private Alarm readSchedule(Cursor cursor) {
        int id = cursor.getInt(idColumn);
        // The stored milliseconds restore the full date and time of day as written.
        Date time = new Date(cursor.getLong(timeColumn));
        // Mask 0 reads back as a WorkWeek, not null, so a null weekDays does not round-trip.
        int weekDays = cursor.getInt(weekDaysColumn);
        boolean active = cursor.getInt(activeColumn) != 0;
        return new Alarm(id, time, new WorkWeek(weekDays), active);
    }

    
	/**
	 * time holds epoch milliseconds and weekDays holds a WorkWeek mask.
	 */
	public static void createTable(SQLiteDatabase db) {
        // Create the command
        String sql = 
            "CREATE TABLE schedule (id integer PRIMARY KEY AUTOINCREMENT, " +
            "time integer, " +
            "weekDays integer, " +
            "active boolean)";
        db.execSQL(sql);
	}

    /**
     * Plain DROP TABLE, so execSQL throws if the schedule table does not exist.
     */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE schedule";
        db.execSQL(sql);
    }

    @Override public long add(Date time, WorkWeek weekDays, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get writable database");
        try {
            return insertRow(db, time, weekDays, active);
        } finally {
            db.close();
        }
    }

    @Override public void remove(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get writable database");
        try {
            db.delete("schedule", "id = " + id, null);
        } finally {
            db.close();
        }
    }

    /**
     * Rewrites only time and week days. The active flag keeps its value and is changed through
     * setEnabled.
     */
    @Override public void update(int id, Date time, WorkWeek weekDays) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get writable database");
        ContentValues values = new ContentValues();
        values.put("time", time.getTime());
        values.put("weekDays", weekDays != null ? weekDays.getMask() : 0);
        try {
            db.update("schedule", values, "id = " + id, null);
        } finally {
            db.close();
        }
        
    }

    /**
     * Touches only the active column of the row with this id; an unknown id changes nothing.
     */
    @Override public void setEnabled(int id, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get writable database");
        ContentValues values = new ContentValues(1);
        values.put("active", active);
        try {
            db.update("schedule", values, "id = " + id, null);
        } finally {
            db.close();
        }
    }

    /**
     * Returns every alarm, active or not, in whatever order SQLite yields them, since the query
     * has no ORDER BY.
     */
    @Override public Alarm[] getAlarms() {
        return query(null, null);
    }
}
