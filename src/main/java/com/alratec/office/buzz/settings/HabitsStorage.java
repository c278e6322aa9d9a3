/*
 * Keeps habits in a SQLite table and serves them through HabitsSettings.IHabitsStorage. Each
 * public call opens a database from the DBHelper, runs one query, insert, update or delete, and
 * closes it again, so no connection stays open between calls. Queries project allColumns, and the
 * static index fields give each column's position in that projection, which readHabit uses to
 * build Habit objects row by row. The static createHabitsTable and fillHabitsTable work on a
 * database the caller already holds and leave it open.
 */
package com.alratec.office.buzz.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alratec.office.buzz.Habit;

import java.util.ArrayList;
import java.util.List;

public class HabitsStorage implements HabitsSettings.IHabitsStorage
{
	private final DBHelper dbHelper;

	public HabitsStorage(Context context)
	{
		dbHelper = new DBHelper(context);
	}

	@Override
	public Habit[] getAllHabits()
	{
		return getHabits(null, null);
	}

	@Override
	public Habit[] getActiveHabits()
	{
		return getHabits(active_true, null);
	}

	/**
	 * All read paths use this method; selection is a raw WHERE clause, and null selects every row.
	 * cursorToHabitArray reads and closes the cursor completely before the finally block closes
	 * the database.
	 */
	private Habit[] getHabits(String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try
		{
			Cursor c = db.query(table_habits
					, allColumns
					, selection
					, selectionArgs
					, null, null, null);
			Habit[] result = cursorToHabitArray(c);
			return result;
		} finally
		{
			db.close();
		}
	}

	@Override
	public Habit getHabit(int id)
	{
		Habit[] h = getHabits("id = " + id, null);
		// The query yields an empty array rather than null when no row has this id, so that case
		// returns null.
		return (h == null || h.length == 0) ? null : h[0];
	}

	@Override
	public void insertHabit(String name, String code, int duration, float rating, boolean isActive)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			insertHabit(db, name, code, duration, rating, isActive);
		} finally
		{
			db.close();
		}
	}

	/**
	 * Takes a database that is already open and does not close it, so it serves both the public
	 * insert and fillHabitsTable. The id column is left out so that SQLite assigns it through
	 * AUTOINCREMENT.
	 */
	private static void insertHabit(SQLiteDatabase db, String name, String code, int duration, float rating, boolean isActive)
	{
		Log.d("office.buzz", "insert habit: " + name);
		ContentValues cv = new ContentValues();
		cv.put(col_name, name);
		cv.put(col_code, code);
		cv.put(col_rating, rating);
		cv.put(col_duration, duration);
		cv.put(col_active, isActive);
		db.insert(table_habits, null, cv);
	}

	@Override
	public void deleteHabit(int id)
	{
		Log.d("office.buzz", "delete habit: id =" + id);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			db.delete(table_habits
					, "id = " + id
					, null);
		} finally
		{
			db.close();
		}
	}

	@Override
	public void setActive(int id, boolean active)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues(1);
		cv.put(col_active, active);
		try
		{
			db.update(table_habits, cv, "id = " + id, null);
		} finally
		{
			db.close();
		}
	}

	@Override
	public void updateHabit(int id, String name, int duration, float rating)
	{
		Log.d("office.buzz", "update habit: id = " + id + ", name = " + name);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(col_name, name);
		cv.put(col_rating, rating);
		cv.put(col_duration, duration);

		db.update(table_habits, cv, "id = " + id, null);
		db.close();
	}

	private Habit[] cursorToHabitArray(Cursor c)
	{
		List<Habit> habits = new ArrayList<Habit>();
		// On an empty cursor moveToFirst leaves the position after the last row, so the loop body
		// never runs and the result is an empty array.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			habits.add(readHabit(c));
		}
		c.close();
		Habit[] result = new Habit[habits.size()];
		habits.toArray(result);
		return result;
	}

	private Habit readHabit(Cursor c)
	{
		int id = c.getInt(idIndex);
		String name = c.getString(nameIndex);
		String code = c.getString(codeIndex);
		int duration = c.getInt(durationIndex);
		float rating = c.getFloat(ratingIndex);
		// Booleans are stored as integers, so any non-zero value counts as active, while the
		// active_true selection matches only the value 1.
		boolean active = c.getInt(activeIndex) != 0;
		return new Habit(id, name, code, duration, rating, active);
	}

	//============== static ===================

	//makes binding by column names less error prone
	private static int indexOf(String[] array, String value)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i].equalsIgnoreCase(value))
			{
				return i;
			}
		}
		return -1;
	}

	private static final String table_habits = "habits";
	private static final String col_id = "id";
	private static final String col_name = "name";
	private static final String col_code = "code";
	private static final String col_rating = "rating";
	private static final String col_duration = "duration";
	private static final String col_active = "active";
	private static final String active_true = "active = 1";

	/**
	 * This order, not the column order of the CREATE statement (where code comes before name),
	 * sets the cursor positions; with it idIndex is 0 and activeIndex is 5.
	 */
	private static final String[] allColumns = new String[]{col_id, col_name, col_code, col_rating, col_duration, col_active};

	/**
	 * Static fields are initialised in textual order, so allColumns must stay above these lines or
	 * indexOf would receive null. A name missing from allColumns gives -1.
	 */
	public static final int idIndex = indexOf(allColumns, col_id);
	public static final int nameIndex = indexOf(allColumns, col_name);
	public static final int codeIndex = indexOf(allColumns, col_code);
	public static final int ratingIndex = indexOf(allColumns, col_rating);
	public static final int durationIndex = indexOf(allColumns, col_duration);
	public static final int activeIndex = indexOf(allColumns, col_active);

	public static void createHabitsTable(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		sb.append(table_habits)
				.append(" (")
				.append(col_id).append(" integer PRIMARY KEY AUTOINCREMENT,")
				.append(col_code).append(" text,")
				.append(col_name).append(" text,")
				.append(col_rating).append(" real,")
				.append(col_duration).append(" integer,")
				.append(col_active).append(" boolean")
				.append(")");
		String s = sb.toString();
		db.execSQL(s);
	}

	/**
	 * Inserts each habit read from XML through the static insertHabit, passing its name, code,
	 * duration, rating and active flag; the table assigns fresh ids.
	 */
	public static void fillHabitsTable(SQLiteDatabase db, Context context)
	{
		List<Habit> xmlHabits = HabitsSettings.readHabitsFromXml(context);

		for (Habit habit : xmlHabits)
		{
			insertHabit(db, habit.name, habit.code, habit.duration, habit.rating, habit.active);
		}

	}
}
