/*
 * Keeps habits in a SQLite table named habits and serves them through the HabitSource operations.
 * The static createTable and insertDefaults work on a database the caller hands in, seeding one
 * row for each habit that HabitCatalog reads. The instance methods each open their own database
 * from BuzzOpenHelper and close it before returning. Reads go through query, which turns each
 * cursor row into a Habit via toHabits and readHabit. Writes either insert a full row or update
 * chosen columns of the row matching an id.
 */
package com.alratec.office.buzz.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alratec.office.buzz.Habit;

import java.util.ArrayList;
import java.util.List;

/**
 * Habit storage backed by a sqlite database.
 *
 */
public class HabitStore implements HabitSource {
    private final BuzzOpenHelper dbHelper;

    /**
     * Projection passed to every query. The index constants below are looked up in this same
     * array, so the positions readHabit uses stay in step with it, and reordering it moves them
     * together.
     */
    private static final String[] COLUMNS = new String[] {"id", "name", "code", "rating", "duration", "active"};
    public static final int idColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "id");
    public static final int nameColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "name");
    public static final int codeColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "code");
    public static final int ratingColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "rating");
    public static final int durationColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "duration");
    public static final int activeColumn = BuzzOpenHelper.indexOfIgnoreCase(COLUMNS, "active");

	public HabitStore (Context context) {
		dbHelper = new BuzzOpenHelper(context);
		
	}

	public static void createTable(SQLiteDatabase db) {
        // Create the command
        String sql = 
            "CREATE TABLE habits (id integer PRIMARY KEY AUTOINCREMENT," +
            "code text," +
            "name text," +
            "rating real," +
            "duration integer," +
            "active boolean)";
        db.execSQL(sql);
        
	}
    /**
     * Works on a database the caller supplies and does not close it. Each Habit's id is ignored
     * because the id column autoincrements.
     */
    public static void insertDefaults(SQLiteDatabase db, Context context) {
        List<Habit> habits = HabitCatalog.readHabits(context);
        for (Habit habit : habits) {
            insertRow(db, habit.name, habit.code, habit.duration, habit.rating, habit.active);
        }
    }

    /**
     * Shared by seeding and addHabit. The id column is left out so that SQLite assigns it, and the
     * row id returned by insert is dropped.
     */
    private static void insertRow(SQLiteDatabase db, String name, String code, int duration, float rating, boolean active) {
        Log.d("office.buzz", "insert habit: " + name);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        values.put("rating", rating);
        values.put("duration", duration);
        values.put("active", active);
        db.insert("habits", null, values);
    }

    /**
     * Walks the cursor from its first row until it is past the last; an empty cursor reports
     * after-last at once, giving an empty array. The cursor is closed here, so callers must not
     * use it afterwards.
     */
    private Habit[] toHabits(Cursor cursor) {
        List<Habit> result = new ArrayList<Habit>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Habit schedule = readHabit(cursor);
            result.add(schedule);
        }
        cursor.close();
        Habit[] arrayResult = new Habit[result.size()];
        return result.toArray(arrayResult);
    }

    /**
     * toHabits reads the whole cursor before the finally block closes the database. A null
     * selection returns all rows.
     */
    private Habit[] query(String selection, String[] selectionArgs) {
        // Query SQLite. 
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) throw new NullPointerException("Can't get habits storage");
        try {
            Cursor cursor = db.query("habits", COLUMNS, selection, selectionArgs, null, null, null);
            return toHabits(cursor);
        } finally {
            db.close();
        }
    }

    private Habit readHabit(Cursor cursor) {
        int id = cursor.getInt(idColumn);
        String name = cursor.getString(nameColumn);
        String code = cursor.getString(codeColumn);
        int duration = cursor.getInt(durationColumn);
        float rating = cursor.getFloat(ratingColumn);
        // Any nonzero stored value counts as active.
        boolean active = cursor.getInt(activeColumn) != 0;
        return new Habit(id, name, code, duration, rating, active);
    }

    @Override
    public void deleteHabit(int id){
        Log.d("office.buzz", "delete habit: id =" + id);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get habits storage");
        try {
            db.delete("habits", "id = " + id, null);
        } finally {
            db.close();
        }
    }

    /**
     * Changes only name, rating and duration, so code and the active flag keep their stored
     * values. An unknown id updates no row.
     */
    @Override
    public void saveHabit(int id, String name, int duration, float rating){
        Log.d("office.buzz", "update habit: id = " + id + ", name = " + name);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get habits storage");
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("rating", rating);
        values.put("duration", duration);
        db.update("habits", values, "id = " + id, null);
        db.close();
    }

    /**
     * Returns the first matching row, or null when no habit has this id.
     */
    public Habit getById(int id) {
        Habit[] habits = query("id = " + id, null);
        if (habits == null || habits.length == 0) return null;
        return habits[0];
    }

    @Override
    public void setActive(int id, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get habits storage");
        ContentValues values = new ContentValues(1);
        values.put("active", active);
        try {
            db.update("habits", values, "id = " + id, null);
        } finally {
            db.close();
        }
    }

    @Override
    public void addHabit(String name, String code, int duration, float rating, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) throw new NullPointerException("Can't get habits storage");
        try {
            insertRow(db, name, code, duration, rating, active);
        } finally {
            db.close();
        }

    }

    @Override
    public Habit[] getAllHabits() {
        return query(null, null);
    }

    /**
     * Selects rows whose active column holds 1, the value a true flag is stored as.
     */
    @Override
    public Habit[] getActiveHabits() {
        return query("active = 1", null);
    }
}
