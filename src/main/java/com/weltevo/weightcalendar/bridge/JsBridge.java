package com.weltevo.weightcalendar.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.weltevo.weightcalendar.MainActivity;

/**
 * Receives string-coded actions from page JavaScript. Unknown codes fall through to default and
 * are ignored.
 */
public class JsBridge {
    private MainActivity activity;

    /**
     * The context must be a MainActivity; any other Context throws ClassCastException here.
     */
    public JsBridge(Context c) {
        activity = (MainActivity) c;

    }

    /**
     * JavaScript interface methods run off the UI thread, so this one posts its work to the UI
     * thread before touching the calendar, menus or settings. n is read only by "dd" and "sag".
     */
    @JavascriptInterface
    public void call(final String str, final int n) {
        final String action = str;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                switch (action) {
                    case "al":
                        // Each target is checked for null when the posted work runs, so an action
                        // that arrives before its target exists is dropped without notice.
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
     * Unlike call and call4, this runs on the bridge thread and writes fields directly. The values
     * reach storage only when a later "sv" runs savePrefs.
     */
    @JavascriptInterface
    public void call2(String str, int n) {

        final String action2 = str;
        final int n1 = n;

        switch (action2) {
            case "do":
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
                activity.appPrefs.activeCm = n1;
                break;

            case "skg":
                activity.appPrefs.activeKg = n1;
                break;

            case "sm":
                activity.appPrefs.activeMale = n1;
                break;

             case "aw":
                activity.appPrefs.activeWeight = n1;
                break;

            case "sya":
                activity.appPrefs.activeYear = n1;
                break;

            case "sma":
                activity.appPrefs.activeMonth = n1;
                break;

            case "sda":
                activity.appPrefs.activeDay = n1;
                break;

            default:
        }// switch action2

    }


    /**
     * Runs on the bridge thread. "lo" hands the page's text to TextHandler, which logs it.
     */
    @JavascriptInterface
    public void call3(String str, String str2) {
        final String action3 = str;
        final String str3 = str2;

        switch (action3) {

            case "sw":
                activity.appPrefs.weight = str3;
                break;

            case "sh":
                activity.appPrefs.height = str3;
                break;

            case "lo":
                if (activity.textHandler != null) {
                    activity.textHandler.handle(str3);
                }
            break;

            default:
        }// switch action 3

    }


    /**
     * Posted to the UI thread like call. "sr" here runs selectListItemRemove, while "sr" in call
     * runs startRemove, so the same code means different things depending on the method the page
     * uses.
     */
    @JavascriptInterface
    public void call4(String str, String str2, int n) {

        final String action4 = str;
        final String sv = str2;
        final int k = n;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                switch (action4) {
                    case "sr":
                        if (activity.calendar != null) {
                                activity.calendar.selectListItemRemove(k, sv);
                        }
                        break;
                    case "dsw":
                        if (activity.calendar != null) {
                                activity.calendar.deleteSelectedWeight(sv, k);
                        }
                        break;
                    default:
                }
            }
        });//runOnUiThread

    }


}// class JsBridge
