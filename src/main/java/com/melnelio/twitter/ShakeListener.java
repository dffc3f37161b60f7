/*
 * Turns raw accelerometer readings into spaced-out shake callbacks. resume registers this object
 * with the default accelerometer and pause unregisters it, so the owner pairs them with its own
 * lifecycle. onSensorChanged works out each reading's magnitude in g and calls onShake when that
 * passes the threshold and a full interval has gone by since the last shake.
 */
package com.melnelio.twitter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Detects shakes with the accelerometer: a reading above SHAKE_THRESHOLD g counts as a shake, at
 * most one every SHAKE_INTERVAL ms. It listens between resume and pause.
 */
public class ShakeListener implements SensorEventListener {

	static final float SHAKE_THRESHOLD = 2.5f;
	static final long SHAKE_INTERVAL = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	/**
	 * Starts one interval in the past so the very first strong reading counts: at uptime 0, 0 -
	 * (-1000) = 1000, which meets the >= test.
	 */
	private long lastShake = -SHAKE_INTERVAL;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void resume() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device with no accelerometer gets no registration, so it never reports a shake.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void pause() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Magnitude of the acceleration vector over standard gravity. A device at rest reads about
		// 9.81 / 9.81 = 1 g, so only readings above 2.5 x 9.81, about 24.5 m/s², pass.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.uptimeMillis();
		if (gForce > SHAKE_THRESHOLD && now - lastShake >= SHAKE_INTERVAL) {
			// lastShake moves on even with no listener set, so the interval also holds for a
			// listener set later.
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
