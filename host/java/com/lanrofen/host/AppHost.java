package com.lanrofen.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrofen.stub.server.StandInServer;
import com.lanrofen.tv.Application;
import com.lanrofen.tv.LaunchActivity;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of starting the app, as Android does it: the Application the manifest names is
 * made by Robolectric, then LaunchActivity starts, and each permission it asks for is granted the way
 * a user grants it in the system's dialog. The app talks to the stand-in server, which the setting
 * Application.ENDPOINTS_URL_PROPERTY points it at.
 */
public final class AppHost {

    private static StandInServer sServer;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> SERVICES = new java.util.HashMap<>();

    private AppHost() {
    }

    /** The stand-in server on 127.0.0.1, started once, with the app pointed at it. */
    public static StandInServer server() {
        if (sServer == null) {
            try {
                sServer = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException("The stand-in server did not start", e);
            }
            System.setProperty(Application.ENDPOINTS_URL_PROPERTY, sServer.endpointsUrl());
        }
        return sServer;
    }

    /** Starts LaunchActivity and grants the permissions it asks for. */
    public static LaunchActivity launch() {
        server();
        // Frames come with the clock, as a display's vsync does, so that endless animations end.
        ShadowChoreographer.setPaused(true);
        // A device has an id of its own; the host's has none until it is given one.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        grantRequestedPermissions(controller);
        idle();
        return controller.get();
    }

    /**
     * Signs in on LaunchActivity as a user does, accepts each agreement shown, and starts the
     * MainActivity that LaunchActivity asks for; null if it asked for none.
     */
    public static MainActivity signIn(String user, String password) {
        LaunchActivity launch = launch();
        ((EditText) launch.findViewById(R.id.user_field)).setText(user);
        ((EditText) launch.findViewById(R.id.password_field)).setText(password);
        Intent main = null;
        // On a slow machine the first tap may come before the app is ready; a user taps again.
        for (int attempt = 0; attempt < 3 && main == null; attempt++) {
            launch.findViewById(R.id.login_button).performClick();
            idle();
            for (int i = 0; i < 5 && clickInDialog("Accept"); i++) {
                idle();
            }
            for (Intent next; (next = Shadows.shadowOf(launch.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    main = next;
                }
            }
        }
        if (main == null) {
            return null;
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    /** Runs the services the app starts, as Android does, and lets their downloads finish. */
    public static void hostStartedServices() throws Exception {
        for (int round = 0; round < 3; round++) {
            idle();
            Intent intent;
            while ((intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                runStartedService(intent);
            }
        }
    }

    /** Hands a start to the service it names, on the one instance that Android keeps of each service. */
    @SuppressWarnings("unchecked")
    public static void runStartedService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        if (!SERVICES.containsKey(name)
                || SERVICES.get(name).get().getApplication() != org.robolectric.RuntimeEnvironment.getApplication()) {
            SERVICES.put(name, Robolectric.buildService((Class<android.app.Service>) Class.forName(name), intent).create());
        }
        SERVICES.get(name).withIntent(intent).startCommand(0, 1);
    }

    /** Clicks the view of the shown dialog that reads the given text; false if there is none. */
    public static boolean clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return false;
        }
        found.get(0).performClick();
        return true;
    }

    /** Clicks the last view under root that reads the text, or its first clickable parent. */
    public static void clickLast(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(found.size() - 1);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Answers every pending permission request of the activity with "Allow": the system's dialog
     * pauses the activity, and it resumes when the dialog closes.
     */
    public static void grantRequestedPermissions(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                    Shadows.shadowOf(activity).getLastRequestedPermission();
            if (request == null || allGranted(activity, request.requestedPermissions)) {
                return;
            }
            Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            controller.pause();
            // The system clears the pending request when it delivers the answer.
            org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            controller.resume();
            idle();
        }
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs what is due on the main looper, letting background work (server calls) finish first:
     * two seconds of clock, and longer while the server is still answering (a slow machine).
     */
    public static void idle() {
        int answered = server().answered();
        for (int i = 0, quiet = 0; i < 20 || (quiet < 5 && i < 80); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            int now = server().answered();
            quiet = now == answered ? quiet + 1 : 0;
            answered = now;
        }
    }

    /** The visible texts and controls of the activity's window and of a dialog shown over it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            CharSequence hint = field.getHint();
            if (hint == null && field.getParent() != null && field.getParent().getParent() instanceof TextInputLayout) {
                hint = ((TextInputLayout) field.getParent().getParent()).getHint();
            }
            out.append("[field: ").append(field.getText().length() > 0 ? field.getText() : hint).append("]\n");
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            out.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append('\n');
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(view.isClickable() ? "[" + text + "]" : text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
