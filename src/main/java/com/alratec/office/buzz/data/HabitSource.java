package com.alratec.office.buzz.data;

import com.alratec.office.buzz.Habit;

/**
 * User habits management
 */
public interface HabitSource{
	/**
	 * Active habits are a subset of getAllHabits.
	 */
	Habit[] getActiveHabits();

	Habit[] getAllHabits();

	void saveHabit(int id, String name, int weight, float rating);

	void addHabit(String message, String soundUri, int weight, float rating, boolean selected);

	void setActive(int id, boolean active);

	void deleteHabit(int id);
}
