package com.lanrofen.host;

import com.lanrofen.tv.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command runs this: it starts the app inside Robolectric (Application, then
 * LaunchActivity with its permissions granted) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        LaunchActivity activity = AppHost.launch();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.screen(activity));
    }
}
