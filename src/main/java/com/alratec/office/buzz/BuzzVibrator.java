/*
 * Vibrates once in a fixed pattern when constructed with vibrate true, and cancels the vibration
 * on stop.
 */
package com.alratec.office.buzz;

import android.content.Context;
import android.os.Vibrator;

public class BuzzVibrator implements INoiseProducer {

	Vibrator vibrator;
	private final Context context;
	final boolean vibrate;
	
    /**
     * Milliseconds: 0 wait, then alternating on and off: 1000 on, 500 off, then 200 on and 200 off
     * pairs, ending on 200 on.
     */
    private final static long[] vibratePattern = {0, 1000, 500, 200, 200, 200, 200, 200};

	public BuzzVibrator(Context context, boolean vibrate) {
		this.context = context;
		this.vibrate = vibrate;
	}
	
	@Override
	public void start() {
		if (this.vibrate) {
	        vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
	        // A repeat index of -1 plays the pattern once.
	        vibrator.vibrate(vibratePattern, -1);
		}
	}

	@Override
	public void stop() {
		// Set only by a start with vibrate enabled, so stop does nothing otherwise.
		if (vibrator != null) {
		        vibrator.cancel();
		}
	}
}
