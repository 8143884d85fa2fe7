package com.lanrofen.host;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.WearableListenerService;
import com.lanrofen.tv.R;
import com.lanrofen.tv.guide.service.GuideDataService;
import com.lanrofen.tv.service.WearableService;
import com.lanrofen.tv.wear.WearApplication;
import com.lanrofen.tv.wear.WearMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The README's watch start command runs this: the phone app signed in as demo, with its WearableService on the
 * phone-watch data layer (the in-process stand-in), then the watch app, a second program in the same process:
 * WearApplication, then WearMainActivity. It prints what the watch shows once it has loaded the lineup and the
 * favourites from the phone. Tests of the watch start it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStart {

    @Test
    public void start() {
        WearMainActivity watch = launch("demo", "password");
        System.out.println("=== " + watch.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.screen(watch));
    }

    /**
     * Signs in on the phone (no sign-in when user is null), puts the phone's WearableService on the data layer,
     * creates WearApplication and starts WearMainActivity, then lets the two sides talk.
     */
    public static WearMainActivity launch(String user, String password) {
        if (user == null) {
            AppHost.launch();
        } else {
            AppHost.signIn(user, password);
            // The phone shows its first-run notices; the user closes them.
            AppHost.clickInDialog("OK");
        }
        Application phone = RuntimeEnvironment.getApplication();
        WearableListenerService.attach(phone, WearableService.class);
        try {
            Application watch = Instrumentation.newApplication(WearApplication.class, phone.getBaseContext());
            watch.onCreate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("WearApplication could not be created", e);
        }
        WearMainActivity activity = Robolectric.buildActivity(WearMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * AppHost.idle, then frames at a display's pace, so the watch's view animations run to their end (the host
     * gives a frame per step of the clock); and the system's part: each service the app started (the guide
     * download) runs.
     */
    public static void idle() {
        Application phone = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            AppHost.idle();
            for (int frame = 0; frame < 120; frame++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            }
            for (Intent started; (started = Shadows.shadowOf(phone).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(GuideDataService.class.getName())) {
                    try {
                        AppHost.runStartedService(started);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * On the first run: closes the tip over the watch's main screen, then, as the user does, taps the menu once to
     * expand it and once more on item; answers the activity the item starts.
     */
    public static Activity menu(WearMainActivity watch, String item) {
        tap(watch, watch.getString(R.string.main_wear_activity_tip));
        tap(watch, item);
        tap(watch, item);
        return next(watch);
    }

    /** Starts the activity the app asked for last, as the system does. */
    public static Activity next(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity started;
        try {
            started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle();
        return started;
    }

    /** Taps the shown view that reads text, or the nearest of its parents that takes taps. */
    public static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
