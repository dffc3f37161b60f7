/*
 * Reads the battery state on demand instead of listening for it. Each update() from the manager's
 * timer calls readStatus, which fetches the last sticky battery-changed broadcast. It stores the
 * raw charge level as the reported value and sets the charging flag and plug type on this object.
 * Only value reaches the manager.
 */
package com.melnelio.environment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class BatterySensor extends EnvironmentSensor {

	public boolean isCharging = false;
	public int chargingMode = 0;


    public BatterySensor(Context context, EnvironmentManager parent) {
		super(context, parent);
		identifier = EnvironmentPersistence.__SENSOR_BATTERY;
	}

	@Override
	public void readStatus() {
		try {
			IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// With a null receiver nothing is registered; the call only returns the sticky intent,
			// so there is nothing to unregister later.
			Intent battery = context.registerReceiver(null, batIntentFilter);

			// The raw level, -1 when the extra is missing; it is not divided by EXTRA_SCALE.
			int batteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			value = batteryLevel;

			int batteryStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			isCharging = (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL);

			int chargePlug = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
			boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

			// chargingMode is only assigned while charging, so after unplugging it keeps its
			// previous value.
			if (isCharging) {
				if (usbCharge) {
					chargingMode = EnvironmentPersistence.__BATTERY_CHARGINGMODE_USB;
				}
				else if (acCharge) {
					chargingMode = EnvironmentPersistence.__BATTERY_CHARGINGMODE_AC;
				}
				else {
					chargingMode = EnvironmentPersistence.__BATTERY_CHARGINGMODE_UNKNOWN;
				}
			}

		} catch (Exception e) {
			Log.e("Battery sensor error","Error activating sensors. "+e);
		}
	}

}
