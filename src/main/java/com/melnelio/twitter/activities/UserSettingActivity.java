/*
 * Shows the settings screen built from the R.layout.settings preference resource and listens for
 * changes while it is in the foreground. The listener is registered in onResume and removed in
 * onPause, so no change callbacks arrive while paused. Each key press also prints the current
 * setting values to standard output before the default key handling runs.
 */
package com.melnelio.twitter.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;

public class UserSettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private ListPreference mStatusSizePreference;
	public static enum StatusNotification{
		Vibracion,
		Sonido,
		VibracionySonido,
		SilencioTotal
	}
	public static enum StatusTheme{
		Blanco,
		Negro
	
	}
	public static enum StatusSizeFont{
		Media,
		Grande,
		Enorme
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);
		
	}
	
	@Override
	protected void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	public void onPause() {
		// Removed before super.onPause so no callback reaches this activity once it leaves the
		// foreground.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		InterfaceManager.pauseInterface();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InterfaceManager.getSharedInstance().backActivityEvent();
		}
		// Runs for every key, not only back, and before the default handling.
		showUserSettings();
		 return super.onKeyDown(keyCode, event);
	}
	
	private void showUserSettings(){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Keys must match those in the settings resource; unset booleans print false and unset
		// strings print null.
		System.out.println("\n Fijar Tema: " + sharedPrefs.getBoolean("pref_change_theme", false));
		System.out.println("\n Tema:" + sharedPrefs.getString("pref_theme", null));
		System.out.println("\n Fijar Tamaño: " + sharedPrefs.getBoolean("pref_change_tam", false));
		System.out.println("\n Tamaño: " + sharedPrefs.getString("pref_tam_font", null));
		System.out.println("\n Modo Agitacion: " + sharedPrefs.getBoolean("prefShake", false));
		System.out.println("\n Modo TTS: " + sharedPrefs.getBoolean("prefTTS", false));
		System.out.println("\n Fijar Notificacion: " + sharedPrefs.getBoolean("pref_mode_notification", false));
		System.out.println("\n Tema:" + sharedPrefs.getString("pref_notification", null));
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		System.out.print("onSharedPreferenceChanged");

		// Looks up the preference for the changed key; the callback otherwise only logs.
		findPreference(key);
	}
}
