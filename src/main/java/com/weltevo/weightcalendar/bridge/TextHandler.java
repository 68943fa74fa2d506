package com.weltevo.weightcalendar.bridge;

/**
 * Reached through JsBridge.call3 with "lo"; nothing catches the exception on that path.
 */
public class TextHandler {
	
	//всегда бросает NullPointerException
	public void handle(String string) {
		throw null;
	}
}
