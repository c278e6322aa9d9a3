/*
 * Gives the active habits, plus getRandom, which returns a single Habit.
 */
package com.alratec.office.buzz.settings;

import com.alratec.office.buzz.Habit;

public interface IHabitsSettings
{
	Habit[] getActiveHabits();

	Habit getRandom();
}
