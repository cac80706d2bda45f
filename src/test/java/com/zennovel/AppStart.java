package com.zennovel;

import android.app.Activity;
import android.content.Intent;

import com.zennovel.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): starts the backend replacement, launches the launcher activity as the
 * host does, and shows the screen it opens as a PNG and its visible texts.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent anIntent = AppRun.nextStarted();
        Activity aScreen = Robolectric.buildActivity(Class.forName(anIntent.getComponent().getClassName()).asSubclass(Activity.class), anIntent).setup().get();
        AppRun.settle(1500);
        File aPng = AppRun.screenshot(aScreen, new File("target/start/" + aScreen.getClass().getSimpleName() + ".png"));
        System.out.println("Screen: " + aScreen.getClass().getName());
        System.out.println("Texts: " + AppRun.texts(aScreen.getWindow().getDecorView()));
        System.out.println("Screenshot: " + aPng.getAbsolutePath());
    }
}
