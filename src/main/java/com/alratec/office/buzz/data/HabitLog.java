/*
 * Queries the habits log for habit ids or entries performed after a date.
 */
package com.alratec.office.buzz.data;

import java.util.Date;

public interface HabitLog
{
	int[] getHabitIdsSince(Date since);

	HabitLogEntry[] getLogEntriesSince(Date since);
}
