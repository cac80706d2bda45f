package com.zennovel.hockeyApp;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the screens that are an AppCompat activity. It adds nothing of its own: the screens
 * override the lifecycle methods and call super.
 */
public class AppCompatHockeyApp extends AppCompatActivity {
}
