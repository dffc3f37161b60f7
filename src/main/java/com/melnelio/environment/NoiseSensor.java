/*
 * Measures ambient noise through the microphone as a sound level in decibels. Constructing the
 * sensor sets listening and launches an Ear task: its onPreExecute starts a MediaRecorder, its
 * background loop samples the peak amplitude every 200 ms while listening holds, and its
 * onPostExecute stops and releases the recorder once pauseSensor clears the flag. readStatus turns
 * the recorder's current peak amplitude into the float value.
 */
package com.melnelio.environment;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * Listening starts as soon as the sensor is constructed.
 */
public class NoiseSensor extends EnvironmentSensor{

	private boolean listening;

	private MediaRecorder mRecorder = null;

	private Double internalValue;

	public NoiseSensor(Context context, EnvironmentManager parent){
		super(context, parent);
		identifier = EnvironmentPersistence.__SENSOR_NOISE;
		initSensorManagement();
	}

	public void pauseSensor(){
		listening = false;
	}

	/**
	 * A pause ends the listening loop and releases the recorder, so a new one is started.
	 */
	public void resumeSensor(){
		if (!listening) {
			initSensorManagement();
		}
	}

	/**
	 * Amplitude is divided by 32768, the 16-bit peak, so 32768 gives 0 dB and 3276.8 gives -20 dB;
	 * an amplitude of zero, as when no recorder exists, gives negative infinity.
	 */
	@Override
	public void readStatus(){
		// Compute the Sound pressure level (SPL) in dB
		internalValue = 20 * Math.log10(getAmplitude()/32768.0);
		value = internalValue.floatValue();
	}

	public class Ear extends AsyncTask<Void, Double, Void> {
	    @Override protected void onPreExecute() {
	                	start();
	                }
	    @Override protected Void doInBackground(Void... params) 
	                {
	                    while (listening) {
	                        SystemClock.sleep(200); // in milliseconds
	                        // Compute the Sound pressure level (SPL) in dB
	                        internalValue = 20 * Math.log10(getAmplitude()/32768.0);
	                    }
	                    return null;
	                }
	    @Override protected void onPostExecute(Void v) 
	                { 
	                     stop();
	                }
	}

	private void initSensorManagement(){
		try{
			listening = true;
			new Ear().execute();
		}catch (Exception e){
			Log.e("Noise sensor error", "Error activating sensors. "+e);
		}
	}

	public void start() {
	    // Only one recorder exists at a time, so a second start while one runs does nothing.
	    if (mRecorder == null) {
	        mRecorder = new MediaRecorder();
	        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	        // The recorder needs an output file; writing to /dev/null discards the audio so that
	        // only getMaxAmplitude is used.
	        mRecorder.setOutputFile("/dev/null"); 
	        try {
	        	mRecorder.prepare();
	        } catch (IllegalStateException e) {
	        	Log.e("Noise sensor error","IllegalStateException: "+e);
	        } catch (IOException e) {
	            Log.e("Noise sensor error","IOException: "+e);
	        }
	        mRecorder.start();
	    }
	}

	public void stop() {
	    if (mRecorder != null) {
	        mRecorder.stop();        
	        mRecorder.release();
	        mRecorder = null;
	    }
	}

	public double getAmplitude() {
		if (mRecorder != null)
            return  (mRecorder.getMaxAmplitude());
		else
        	return 0;

	}
}
