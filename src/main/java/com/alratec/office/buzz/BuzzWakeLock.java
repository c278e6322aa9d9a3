/*
 * Holds a full wake lock that turns the screen on while it is held, and releases it on stop.
 */
package com.alratec.office.buzz;

import android.content.Context;
import android.os.PowerManager;

public class BuzzWakeLock implements INoiseProducer {

	private Context context;
	private PowerManager.WakeLock wakeLock;
	
	public BuzzWakeLock(Context context) {
		this.context = context;
	}
	
	@Override
	public void start() {
        PowerManager pm = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard bright, ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at acquire, and ON_AFTER_RELEASE keeps it lit a little after release.
        wakeLock = pm.newWakeLock(
        		PowerManager.FULL_WAKE_LOCK |
        		PowerManager.ACQUIRE_CAUSES_WAKEUP | 
        		PowerManager.ON_AFTER_RELEASE,
        		"com.alratec.office.buzz");
        
        // Acquired with no timeout, so the lock is held until stop runs.
        wakeLock.acquire();
	}

	@Override
	public void stop() {
		// Clearing the field makes a second stop a no-op.
		if (wakeLock != null) {
        	wakeLock.release();
        	wakeLock = null;
		}
	}

}
