package com.zennovel.hockeyApp;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of the screens that are a support FragmentActivity. It adds nothing of its own: the screens
 * override the lifecycle methods and call super.
 */
public class FragmentActivityHockeyApp extends FragmentActivity {
}
