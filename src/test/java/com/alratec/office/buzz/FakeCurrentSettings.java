/*
 * In-memory ICurrentSettings for tests. Each getter returns its public field as-is, so tests
 * change state directly between calls to the code under test.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;
import com.alratec.office.buzz.settings.IPermanentSettings;

import java.util.Date;

public class FakeCurrentSettings implements ICurrentSettings {
	
	public Date nextAlarm;
	public int nextActionId;
	/**
	 * Enabled by default; the other state fields start as null or 0.
	 */
	public boolean enabled = true;
	public Date wooHoo;
	public Date nextLunch;
	public Date todayStartWork;
	public Date now;
	
	public FakePermanentSettings permanentSettings;

	public FakeCurrentSettings(Date now) {
		// A null time falls back to the current clock. The permanent settings are then anchored to
		// that day.
		this.now = now != null ? now : new Date();
		permanentSettings = FakePermanentSettings.getDefault(this.now);
	}

	@Override
	public Date getNextAlarm() {
		return nextAlarm;
	}

	@Override
	public int getNextAction() {
		return nextActionId;
	}

	@Override
	public boolean getEnabled() {
		return enabled;
	}

	@Override
	public Date getLunch() {
		return nextLunch;
	}

	@Override
	public Date getWooHoo() {
		return wooHoo;
	}

	@Override
	public Date getTodayStartWork() {
		return todayStartWork;
	}
	
	@Override
	public Date now() {
		return now;
	}

	@Override
	public IPermanentSettings getPermanentSettings() {
		return permanentSettings;
	}

}
