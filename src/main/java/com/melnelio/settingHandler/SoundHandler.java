/*
 * Static helpers that change sound settings: one writes the system sound-effects flag, the others
 * set one audio stream's volume through the AudioManager. Each volume setter clamps its input to a
 * fixed range starting at 1, calls setStreamVolume with no flags and returns true only when that
 * call does not throw; any exception is logged and false is returned.
 */
package com.melnelio.settingHandler;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

public class SoundHandler {

	/**
	 * Looked up on each call from the given context; nothing is cached.
	 */
	private static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static boolean enableSoundEffects(Context context, boolean enabled)
    {	    boolean result =false;
	    // Settings.System stores the flag as an integer, so enabled maps to 1 and disabled to 0.
	    int setter = 0;
	    if(enabled)
	      setter = 1;
	    else
	      setter = 0;
	    try
	    {
			// Set before the write and reset in the catch, so true means putInt did not throw.
			result = true;
	      Settings.System.putInt(context.getContentResolver(),
	          Settings.System.SOUND_EFFECTS_ENABLED, setter);
	    }
	    catch(Exception e)
	    {
	    	result = false;
	    	Log.e("SoundHandler error", "enableSoundEffects method:  "+e);
	    }
	    
	    return result;
   }
	
	public static boolean setNotificationVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–7: 0 becomes 1 and 9 becomes 7, so this stream is never set to zero here.
    	if (volume < 1) {volume = 1;}
	    if (volume >= 7) {volume = 7;}
    	try 
    	{
    		// Flags 0 show no volume UI and play no sound.
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
    		// Reached only if setStreamVolume returns normally.
    		done = true;
    	}catch(Exception e)
        {	    	
	    	Log.e("SoundHandler error", "setNotificationVolume method:  "+e);
        }
    	return done;
    }
	
	public static boolean setMusicVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–15.
    	if (volume < 1) {volume = 1;}
	    // For example 20 becomes 15 and -3 becomes 1 before the call.
	    if (volume >= 15) {volume = 15;}
    	try 
    	{
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    		done = true;
    	}catch(Exception e)
        {	    	
    		Log.e("SoundHandler error", "setMusicVolume method:  "+e);
        }
    	return done;
    }
	
	public static boolean setAlarmVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–7.
    	if (volume < 1) {volume = 1;}
	    if (volume >= 7) {volume = 7;}
    	try 
    	{
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
    		done = true;
    	}catch(Exception e)
        {	    	
    		Log.e("SoundHandler error", "setAlarmVolume method:  "+e);
        }
    	return done;
    }
	
	/**
	 * DTMF is the stream for dial-pad tones.
	 */
	public static boolean setDTMFVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–15.
    	if (volume < 1) {volume = 1;}
	    if (volume >= 15) {volume = 15;}
    	try 
    	{
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_DTMF, volume, 0);
    		done = true;
    	}catch(Exception e)
        {	    	
    		Log.e("SoundHandler error", "setDTMFVolume method:  "+e);
        }
    	return done;
    }
	
	public static boolean setRingVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–7, so the ringer is never set silent here.
    	if (volume < 1) {volume = 1;}
	    if (volume >= 7) {volume = 7;}
    	try 
    	{
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_RING, volume, 0);
    		done = true;
    	}catch(Exception e)
        {	    	
    		Log.e("SoundHandler error", "setRingVolume method:  "+e);
        }
    	return done;
    }
	
	public static boolean setSystemVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–7.
    	if (volume < 1) {volume = 1;}
	    if (volume >= 7) {volume = 7;}
    	try 
    	{
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
    		done = true;
    	}catch(Exception e)
        {	    	
    		Log.e("SoundHandler error", "setSystemVolume method:  "+e);
        }
    	return done;
    }
	
	public static boolean setVoiceCallVolume(Context context, int volume)
    {
    	boolean done = false;
    	// Clamped to 1–5.
    	if (volume < 1) {volume = 1;}
	    // The narrowest range of these setters: 6 or more becomes 5.
	    if (volume >= 5) {volume = 5;}
    	try 
    	{
    		getAudioManager(context).setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    		done = true;
    	}catch(Exception e)
        {	    	
    		Log.e("SoundHandler error", "setVoiceCallVolume method:  "+e);
        }
    	return done;
    }
}
