/*
 * Robolectric tests of the adaptive interface, each driving the app through App: a fresh launch,
 * sensor events pushed to the shadow sensor manager, and the main looper advanced so the 2-second
 * environment tick runs. Assertions read InterfaceManager's static state and, by reflection,
 * EnvironmentManager's private readings map and battery object. Order matters: the light sensor is
 * added and settings written before or between launches as each case needs, and App.follow runs
 * after each change so a screen restarted for a new theme becomes the current one.
 */
package com.melnelio.twitter;

import static com.melnelio.twitter.TimelineTest.as;
import static com.melnelio.twitter.TimelineTest.post;
import static com.melnelio.twitter.TimelineTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import com.melnelio.environment.EnvironmentManager;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.settingHandler.ScreenHandler;
import com.melnelio.settingHandler.SoundHandler;
import com.melnelio.twitter.activities.TimelineActivity;
import com.melnelio.twitter.activities.TweetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The adaptive interface: light, noise and battery readings and the settings choose theme,
 * brightness, narration and notification mode; the settingHandler helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

	static SensorManager sensors() {
		return (SensorManager) App.context().getSystemService(Context.SENSOR_SERVICE);
	}

	/** A light sensor on the device, before the start registers with it. */
	static void lightSensor() {
		// Added to the shadow sensor manager so getDefaultSensor(TYPE_LIGHT) finds it at launch.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
	}

	/** The same light for ten seconds, the span the rules average over. */
	static void light(float lux) {
		// Five readings 2000 ms apart give 5 x 2 s = 10 s, each advance letting one environment
		// tick run.
		for (int i = 0; i < 5; i++) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors().getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[] { lux }).build());
			App.advance(2000);
		}
	}

	static void settings(String theme, String size, String notification) {
		// A null value turns that override off: its flag is written false and putString with null
		// removes the key.
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit()
				.putBoolean("pref_change_theme", theme != null).putString("pref_theme", theme)
				.putBoolean("pref_change_tam", size != null).putString("pref_tam_font", size)
				.putBoolean("pref_mode_notification", notification != null).putString("pref_notification", notification).commit();
	}

	static Object field(Object target, String name) throws Exception {
		// getDeclaredField looks only at the target's own class, so the field must be declared
		// there and not in a superclass.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	@Test
	public void lightChoosesThemeBrightnessAndNarrationOnTheShowingScreen() throws Exception {
		lightSensor();
		App.signedInAs("en_amy");
		Activity screen = App.launch();
		light(10);
		// follow brings up the screen restarted for the new theme, so later checks read its
		// window.
		screen = App.follow();
		assertEquals(R.style.Theme_BlackMedium, InterfaceManager.currentTheme);
		// One bright reading among four dim ones averages (4 x 10 + 300) / 5 = 68: still dim.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors().getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[] { 300 }).build());
		App.advance(2000);
		assertEquals(R.style.Theme_BlackMedium, InterfaceManager.currentTheme);
		// Five equal readings make the average exactly 150, pushing out the earlier dim values.
		light(150);
		screen = App.follow();
		assertEquals(R.style.Theme_Light, InterfaceManager.currentTheme);
		assertEquals(0.7f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		light(300);
		screen = App.follow();
		assertEquals(R.style.Theme_LightLarge, InterfaceManager.currentTheme);
		assertEquals(InterfaceManager.NarrationModeNames.NarrationMode_TTS, InterfaceManager.currentNarrationMode);
		assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		// Dim again, narration ends and its speech engine is released.
		light(10);
		// The last TextToSpeech instance is the engine narration created at 300 lux.
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	public void changedThemeRestartsWithTheSameExtrasButNotWhilePaused() throws Exception {
		lightSensor();
		as("en_bo").updateStatus("a tweet");
		App.signedInAs("en_cy");
		TimelineActivity timeline = App.launch();
		ListView list = timeline.findViewById(R.id.listTimeline);
		// Row 0 is the only tweet the stub holds, the one en_bo posted before sign-in.
		list.performItemClick(row(timeline, 0), 0, list.getItemIdAtPosition(0));
		TweetDetailActivity detail = App.follow();
		light(10);
		TweetDetailActivity restarted = App.follow();
		// A theme change recreates the screen: a new instance that gets the same tweetId extra.
		assertNotSame(detail, restarted);
		assertEquals(detail.getIntent().getStringExtra("tweetId"), restarted.getIntent().getStringExtra("tweetId"));

		// While paused, the change to 300 lux must leave the theme as it was, and resuming must
		// not restart the screen.
		App.current.pause();
		light(300);
		assertEquals(R.style.Theme_BlackMedium, InterfaceManager.currentTheme);
		App.current.resume();
		assertSame(restarted, App.follow());

		// Back to the timeline: it is refreshed in the current theme.
		Activity back = App.back();
		assertTrue(timeline.isFinishing());
		assertEquals(TimelineActivity.class, back.getClass());
		assertNotSame(timeline, back);
	}

	@Test
	public void settingsOverrideTheSensors() throws Exception {
		lightSensor();
		App.signedInAs("en_dee");
		App.launch();
		// With all three overrides on, light(300) must leave what the settings chose.
		settings("Negro", "Enorme", "SilencioTotal");
		light(300);
		assertEquals(R.style.Theme_BlackLarge, InterfaceManager.currentTheme);
		assertArrayEquals(new boolean[] { false, false }, InterfaceManager.currentComprobarNotificaciones);
		// Size is null here, so its override is off and the size follows the light: 10 lux
		// combined with Blanco gives LightMedium.
		settings("Blanco", null, "VibracionySonido");
		light(10);
		assertEquals(R.style.Theme_LightMedium, InterfaceManager.currentTheme);
		assertArrayEquals(new boolean[] { true, true }, InterfaceManager.currentComprobarNotificaciones);
		settings(null, "Media", "Vibracion");
		light(300);
		// The size override Media with 300 lux gives the base light theme, where light alone gave
		// LightLarge.
		assertEquals(R.style.Theme_Light, InterfaceManager.currentTheme);
		assertArrayEquals(new boolean[] { true, false }, InterfaceManager.currentComprobarNotificaciones);
	}

	@Test
	public void noiseAndBatteryReadingsReachTheRules() throws Exception {
		// A sticky broadcast stays with the context, so a battery receiver registered during
		// launch still receives it.
		App.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		App.signedInAs("en_eli");
		App.launch();
		// One 2000 ms advance runs one environment tick, which stores the readings.
		App.advance(2000);
		EnvironmentManager manager = EnvironmentManager.getSharedInstance(App.context());
		// environmentalData maps each sensor's name to its last reading as a Float; 42 is the
		// EXTRA_LEVEL sent above.
		Map<?, ?> readings = (Map<?, ?>) field(manager, "environmentalData");
		assertEquals(42f, readings.get("BatterySensor"));
		// Charging over USB is read as chargingMode 1.
		assertEquals(1, field(field(manager, "battery"), "chargingMode"));
		// A silent microphone reads far below -15 dB: vibration only.
		assertTrue((Float) readings.get("NoiseSensor") < -15);
		assertArrayEquals(new boolean[] { true, false }, InterfaceManager.currentComprobarNotificaciones);
	}

	@Test
	public void notificationModeSignalsFetchesAndPosts() throws Exception {
		App.signedInAs("en_fay");
		// Written before launch so the first tick already picks vibration.
		settings(null, null, "Vibracion");
		TimelineActivity timeline = App.launch();
		App.advance(2000);
		timeline = App.follow();
		Vibrator vibrator = (Vibrator) App.context().getSystemService(Context.VIBRATOR_SERVICE);
		// reset clears any earlier vibration, so only the post's signal is checked.
		shadowOf(vibrator).reset();
		post(timeline, "signalled");
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		// Sound alone: the default notification sound, no vibration.
		settings(null, null, "Sonido");
		// A tick must pass for the new setting to apply, and follow picks up the screen if it was
		// restarted.
		App.advance(2000);
		timeline = App.follow();
		shadowOf(vibrator).reset();
		post(timeline, "sounded");
		assertTrue(!shadowOf(vibrator).isVibrating());
	}

	@Test
	public void settingHandlersWriteClampedSettingsAndVolumes() throws Exception {
		Context context = App.context();
		// 300 lies above the 0-255 range and is stored as 255; the -5 ms screen-off time below is
		// stored as 0.
		ScreenHandler.setScreenBrightness(context, 300);
		assertEquals(255, Settings.System.getInt(context.getContentResolver(), "screen_brightness"));
		ScreenHandler.setScreenOffTime(context, -5);
		assertEquals(0, Settings.System.getLong(context.getContentResolver(), "screen_off_timeout"));
		ScreenHandler.setAutomaticBrightnessMode(context, true);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode"));
		ScreenHandler.setAutoOrientationEnabled(context, true);
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation"));
		// Volumes are clamped to each stream's range: 20 down to the music maximum of 15, and 0 up
		// to 1 for ring.
		assertTrue(SoundHandler.setMusicVolume(context, 20));
		assertTrue(SoundHandler.setRingVolume(context, 0));
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
