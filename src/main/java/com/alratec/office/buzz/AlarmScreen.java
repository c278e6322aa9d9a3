package com.alratec.office.buzz;

import com.alratec.office.buzz.data.DayInfo;

/**
 * An IBuzzManager that also hands out a fresh snapshot of the stored day state.
 */
public interface AlarmScreen extends IBuzzManager {
	DayInfo getAlarm();
}
