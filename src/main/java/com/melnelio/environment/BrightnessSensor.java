/*
 * Feeds the ambient light sensor into the shared sensor value. The constructor registers this
 * object for light events at the fastest rate, and each event passes its first reading through
 * setNewValue, whose precision filter drops small changes. The manager reads the stored value on
 * its timer, and the listener stays registered until EnvironmentManager.loadSensors unregisters
 * it.
 */
package com.melnelio.environment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class BrightnessSensor extends EnvironmentSensor implements SensorEventListener{

	private SensorManager sensorManager = null;
	private Sensor brightnessSensor = null;
	
	public BrightnessSensor(Context ct, EnvironmentManager parentValue) {
		super(ct, parentValue);
		identifier = EnvironmentPersistence.__SENSOR_BRIGHTNESS;
		
        initSensorManagement();

	}


    private void initSensorManagement() {
        try {
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            brightnessSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // Registration happens once per instance, so a new BrightnessSensor made while an
            // older one is still registered leaves both listening.
            sensorManager.registerListener(this, brightnessSensor, SensorManager.SENSOR_DELAY_FASTEST);

        } catch (Exception e) {
            Log.e("Brightness sensor error","Error activating sensors. "+e);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_LIGHT) setNewValue(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
