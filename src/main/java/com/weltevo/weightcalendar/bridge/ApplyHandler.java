package com.weltevo.weightcalendar.bridge;

import android.widget.Toast;

import com.weltevo.weightcalendar.MainActivity;
import com.weltevo.weightcalendar.R;

import java.util.Locale;

/**
 * Records the weight that the page set on the active day that it set.
 */
public class ApplyHandler {
	private MainActivity activity;

	public ApplyHandler(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * "a": the weight is stored rounded to a whole number; one that is no number stores nothing.
	 */
	public void apply() {
		AppPrefs prefs = activity.appPrefs;
		try {
			int weight = Math.round(Float.parseFloat(prefs.weight));
			String date = String.format(Locale.ENGLISH, "%04d-%02d-%02d", 
					prefs.activeYear, prefs.activeMonth, prefs.activeDay);
			activity.database.saveWeight(date, weight);
		}
		catch (NumberFormatException e) {
			Toast.makeText(activity, R.string.weight_error, Toast.LENGTH_SHORT).show();
		}
		activity.calendar.showMonth();
	}

	/**
	 * "al": as apply, with the calendar moved to the active day's month.
	 */
	public void applyLinked() {
		activity.calendar.year = activity.appPrefs.activeYear;
		activity.calendar.month = activity.appPrefs.activeMonth;
		apply();
	}
}
