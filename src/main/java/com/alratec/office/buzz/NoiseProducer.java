/*
 * Groups optional sound, vibration and wake producers into one INoiseProducer that runs for a
 * limited time. start launches each part that is present (vibration only when the settings allow
 * it) and posts a delayed stop message on a lazily created Handler. stop, called directly or
 * through that message, cancels any pending message, stops each part and runs the onStop callback.
 * Any part and onStop may be null.
 */
package com.alratec.office.buzz;

import android.os.Handler;
import android.os.Message;

import com.alratec.office.buzz.settings.IPermanentSettings;

public class NoiseProducer implements Handler.Callback,INoiseProducer{
    private static final int MSG_STOP_NOISE = 1;

    IPermanentSettings alarmSettings;    
    INoiseProducer sound;
    Handler handler;
    INoiseProducer vibrate;
    INoiseProducer wake;
    Runnable onStop;
    
    public NoiseProducer(IPermanentSettings alarmSettings,
    		INoiseProducer sound, INoiseProducer vibrate, INoiseProducer wake,
    		Runnable onStop) {
    	this.alarmSettings = alarmSettings;
    	this.sound = sound;
    	this.vibrate = vibrate;
    	this.wake = wake;
    	this.onStop = onStop;
	}
    
    @Override
	public void start(){
        if(this.vibrate != null && alarmSettings.getVibrate()){
        	this.vibrate.start();
        }
        if(this.wake != null){
        	this.wake.start();
        }
        if(sound != null){
        	sound.start();
        }
        // The noise limit is in seconds and is turned into milliseconds below; for example, 30
        // gives a stop after 30000 ms.
        scheduleNoiseStop(alarmSettings.getNoiseLimit());
    }
    
    @Override
    public void stop(){
        if(handler != null){
        	// Removing the pending message keeps a manual stop from being followed by a second,
        	// timed stop. handler is still null if start was never called.
        	handler.removeMessages(MSG_STOP_NOISE);
        }
        if(sound != null){
        	sound.stop();
        }
        if(vibrate != null){
        	vibrate.stop();
        }
        if(wake != null){
        	wake.stop();
        }

        // Runs on every stop, whether manual or timed.
        if(onStop != null){
        	onStop.run();
        }
    }
    
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		if(msg.what == MSG_STOP_NOISE){
			stop();
		} else {
			handled = false;
		}
		return handled;
	}

	private void scheduleNoiseStop(int noiseLimit) {
		if(handler == null){
			// Handler(Callback) binds to the calling thread's Looper, so the first start must run
			// on a thread that has one; the stop message then reaches handleMessage on that
			// thread.
			handler = new Handler(this);
		}
		handler.sendEmptyMessageDelayed(MSG_STOP_NOISE,
				noiseLimit * 1000);
	}
}
