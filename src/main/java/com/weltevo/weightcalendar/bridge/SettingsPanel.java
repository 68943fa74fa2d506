package com.weltevo.weightcalendar.bridge;

import com.weltevo.weightcalendar.MainActivity;

/**
 * The page's settings panel; the settings themselves arrive through call2 and call3.
 */
public class SettingsPanel {
	private MainActivity activity;

	public SettingsPanel(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * "cs": keeps the settings and redraws the month with them.
	 */
	public void closeSettings() {
		activity.appPrefs.savePrefs();
		activity.calendar.showMonth();
	}
}
