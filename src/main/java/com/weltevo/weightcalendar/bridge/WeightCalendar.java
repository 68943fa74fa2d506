package com.weltevo.weightcalendar.bridge;

import com.weltevo.weightcalendar.MainActivity;
import com.weltevo.weightcalendar.storage.WeightDatabase;
import com.weltevo.weightcalendar.storage.WeightTables;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The month that the page shows, with each entry's BMI and its category.
 */
public class WeightCalendar {
	private MainActivity activity;
	public int year, 
			month;
	// 0 for an adult; 2 to 20 rate by WeightTables
	public int age = 0;
	// the month last picked in the remove panel
	private int selectedItem = 0;

	public WeightCalendar(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * "i": the page has loaded. Shows the active month, else this one.
	 */
	public void init() {
		AppPrefs p = activity.appPrefs;
		Calendar now = Calendar.getInstance();
		year = p.activeYear > 0 ? p.activeYear : now.get(Calendar.YEAR);
		month = p.activeMonth > 0 ? p.activeMonth : now.get(Calendar.MONTH) + 1;

		activity.js("setState({cm:" + p.activeCm + ",kg:" + p.activeKg + ",male:" + p.activeMale
				+ ",aw:" + p.activeWeight + ",weight:" + JSONObject.quote(p.weight)
				+ ",height:" + JSONObject.quote(p.height) + ",y:" + p.activeYear
				+ ",m:" + p.activeMonth + ",d:" + p.activeDay + "})");
		showMonth();
	}

	public void showMonth() {
		WeightDatabase db = activity.database;
		String ym = shownMonth();
		JSONArray rows = new JSONArray();
		for (String[] entry : entries(ym)) {
			float bmi = bmi(Float.parseFloat(entry[2]));
			rows.put(new JSONArray(Arrays.asList(entry))
					.put(String.format(Locale.ENGLISH, "%.1f", bmi)).put(category(bmi)));
		}
		boolean higher = db.hasLowerPrevious;

		JSONArray extremes = new JSONArray();
		String[] periods = {ym, String.valueOf(year), ""};
		int[] types = {3, 4, 0};
		for (int i = 0; i < 3; i++) {
			extremes.put(db.queryExtreme("min", types[i], periods[i]));
			extremes.put(db.queryExtreme("max", types[i], periods[i]));
		}
		activity.js("showMonth(" + year + "," + month + "," + rows + "," + higher + "," 
				+ extremes + ")");
	}

	/** The shown month as "yyyy-MM". */
	private String shownMonth() {
		return String.format(Locale.ENGLISH, "%04d-%02d", year, month);
	}

	private ArrayList<String[]> entries(String period) {
		return activity.database.queryEntries(period, false);
	}

	/**
	 * kg / m², by the units set; 0 when the height is no number.
	 */
	float bmi(float weight) {
		AppPrefs p = activity.appPrefs;
		float height;
		try {
			height = Float.parseFloat(p.height);
		}
		catch (NumberFormatException e) {
			return 0;
		}
		float kg = p.activeKg == 0 ? weight * 0.4536f : weight;
		float m = p.activeCm == 0 ? height * 0.0254f : height / 100;
		return kg / (m * m);
	}

	/**
	 * How many of the four bounds for the age and sex the BMI reaches, -1 without a BMI.
	 */
	int category(float bmi) {
		if (bmi == 0) return -1;

		float[] bounds = WeightTables.bmiBounds;
		if (age >= 2 && age <= 20) {
			bounds = (activity.appPrefs.activeMale == 1 ? WeightTables.maleWeightTable
					: WeightTables.femaleWeightTable)[age - 2];
		}
		int category = 0;
		for (int i = 1; i <= 4; i++) {
			if (bmi >= bounds[i]) category++;
		}
		return category;
	}

	public void showPrevious() {
		if (--month < 1) {
			month = 12;
			year--;
		}
		showMonth();
	}

	public void showNext() {
		if (++month > 12) {
			month = 1;
			year++;
		}
		showMonth();
	}

	/**
	 * "dd": deletes what is stored on day n of the shown month.
	 */
	public void deleteDay(int n) {
		for (String[] entry : entries(shownMonth())) {
			if (Integer.parseInt(entry[1]) == n) {
				activity.database.deleteEntry(Integer.parseInt(entry[0]));
			}
		}
		showMonth();
	}

	public void setAge(int n) {
		age = n;
		showMonth();
	}

	/**
	 * "sr" in call: the months that hold entries, latest first.
	 */
	public void startRemove() {
		activity.js("showPeriods(" + new JSONArray(activity.database.queryPeriods("month")) + ")");
	}

	/**
	 * "sr" in call4: the entries of the month k of the list.
	 */
	public void selectListItemRemove(int k, String period) {
		selectedItem = k;
		JSONArray rows = new JSONArray();
		for (String[] entry : entries(period)) {
			rows.put(new JSONArray(Arrays.asList(entry)));
		}
		activity.js("showEntries(" + k + "," + rows + ")");
	}

	/**
	 * "dsw": deletes entry id of the month listed in the remove panel.
	 */
	public void deleteSelectedWeight(String period, int id) {
		activity.database.deleteEntry(id);
		showMonth();
		selectListItemRemove(selectedItem, period);
	}
}
