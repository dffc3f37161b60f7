/*
 * Base class for the environment sensors. Subclasses either override readStatus to poll on demand
 * or push readings through setNewValue. update() then forwards the current value to the parent
 * manager under the sensor's identifier.
 */
package com.melnelio.environment;

import android.content.Context;

public class EnvironmentSensor {

	public Context context;
	
	public float value				= 0;
	public float precision          = 10;
	
	public EnvironmentManager parent = null;
	
	public int identifier           = 0;

	
	public EnvironmentSensor(Context ct, EnvironmentManager parentValue) {
		context = ct;
		parent = parentValue;
	}
	
	public void readStatus() {
	}
	
	public void update() {
		readStatus();
		parent.changeEnvironmentSensor(identifier,value);
	}
	
	public void setNewValue(float newValue) {
		// With precision 10: from 0, a reading of 50 is taken at once; after that 55 is ignored
		// and 60 is kept, since 60 >= 50 + 10.
		if(value == 0) {
			value = newValue;
		}
		
		// A reading within precision of the current value is taken as the same and ignored.
		if(newValue <= (value-precision) || newValue >= (value+precision)) {
			value = newValue;
		}
	}
	
	
	
    public interface EnvironmentSensorInterface {
    	void changeEnvironmentSensor(int sensorID, float value);
    }
}
