package com.melnelio.twitter;

import com.melnelio.environment.InterfaceManager;

/**
 * Text size of the statuses, read from the theme InterfaceManager has chosen: the base themes are
 * Medium, the Medium themes Large and the Large themes ExtraLarge.
 */
public class AppSettings {

	public static enum StatusSize {
		Medium,
		Large,
		ExtraLarge
	}

	private static AppSettings instance;

	public static AppSettings get() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public StatusSize getCurrentStatusSize() {
		switch (InterfaceManager.currentTheme) {
		case R.style.Theme_LightMedium:
		case R.style.Theme_BlackMedium:
			return StatusSize.Large;
		case R.style.Theme_LightLarge:
		case R.style.Theme_BlackLarge:
			return StatusSize.ExtraLarge;
		default:
			return StatusSize.Medium;
		}
	}
}
