package com.alratec.office.buzz;

import com.alratec.office.buzz.data.HabitCatalog;

/**
 * 
 * If code == null then habit is custom and has it own name.
 * Else habit is predefined and has one of pre-defined names.
 *
 */
public class Habit {

    public static final int defaultDuration = 5;
    public static final float defaultRating = 3;

	public final int id;
	public final String name;
	public final String code;
	public final int duration;
	public final float rating;
	public final boolean active;

	public Habit(int id, String name, String code, int duration, float rating, boolean active) {
		this.id = id;
		this.code = code;
		this.duration = duration;
		this.rating = rating;
		this.active = active;
		
		// The predefined name for a code overrides the given name. If the lookup returns null, the
		// given name is kept.
		String predefinedName = code != null
				? HabitCatalog.getHabitName(code)
				: null;
		this.name = predefinedName != null ? predefinedName : name;
	}

	@Override
	public String toString() {
		return name;
	}
}
