/*
 * Receives string-coded commands from page JavaScript through four @JavascriptInterface methods
 * and dispatches them to components of the MainActivity it was built with. call and call4 post
 * their work to the UI thread with runOnUiThread. call2 and call3 run directly on the thread that
 * delivers the JavaScript call; apart from "lo", they only assign fields on the activity's appMenu
 * and appPrefs. Values set that way stay in memory until the page sends "sv" through call, which
 * runs AppPrefs.savePrefs. An unknown action string does nothing in any of the four methods.
 */
package com.weltevo.weightcalendar.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.weltevo.weightcalendar.MainActivity;

public class JsBridge {
    private MainActivity activity;

    public JsBridge(Context c) {
        // The cast requires the Context to be a MainActivity; any other Context throws
        // ClassCastException here.
        activity = (MainActivity) c;

    }

    @JavascriptInterface
    public void call(final String action, final int n) {
        // The switch runs later on the UI thread, so call returns before the action happens;
        // action and n are final so the Runnable can capture them.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                switch (action) {
                    case "al":
                        // Each branch checks its target for null, so a command arriving before
                        // that component is set is dropped without error.
                        if (activity.applyHandler != null) {
                            activity.applyHandler.applyLinked();
                        }
                        break;
                    case "a":
                        if (activity.applyHandler != null) {
                            activity.applyHandler.apply();
                        }

                        break;

                    case "i":
                         if (activity.calendar != null) {
                            activity.calendar.init();
                         }
                        break;

                    case "dd":
                       if (activity.calendar != null) {
                                // n is the only number the page can pass here; "dd" hands it to
                                // deleteDay and "sag" hands it to setAge.
                                activity.calendar.deleteDay(n);
                       }
                        break;

                    case "hp":
                        if (activity.calendar != null) {
                                activity.calendar.showPrevious();
                        }
                           break;

                    case "hn":
                        if (activity.calendar != null) {
                                activity.calendar.showNext();
                        }
                        break;

                    case "sr":
                       if (activity.calendar != null) {
                                activity.calendar.startRemove();
                        }
                        break;

                        case "sag":
                            if (activity.calendar != null) {
                                activity.calendar.setAge(n);
                           }
                        break;

                        case "sv":
                            if (activity.appPrefs != null) {
                                // Persists every value that call2 and call3 stored in AppPrefs;
                                // until this runs those changes live only in memory.
                                activity.appPrefs.savePrefs();
                            }
                        break;

                        case "ra":
                            if (activity.appMenu != null) {
                                activity.appMenu.openRateApp();
                            }
                        break;
                        case "ma":
                            if (activity.appMenu != null) {
                                activity.appMenu.openMoreApps();
                            }
                        break;
                        case "pp":
                            if (activity.appMenu != null) {
                                activity.appMenu.openPrivacyPolicy();
                            }
                        break;

                        case "cs":
                        if (activity.settingsPanel != null) {
                            activity.settingsPanel.closeSettings();
                        }
                        break;

                        default:
                }// switch action
            }
        }); // runOnUiThread;

    }


    /**
     * Runs on the calling bridge thread with no null checks, so appMenu and appPrefs must be set
     * before the page calls it, or a NullPointerException is thrown here.
     */
    @JavascriptInterface
    public void call2(String action, int n) {

        switch (action) {
            case "do":
                // dialogOpen and menuOpen only record what the page reports; nothing else changes
                // here.
                activity.appMenu.dialogOpen = true;
                break;
            case "dc":
                activity.appMenu.dialogOpen = false;
                break;
            case "mo":
                activity.appMenu.menuOpen = true;
                break;
            case "mc":
                activity.appMenu.menuOpen = false;
                break;

            case "scm":
                // Values are stored exactly as sent, with no range check.
                activity.appPrefs.activeCm = n;
                break;

            case "skg":
                activity.appPrefs.activeKg = n;
                break;

            case "sm":
                activity.appPrefs.activeMale = n;
                break;

             case "aw":
                activity.appPrefs.activeWeight = n;
                break;

            case "sya":
                activity.appPrefs.activeYear = n;
                break;

            case "sma":
                activity.appPrefs.activeMonth = n;
                break;

            case "sda":
                activity.appPrefs.activeDay = n;
                break;

            default:
        }// switch action

    }


    /**
     * Runs on the bridge thread. "lo" hands the page's text to TextHandler, which logs it.
     */
    @JavascriptInterface
    public void call3(String action, String value) {

        switch (action) {

            case "sw":
                // weight and height keep the page's text verbatim as strings, likewise unsaved
                // until "sv".
                activity.appPrefs.weight = value;
                break;

            case "sh":
                activity.appPrefs.height = value;
                break;

            case "lo":
                if (activity.textHandler != null) {
                    activity.textHandler.handle(value);
                }
            break;

            default:
        }// switch action

    }


    /**
     * Same UI-thread hand-off as call, but with a period string; the two calendar methods take n
     * and period in opposite argument order.
     */
    @JavascriptInterface
    public void call4(final String action, final String period, final int n) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                switch (action) {
                    // This "sr" is separate from the "sr" in call: here it reaches
                    // selectListItemRemove rather than startRemove.
                    case "sr":
                        if (activity.calendar != null) {
                                activity.calendar.selectListItemRemove(n, period);
                        }
                        break;
                    case "dsw":
                        if (activity.calendar != null) {
                                activity.calendar.deleteSelectedWeight(period, n);
                        }
                        break;
                    default:
                }
            }
        });//runOnUiThread

    }


}// class JsBridge
