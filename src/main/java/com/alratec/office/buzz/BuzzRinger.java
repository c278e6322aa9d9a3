/*
 * Plays a system Ringtone on the alarm stream. It uses the same URI fallback as BuzzPlayer, to the
 * default notification sound when the string is null or empty, and stays silent at zero alarm
 * volume.
 */
package com.alratec.office.buzz;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

public class BuzzRinger implements INoiseProducer {
	
	private final Context context;
	private String ringtoneStr;
	private Ringtone ringtone;

	public BuzzRinger(Context context, String ringtoneStr) {
		this.context = context;
		this.ringtoneStr = ringtoneStr;
	}
	
	@Override
	public void start() {
		Uri notification;
		
		if (ringtoneStr == null || ringtoneStr.length() <= 0)
			notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		else
			notification = Uri.parse(ringtoneStr);
		
        Log.d("office.buzz", "play ringtone: " + notification);
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
        {
	        // getRingtone can return null for a URI it cannot resolve, hence the guard below.
	        ringtone = RingtoneManager.getRingtone(context, notification);
	        if (ringtone != null) {
	            ringtone.setStreamType(AudioManager.STREAM_ALARM);
	            ringtone.play();
	        }
        }
	}

	@Override
	public void stop() {
		// Acts only while the ringtone plays. The reference is kept, so a later start simply
		// replaces it.
		if (ringtone != null && ringtone.isPlaying()) {
            Log.d("office.buzz", "force stop playing ringtone");
            ringtone.stop();
		}
	}

}
