/*
 * Runs the environment loop as a single shared instance. Construction loads the brightness,
 * battery and noise sensors and schedules a repeating handler task. Every timeToUpdate
 * milliseconds, unless paused, the task makes each sensor report its value through
 * changeEnvironmentSensor into environmentalData. It then hands that map and the user preferences
 * to EnvironmentRules, which applies the results through InterfaceManager. The pause flag is
 * static, so every instance shares it.
 */
package com.melnelio.environment;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

public class EnvironmentManager implements EnvironmentSensor.EnvironmentSensorInterface {

    private static EnvironmentManager instance = null;

    /**
     * Bound to the Looper of the thread that creates the manager, so all sensor reads and rule
     * work run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Delay between ticks in milliseconds; a new value takes effect when the running tick
     * reschedules itself.
     */
    public int timeToUpdate = 2000;
    private static boolean pause;

    private Runnable timerEvent = new Runnable() {
        @Override
        public void run() {
            if(pause == false) {
                updateSensors();
                executeRules();
            }

            // Clearing any pending copy first keeps exactly one tick chain alive, even if
            // initTimer has also posted this task.
            mHandler.removeCallbacks(timerEvent);
            mHandler.postDelayed(this, timeToUpdate);
        }
    };




    private Context ct = null;

    private HashMap<String, Float> environmentalData = new HashMap<String, Float>();

    private BrightnessSensor brightness = null;
    private BatterySensor battery = null;
    private NoiseSensor noise = null;



    private EnvironmentRules rules = null;


    private EnvironmentManager(Context context) {
        ct = context;
        InterfaceManager.getSharedInstance(context);
        rules = new EnvironmentRules(context);



        loadSensors();
        initTimer();
        pause = false;
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static EnvironmentManager getSharedInstance(Context context) {
        if(instance == null) {
            instance = new EnvironmentManager(context);
        }



        return instance;
    }


    private void initTimer() {
        mHandler.removeCallbacks(timerEvent);
        mHandler.postDelayed(timerEvent, timeToUpdate);
    }


    public void loadSensors() {

        // Sensors loaded earlier stop listening before they are replaced.
        if (brightness != null) {
            ((SensorManager) ct.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(brightness);
            noise.pauseSensor();
        }
        brightness = new BrightnessSensor(ct, this);
        battery = new BatterySensor(ct, this);
        noise = new NoiseSensor(ct, this);

    }

    /**
     * Each sensor writes its own key, so the order of these calls does not change the map.
     */
    public void updateSensors() {
        brightness.update();
        battery.update();
        noise.update();
    }


    @Override
    public void changeEnvironmentSensor(int sensorID, float value) {

        // The sensor's identifier picks the map key; ids outside these four cases are dropped
        // without a log.
        switch (sensorID) {
            case EnvironmentPersistence.__SENSOR_NONE:
                Log.i("EnvironmentManager", "Sensor NONE: ");
                break;
            case EnvironmentPersistence.__SENSOR_BRIGHTNESS:
                environmentalData.put(EnvironmentPersistence.BRIGHTNESS_SENSOR, value);
                break;
            case EnvironmentPersistence.__SENSOR_BATTERY:
                environmentalData.put(EnvironmentPersistence.BATTERY_SENSOR, value);
                break;
            case EnvironmentPersistence.__SENSOR_NOISE:
                environmentalData.put(EnvironmentPersistence.NOISE_SENSOR, value);
                break;

        }

    }

    /**
     * The three calls must stay in this order, because the first two fill the reading and
     * preference fields that executeRules reads.
     */
    private void executeRules() {
        if(rules != null) {
            rules.manageEnvironmentData(environmentalData);
            rules.manageUserPrefsData();
            rules.executeRules();
        }
    }

    public void setPause(boolean value) {
        pause = value;
    }

    public boolean getPause() {
        return pause;
    }

}
