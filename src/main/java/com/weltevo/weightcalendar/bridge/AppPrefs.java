/*
 * Mirrors a fixed set of settings and counters in public fields, backed by the private
 * "data_state" SharedPreferences store. The constructor opens the store and calls loadPrefs, which
 * replaces each field with its stored value or keeps the field's initializer as the default.
 * savePrefs writes the fields back under the same keys and commits. Other code changes the fields
 * directly, so a change persists only once savePrefs runs.
 */
package com.weltevo.weightcalendar.bridge;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private String prefsName = "data_state";
	
	public long appTime = 0;
	public int appLaunches = 0;
	public int rateThreshold = 4;
	public int appAdCount = 0;
	public boolean rated = false;
	public boolean firstRun = true;
	public int language = 0;
	public long actionTime = 0;
	public String anonymousId = "";
	public int extraCount = 0;
	
	public int activeCm = 1;
	public int activeKg = 1;
	public int activeMale = 1;
	public String weight = "80";
	public String height = "180";
	public int activeYear = -1, 
			activeMonth = -1, 
			activeDay = -1;
	public int activeWeight = 1;
	
	public AppPrefs(Context context) {
		// Any exception is swallowed, so the object is still built with its initializer values;
		// prefs and editor stay null if opening the store failed.
		try {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// One editor is created here and reused by every savePrefs call.
			editor = prefs.edit();
			
			loadPrefs();
		}
		catch(Exception e) {
			
		}
		
	}
	
	/**
	 * Each read passes the field's current value as the default, so a key that was never saved
	 * leaves the field unchanged; the keys must match those written in savePrefs.
	 */
	public void loadPrefs() {
		appTime = prefs.getLong("APP_T", appTime);
		appLaunches = prefs.getInt("APP", appLaunches);
		rateThreshold = prefs.getInt("APP_RATE", rateThreshold);
		appAdCount = prefs.getInt("APP_A", appAdCount);
		rated = prefs.getBoolean("RATED", rated);
		firstRun = prefs.getBoolean("FIRST", firstRun);
		language = prefs.getInt("LNG", language);
		actionTime = prefs.getLong("AC", actionTime);
		anonymousId = prefs.getString("ANO1", anonymousId);
		
		activeCm = prefs.getInt("ACTIVE_cm", activeCm);
		activeKg = prefs.getInt("ACTIVE_kg", activeKg);
		activeMale = prefs.getInt("ACTIVE_male", activeMale);
		weight = prefs.getString("WEIGHT", weight);
		height = prefs.getString("HEIGHT", height);
		
		activeYear = prefs.getInt("ACTIVE_y", activeYear);
		activeMonth = prefs.getInt("ACTIVE_m", activeMonth);
		activeDay = prefs.getInt("ACTIVE_d", activeDay);
		activeWeight = prefs.getInt("ACTIVE_weight", activeWeight);
	}
	
	public void savePrefs() {
		try {
			editor.putLong("APP_T", appTime);
			editor.putInt("APP", appLaunches);
			editor.putInt("APP_RATE", rateThreshold);
			editor.putInt("APP_A", appAdCount);
			editor.putBoolean("RATED", rated);
			editor.putBoolean("FIRST", firstRun);
			editor.putInt("LNG", language);
			editor.putLong("AC", actionTime);
			editor.putString("ANO1", anonymousId);
			
			editor.putInt("ACTIVE_cm", activeCm);
			editor.putInt("ACTIVE_kg", activeKg);
			editor.putInt("ACTIVE_male", activeMale);
			editor.putString("WEIGHT", weight);
			editor.putString("HEIGHT", height);
			
			editor.putInt("ACTIVE_y", activeYear);
			editor.putInt("ACTIVE_m", activeMonth);
			editor.putInt("ACTIVE_d", activeDay);
			editor.putInt("ACTIVE_weight", activeWeight);
			
			// commit writes synchronously on the calling thread; its success result is not
			// checked, and any exception from the block is swallowed.
			editor.commit();
		}
		catch (Exception e) {
			
		}
	}

}
