package com.zennovel.hockeyApp;

import android.app.Activity;

/**
 * Base class of the screens that are a plain platform Activity. It adds nothing of its own: the screens
 * override the lifecycle methods and call super.
 */
public class ActivityHockeyApp extends Activity {
}
