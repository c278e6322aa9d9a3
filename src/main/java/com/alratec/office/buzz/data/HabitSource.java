/*
 * Supplies habits, either active or all, and changes them by id: save name, duration and rating,
 * add, toggle active, or delete.
 */
package com.alratec.office.buzz.data;

import com.alratec.office.buzz.Habit;

/**
 * User habits management
 */
public interface HabitSource{
	Habit[] getActiveHabits();

	Habit[] getAllHabits();

	void saveHabit(int id, String name, int duration, float rating);

	void addHabit(String name, String code, int duration, float rating, boolean active);

	void setActive(int id, boolean active);

	void deleteHabit(int id);
}
