/*
 * Write side of the current settings, saving each day-state value, plus updateOutdated, which
 * Internals.init calls when asked to update settings.
 */
package com.alratec.office.buzz.settings;

import java.util.Date;

public interface ICurrentSettingsSaver
{
	void saveLunch(Date time);

	void saveWooHoo(Date wooHooTime);

	void saveStartWork(Date workSince);

	void saveNextAlarm(Date nextBuzz);

	void saveNextAction(int nextAction);

	void saveEnabled(boolean enabled);

	void updateOutdated();
}
