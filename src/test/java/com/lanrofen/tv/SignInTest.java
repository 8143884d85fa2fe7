package com.lanrofen.tv;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrofen.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInAndAcceptingTheAgreementsOpensMainActivity() {
        LaunchActivity activity = AppHost.launch();

        ((EditText) activity.findViewById(R.id.user_field)).setText("demo");
        ((EditText) activity.findViewById(R.id.password_field)).setText("password");
        activity.findViewById(R.id.login_button).performClick();
        AppHost.idle();
        for (int i = 0; i < 5 && acceptShownAgreement(); i++) {
            AppHost.idle();
        }

        boolean mainStarted = false;
        for (Intent next; (next = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            mainStarted |= next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        assertTrue(mainStarted);
    }

    private static boolean acceptShownAgreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Accept", View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return false;
        }
        found.get(0).performClick();
        return true;
    }
}
