/*
 * Declares one call that updates a habit's title, sort order and weight by id.
 */
package com.alratec.office.buzz.data;

public interface HabitEditor {
	void update(int id, String title, int sortOrder, float weight);

}
