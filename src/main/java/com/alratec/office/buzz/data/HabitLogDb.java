/*
 * Stores one row per performed habit in the habitsLog table: the habit id, the time in epoch
 * milliseconds, and the habit's duration. The static methods run inside BuzzOpenHelper's create
 * and upgrade, on the database it passes in. The instance methods each open a database from the
 * helper, run one insert, query or delete, and close it.
 */
package com.alratec.office.buzz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alratec.office.buzz.Habit;

import java.util.ArrayList;
import java.util.Date;

public class HabitLogDb implements HabitLog {
    private final BuzzOpenHelper helper;
    private static final String[] habitIdColumns = {"habitId"};

    public HabitLogDb(final Context context) {
        this.helper = new BuzzOpenHelper(context);
    }

    public static void createTable(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE habitsLog (id integer PRIMARY KEY AUTOINCREMENT,habitId int,performed int,duration int)");
    }

    /**
     * After the column is added, each row of the habits table copies its duration onto the log
     * rows with that habitId; for example, habit 4 with duration 10 sets duration 10 on every log
     * row for habit 4. Log rows whose habit id has no habits row keep a null duration.
     */
    public static void addDurationColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE habitsLog ADD duration int");
        Cursor cursor = db.query("habits", new String[]{"id", "duration"}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            int id = cursor.getInt(0);
            int duration = cursor.getInt(1);
            db.execSQL(String.format("UPDATE %s SET %s=%d WHERE %s=%d", "habitsLog", "duration", duration, "habitId", id));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Stamps the row with the current clock time and the habit's duration at this moment, so later
     * edits to the habit don't change old rows.
     */
    public void logHabit(Habit habit) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (db == null){
            Log.e("office.buzz", "Can't open db for habits log write");
            throw new NullPointerException("Can't open db for habits log write");
        }
        ContentValues values = new ContentValues();
        values.put("habitId", habit.id);
        values.put("performed", (new Date()).getTime());
        values.put("duration", habit.duration);
        db.insert("habitsLog", null, values);
        db.close();
    }

    @Override
    public int[] getHabitIdsSince(Date since) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        if (db == null){
            Log.e("office.buzz", "Can't open database for reading habits log");
            throw new NullPointerException("Can't open database for reading habits log");
        }
        String selection = "performed > " + since.getTime();
        Cursor cursor = db.query("habitsLog", habitIdColumns, selection, null, null, null, null);
        ArrayList<Integer> ids = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            ids.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // Unboxes into a plain array; an empty result gives a zero-length array, not null.
        int[] habitIds = new int[ids.size()];
        for(int i = 0; i < ids.size(); i++){
            habitIds[i] = ids.get(i);
        }
        return habitIds;
    }

    @Override
    public HabitLogEntry[] getLogEntriesSince(Date since) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        if (db == null){
            Log.e("office.buzz", "Can't open database for reading habits log");
            throw new NullPointerException("Can't open database for reading habits log");
        }
        String selection = "performed > " + since.getTime();
        Cursor cursor = db.query("habitsLog", new String[]{"performed", "habitId", "duration"}, selection, null, null, null, null);
        ArrayList<HabitLogEntry> entries = new ArrayList<HabitLogEntry>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            entries.add(new HabitLogEntry(new Date(cursor.getLong(0)), cursor.getInt(1), cursor.getInt(2)));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        HabitLogEntry[] result = new HabitLogEntry[entries.size()];
        entries.toArray(result);
        return result;
    }

    /**
     * Deletes rows strictly earlier than before, keeping any at that exact millisecond. Unlike the
     * readers and logHabit, a missing database is only logged and nothing is thrown.
     */
    public void truncateBefore(Date before) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (db == null){
            Log.e("office.buzz", "Can't open database for truncate");
            return;
        }
        db.delete("habitsLog", "performed < " + before.getTime(), null);
        db.close();
    }
}
