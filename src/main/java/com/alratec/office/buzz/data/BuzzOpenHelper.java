/*
 * Opens the app's SQLite database and keeps its schema in step with version 3. A fresh install
 * runs onCreate, which builds the habits, habits log and schedule tables and fills in defaults.
 * Older files run the onUpgrade steps in order, so a v1 file first gets the duration column and
 * then the schedule table.
 */
package com.alratec.office.buzz.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BuzzOpenHelper extends SQLiteOpenHelper{
	private final Context context;

	public BuzzOpenHelper(Context context) {
		// Schema version 3: the v3 branch in onUpgrade adds the schedule table.
		super(context, "oBuzzDb", null, 3);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("office.buzz", "--- onCreate database ---");
		HabitStore.createTable(db);
		HabitStore.insertDefaults(db, this.context);
		HabitLogDb.createTable(db);
		ScheduleStore.createTable(db);
		ScheduleStore.insertDefault(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2 && newVersion >= 2) {
			Log.d("office.buzz", "Converting DB v1 -> v2");
			HabitLogDb.addDurationColumn(db);
		}
		if (oldVersion < 3 && newVersion >= 3) {
			Log.d("office.buzz", "Converting DB v2 -> v3");
			ScheduleStore.createTable(db);
			ScheduleStore.insertDefault(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Going from 3 or above to 2 or below drops only the schedule table.
		if (oldVersion > 2 && newVersion <= 2){
			Log.d("office.buzz", "Converting DB v3 -> v2");
			ScheduleStore.dropTable(db);
		}
	}

	/**
	 * Returns the first index whose entry matches ignoring case, or -1 when none does or the array
	 * is empty.
	 */
	static int indexOfIgnoreCase(String[] options, String file) {
		int index = -1;
		for(int i = 0; i < options.length; i++){
			if (options[i].equalsIgnoreCase(file)){
				index = i;
				break;
			}
		}
		return index;
	}
}
