package com.weltevo.weightcalendar.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.weltevo.weightcalendar.MainActivity;

/**
 * The page's menu. dialogOpen and menuOpen are set by the page through call2.
 */
public class AppMenu {
	private MainActivity activity;
	public boolean dialogOpen = false, 
			menuOpen = false;

	public AppMenu(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the store, when there is one; a device without it shows nothing.
	 */
	private void view(String uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
		catch (ActivityNotFoundException e) {
			
		}
	}

	public void openRateApp() {
		view("market://details?id=" + activity.getPackageName());
		activity.appPrefs.rated = true;
		activity.appPrefs.savePrefs();
	}

	public void openMoreApps() {
		view("market://search?q=pub:weltevo");
	}

	public void openPrivacyPolicy() {
		activity.webView.loadUrl("file:///android_asset/privacy.html");
	}
}
