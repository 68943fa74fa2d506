package com.weltevo.weightcalendar.bridge;

import android.util.Log;

/**
 * Reached through JsBridge.call3 with "lo": writes the page's text to the log.
 */
public class TextHandler {
	
	public void handle(String text) {
		Log.i("TextHandler", text);
	}
}
