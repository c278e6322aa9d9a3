/*
 * Plays a sound once through MediaPlayer on the alarm stream. It uses the given ringtone URI, or
 * the default notification sound when the string is null or empty. Playback is skipped while the
 * alarm volume is zero, and stop releases the player.
 */
package com.alratec.office.buzz;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class BuzzPlayer implements INoiseProducer {

	Context context;
	String ringtoneStr;
	MediaPlayer player;
	
	public BuzzPlayer(Context context, String ringtoneStr) {
		this.context = context;
		this.ringtoneStr = ringtoneStr;
	}
	
	@Override
	public void start() {
		Uri notification;
		
		if (this.ringtoneStr == null || this.ringtoneStr.length() <= 0)
			notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		else
			notification = Uri.parse(this.ringtoneStr);

        Log.d("office.buzz", "play sound: " + notification);
        
        try
        {
        	// Releases any player from an earlier start so that repeated starts keep only one
        	// player.
        	stop();
        	player = new MediaPlayer();
        	player.setDataSource(this.context,  notification);

            AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

            // At zero alarm volume the player is created but never prepared or started; the next
            // stop releases it.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
            {
            	player.setAudioStreamType(AudioManager.STREAM_ALARM);
            	player.setLooping(false);
            	player.prepare();
            	player.start();
            }
        }
        catch (IOException e)
        {
        	// Only IOException is caught; a player that failed here stays assigned until the next
        	// stop.
        	e.printStackTrace();
        	
        }
	}

	@Override
	public void stop() {
		// A playing player is stopped; any player is released.
		if (null != player)
		{
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
	}

}
