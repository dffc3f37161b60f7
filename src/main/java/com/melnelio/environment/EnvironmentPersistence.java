/*
 * Shared constants for the environment sensors. The sensor ids are what
 * EnvironmentSensor.identifier carries and what changeEnvironmentSensor switches on. The strings
 * are the keys EnvironmentRules looks up in the readings map, and the charging-mode codes are what
 * BatterySensor stores.
 */
package com.melnelio.environment;

public class EnvironmentPersistence {


    public static final int __SENSOR_NONE           = 100;
    public static final int __SENSOR_BRIGHTNESS     = 101;
    public static final int __SENSOR_BATTERY        = 102;
    public static final int __SENSOR_NOISE          = 103;


    public static final String BRIGHTNESS_SENSOR = "BrightnessSensor";
    public static final String BATTERY_SENSOR    = "BatterySensor";
    public static final String NOISE_SENSOR      = "NoiseSensor";


    public static final int __BATTERY_CHARGINGMODE_UNKNOWN          = 0;
    public static final int __BATTERY_CHARGINGMODE_USB              = 1;
    public static final int __BATTERY_CHARGINGMODE_AC               = 2;


}
