/*
 * Holds one habits log row: when it was performed, which habit id, and its recorded duration.
 */
package com.alratec.office.buzz.data;

import java.util.Date;

public class HabitLogEntry {
    public final Date performed;
    public final int habitId;
    public final int duration;

    public HabitLogEntry(final Date performed, final int habitId, final int duration) {
        this.performed = performed;
        this.habitId = habitId;
        this.duration = duration;
    }
}
