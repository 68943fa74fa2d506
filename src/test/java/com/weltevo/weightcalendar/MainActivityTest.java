/*
 * Builds MainActivity under Robolectric, takes the JsBridge it registered as "Android" and drives
 * it with the page's short action codes. Results are read from the last javascript: URL, parsed as
 * a JSON argument list, and from the database, the "data_state" preferences, toasts, started
 * intents and the log. start runs before each test, so every test begins with a new activity.
 */
package com.weltevo.weightcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltevo.weightcalendar.bridge.JsBridge;
import com.weltevo.weightcalendar.storage.WeightDatabase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Drives MainActivity through the bridge object that it registers, as the page's JavaScript does,
 * and reads what reaches the page, the database and the saved settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private JsBridge page;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		page = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
	}

	/** The arguments of the last call that Java made of the page's function. */
	private JSONArray lastCall(String function) throws Exception {
		String url = shadowOf(activity.webView).getLastLoadedUrl();
		String head = "javascript:" + function + "(";
		// Only the last URL counts, so the check fails when another function was called after the
		// expected one. The text between the opening bracket and the final one is wrapped in
		// brackets, so "javascript:showEntries(1,[])" parses as [1,[]].
		assertTrue(url, url.startsWith(head));
		return new JSONArray("[" + url.substring(head.length(), url.length() - 1) + "]");
	}

	/** The day dialog: the active day and weight, then Apply. */
	private void record(int year, int month, int day, String weight) {
		// The active day and weight must be set before "a", because apply reads them from AppPrefs
		// when it runs.
		page.call2("sya", year);
		page.call2("sma", month);
		page.call2("sda", day);
		page.call3("sw", weight);
		page.call("sv", 0);
		page.call("a", 0);
	}

	private JSONArray rows() throws Exception {
		// Index 2 of showMonth holds the rows; each row is the entry's fields followed by the BMI
		// text and the category.
		return lastCall("showMonth").getJSONArray(2);
	}

	@Test
	public void startsWithBridgeAndPage() {
		assertTrue(page != null);
		assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void recordsOneRoundedEntryADay() throws Exception {
		// 80.6 rounds to 81; a second record on the same date leaves one row holding 79, the
		// rounded 79.4.
		record(2025, 3, 7, "80.6");
		assertEquals("81", activity.database.queryEntries("2025-03-07", true).get(0)[2]);
		record(2025, 3, 7, "79.4");
		assertEquals(1, activity.database.queryEntries("2025-03-07", true).size());
		assertEquals("79", activity.database.queryEntries("2025-03-07", true).get(0)[2]);

		// "abc" fails to parse, so the error toast appears and nothing is stored for that day.
		record(2025, 3, 8, "abc");
		assertEquals(activity.getString(R.string.weight_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.database.queryEntries("2025-03-08", true).size());
	}

	@Test
	public void todaysWeightShowsItsMonth() throws Exception {
		page.call("i", 0);
		page.call2("sya", 2024);
		page.call2("sma", 2);
		page.call2("sda", 29);
		page.call3("sw", "70");
		// "al" moves the calendar to the active month before applying, so February 2024 is shown
		// whatever "i" showed.
		page.call("al", 0);
		JSONArray args = lastCall("showMonth");
		assertEquals(2024, args.getInt(0));
		assertEquals(2, args.getInt(1));
		assertEquals("29", args.getJSONArray(2).getJSONArray(0).getString(1));
	}

	@Test
	public void monthViewWithBmiTrendAndExtremes() throws Exception {
		record(2025, 12, 30, "70");
		record(2026, 1, 5, "81");
		record(2026, 1, 20, "90");
		page.call("i", 0);
		JSONArray args = lastCall("showMonth");
		assertEquals(2026, args.getInt(0));
		assertEquals(1, args.getInt(1));
		JSONArray day = args.getJSONArray(2).getJSONArray(0);
		assertEquals("05", day.getString(1));
		assertEquals("81", day.getString(2));
		assertEquals("25.0", day.getString(3));
		assertEquals(2, day.getInt(4));
		// The trend flag is true with 70 recorded before January's 81, and false for December,
		// which has nothing before it.
		assertTrue(args.getBoolean(3));
		// Pairs of min then max for the month, the year and all time: January's 81 and 90 twice,
		// then December's 70 and January's 90.
		assertEquals("[\"2026-01-05,81\",\"2026-01-20,90\",\"2026-01-05,81\",\"2026-01-20,90\","
				+ "\"2025-12-30,70\",\"2026-01-20,90\"]", args.getJSONArray(4).toString());

		// "hp" wraps from January to December of the year before; two "hn" steps reach February.
		page.call("hp", 0);
		args = lastCall("showMonth");
		assertEquals(2025, args.getInt(0));
		assertEquals(12, args.getInt(1));
		assertFalse(args.getBoolean(3));
		page.call("hn", 0);
		page.call("hn", 0);
		assertEquals(2, lastCall("showMonth").getInt(1));
	}

	@Test
	public void deletesADay() throws Exception {
		record(2026, 1, 5, "81");
		record(2026, 1, 6, "82");
		page.call("i", 0);
		// Day numbers compare as integers, so 5 matches the stored "05" of the shown month,
		// January 2026.
		page.call("dd", 5);
		assertEquals(1, rows().length());
		assertEquals("06", rows().getJSONArray(0).getString(1));
	}

	@Test
	public void removesEntriesByMonth() throws Exception {
		record(2025, 11, 2, "74");
		record(2025, 12, 3, "75");
		page.call("sr", 0);
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Latest first, led by the current month in UTC although nothing is recorded in it.
		assertEquals("[\"" + utc.format(new Date()) + "\",\"2025-12\",\"2025-11\"]",
				lastCall("showPeriods").getJSONArray(0).toString());

		page.call4("sr", "2025-12", 1);
		JSONArray args = lastCall("showEntries");
		assertEquals(1, args.getInt(0));
		assertEquals("75", args.getJSONArray(1).getJSONArray(0).getString(2));

		// Deleting by the row's id redraws the month, then lists the same index again, now empty;
		// November keeps its entry.
		page.call4("dsw", "2025-12", args.getJSONArray(1).getJSONArray(0).getInt(0));
		args = lastCall("showEntries");
		assertEquals(1, args.getInt(0));
		assertEquals(0, args.getJSONArray(1).length());
		assertEquals(1, activity.database.queryEntries("2025-11", false).size());
	}

	/** With a height of 1 m the BMI is the weight. */
	@Test
	public void categoryByAgeSexAndBounds() throws Exception {
		page.call3("sh", "100");
		record(2026, 1, 1, "23");
		record(2026, 1, 2, "25");
		page.call("i", 0);
		assertEquals(1, rows().getJSONArray(0).getInt(4));
		assertEquals(2, rows().getJSONArray(1).getInt(4));

		// Age 14 takes its bounds from the table row for that age and the active sex, under which
		// 23 reaches two bounds.
		page.call("sag", 14);
		assertEquals(2, rows().getJSONArray(0).getInt(4));
		// The sex change shows at the redraw that "cs" triggers after saving.
		page.call2("sm", 0);
		page.call("cs", 0);
		assertEquals(1, rows().getJSONArray(0).getInt(4));
		assertEquals(2, rows().getJSONArray(1).getInt(4));
	}

	@Test
	public void bmiInPoundsAndInchesOrWithoutHeight() throws Exception {
		page.call2("skg", 0);
		page.call2("scm", 0);
		page.call3("sh", "70");
		// 176 lb × 0.4536 = 79.83 kg and 70 in × 0.0254 = 1.778 m, so the BMI is 79.83 / 3.161 =
		// 25.25, shown as "25.3".
		record(2026, 1, 1, "176");
		page.call("i", 0);
		assertEquals("25.3", rows().getJSONArray(0).getString(3));
		assertEquals(2, rows().getJSONArray(0).getInt(4));

		// A height that is no number makes bmi return 0, shown as "0.0" with category -1.
		page.call3("sh", "tall");
		page.call("cs", 0);
		assertEquals("0.0", rows().getJSONArray(0).getString(3));
		assertEquals(-1, rows().getJSONArray(0).getInt(4));
	}

	@Test
	public void settingsAreSavedAndRestored() throws Exception {
		page.call2("scm", 0);
		page.call2("aw", 0);
		page.call2("sya", 2024);
		page.call2("sma", 6);
		page.call("sv", 0);
		assertEquals(0, activity.getSharedPreferences("data_state", 0).getInt("ACTIVE_cm", 1));
		// The height is set after the explicit save, so it survives through the save in onPause
		// during pause().
		page.call3("sh", "65");
		controller.pause().stop().destroy();

		start();
		assertEquals(0, activity.appPrefs.activeCm);
		assertEquals(0, activity.appPrefs.activeWeight);
		assertEquals("65", activity.appPrefs.height);
		page.call("i", 0);
		assertEquals(2024, lastCall("showMonth").getInt(0));
		assertEquals(6, lastCall("showMonth").getInt(1));
	}

	@Test
	public void menuOpensStoreAndPrivacy() throws Exception {
		page.call("ra", 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.weltevo.weightcalendar", intent.getDataString());
		assertTrue(activity.getSharedPreferences("data_state", 0).getBoolean("RATED", false));

		page.call("ma", 0);
		assertEquals("market://search?q=pub:weltevo",
				shadowOf(activity).getNextStartedActivity().getDataString());
		page.call("pp", 0);
		assertEquals("file:///android_asset/privacy.html",
				shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void backClosesDialogOrMenuFirst() throws Exception {
		// The page's reports set the flags: Back sends closeAll while a dialog or the menu is
		// open, and finishes the activity once both are closed.
		page.call2("do", 0);
		activity.onBackPressed();
		lastCall("closeAll");
		page.call2("dc", 0);
		page.call2("mo", 0);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		page.call2("mc", 0);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageTextReachesTheLog() {
		page.call3("lo", "Uncaught ReferenceError");
		assertEquals("Uncaught ReferenceError", ShadowLog.getLogsForTag("TextHandler").get(0).msg);
	}

	@Test
	public void extremesAndTrendRules() {
		WeightDatabase db = activity.database;
		db.saveWeight("2025-05-01", 70);
		db.saveWeight("2025-06-01", 70);
		db.saveWeight("2025-06-02", 90);
		db.saveWeight("2026-01-01", 60);
		db.saveWeight("2026-01-02", 60);
		// Among equal weights the later date wins: 2026-01-02 for the two 60s, 2025-06-01 for the
		// two 70s; an empty month gives "".
		assertEquals("2026-01-02,60", db.queryExtreme("min", 0, ""));
		assertEquals("2025-06-01,70", db.queryExtreme("min", 4, "2025"));
		assertEquals("2025-06-02,90", db.queryExtreme("max", 3, "2025-06"));
		assertEquals("", db.queryExtreme("max", 3, "2025-07"));

		// queryEntries sets hasLowerPrevious: false for June after 70 and January after 90, true
		// for February's 61 after 60, false for empty March.
		db.queryEntries("2025-06", false);
		assertFalse(db.hasLowerPrevious);
		db.queryEntries("2026-01", false);
		assertFalse(db.hasLowerPrevious);
		db.saveWeight("2026-02-01", 61);
		db.queryEntries("2026-02", false);
		assertTrue(db.hasLowerPrevious);
		db.queryEntries("2026-03", false);
		assertFalse(db.hasLowerPrevious);
	}
}
