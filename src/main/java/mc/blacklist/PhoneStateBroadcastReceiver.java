/*
 * Sets the ring stream volume to 7 whenever a broadcast arrives, letting the change also alter the
 * ringer mode, and silently ignores any failure.
 */
package mc.blacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{	
		try
		{
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, 7, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
		catch(Exception ex)
		{
			
		}
	}


}
