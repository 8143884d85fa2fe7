/*
 * Runs one sign-in form through four attempts, in order: an empty password, a wrong password, a
 * good password with the network off, and a good password online. The first three attempts must
 * leave the form up, with the password warning on the first two and a network toast on the third.
 * The last attempt needs the terms accepted and then starts MainActivity. The network is turned
 * back on before the last attempt because its state carries over between steps.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInChecksTheFieldsThePasswordAndTheNetworkThenOpensMainActivity() {
        LaunchActivity launch = AppHost.launch();
        View form = launch.findViewById(R.id.login_layout);
        View warning = launch.findViewById(R.id.login_password_warning);

        signIn(launch, "demo", "");
        // An empty password is refused on the form itself.
        assertTrue(form.isShown() && warning.isShown());

        signIn(launch, "demo", "wrong");
        assertTrue(form.isShown() && warning.isShown());
        assertEquals("The username or password is not valid",
                ((TextView) launch.findViewById(R.id.invalid_password_text)).getText().toString());
        // A wrong password shows its message on the form and raises no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager connectivity = (ConnectivityManager) launch.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        signIn(launch, "demo", "password");
        assertEquals("Login Error: There is a network problem. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShown());

        Shadows.shadowOf(connectivity).setDefaultNetworkActive(true);
        signIn(launch, "demo", "password");
        // A good sign-in first shows a dialog that must be accepted before MainActivity starts.
        assertTrue(AppHost.clickInDialog("Accept"));
        AppHost.idle();
        Intent main = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * Fills both fields and presses the button, then idles so the server's answer and the
     * resulting screen are in place before the caller asserts.
     */
    private static void signIn(LaunchActivity launch, String user, String password) {
        ((EditText) launch.findViewById(R.id.user_field)).setText(user);
        ((EditText) launch.findViewById(R.id.password_field)).setText(password);
        launch.findViewById(R.id.login_button).performClick();
        AppHost.idle();
    }
}
