/*
 * Builds the helper objects, each holding this activity so they can reach one another through its
 * public fields. It then registers a JsBridge as "Android" in a JavaScript-enabled WebView and
 * loads the bundled page. Java answers the page through js. Back closes the page's dialog or menu
 * first, settings are saved on each pause, and the database is closed on destroy.
 */
package com.weltevo.weightcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.weltevo.weightcalendar.bridge.AppMenu;
import com.weltevo.weightcalendar.bridge.AppPrefs;
import com.weltevo.weightcalendar.bridge.ApplyHandler;
import com.weltevo.weightcalendar.bridge.JsBridge;
import com.weltevo.weightcalendar.bridge.SettingsPanel;
import com.weltevo.weightcalendar.bridge.TextHandler;
import com.weltevo.weightcalendar.bridge.WeightCalendar;
import com.weltevo.weightcalendar.storage.WeightDatabase;

/**
 * Creates the objects that JsBridge hands its actions to, and the WebView that shows the page.
 */
public class MainActivity extends Activity {
	public AppPrefs appPrefs;
	public WeightDatabase database;
	public WeightCalendar calendar;
	public ApplyHandler applyHandler;
	public AppMenu appMenu;
	public SettingsPanel settingsPanel;
	public TextHandler textHandler;
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appPrefs = new AppPrefs(this);
		database = new WeightDatabase(this);
		calendar = new WeightCalendar(this);
		applyHandler = new ApplyHandler(this);
		appMenu = new AppMenu(this);
		settingsPanel = new SettingsPanel(this);
		textHandler = new TextHandler();

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		setContentView(webView);
		webView.loadUrl("file:///android_asset/index.html");
	}

	/**
	 * Runs a call of the page's JavaScript, such as "showMonth(...)".
	 */
	public void js(String call) {
		// The call runs in the loaded page, so its arguments must already be JavaScript text, such
		// as the JSON that WeightCalendar builds.
		webView.loadUrl("javascript:" + call);
	}

	@Override
	public void onBackPressed() {
		// Back first closes what the page has open
		if (appMenu.dialogOpen || appMenu.menuOpen) {
			js("closeAll()");
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here keeps settings changed after the last explicit save, such as a height,
		// across a restart.
		appPrefs.savePrefs();
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}
}
