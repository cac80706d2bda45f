package com.zennovel.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zennovel.hockeyApp.ActivityHockeyApp;
import com.zennovel.preference.SharedPreference;

/**
 * The launcher: opens the walkthrough until it has been seen, HomeActivity after that.
 */
public class SplashActivity extends ActivityHockeyApp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreference aSession = new SharedPreference(this);
        Class<?> aNextScreen = aSession.isWalkThroughStatusIn() ? HomeActivity.class : WalkThroughActivity.class;
        startActivity(new Intent(this, aNextScreen));
        finish();
    }
}
