/*
 * Checks that feedback typed in the settings modal reaches the server as a feedbackSubmission
 * object only after a category is chosen. A first submit, with the spinner still on its prompt,
 * must send nothing, skip the confirmation and show a toast asking for a category. After a
 * category and an email are entered, one submission must arrive with the typed text and a pointer
 * to the category that the server lists as Guide, and the confirmation title must appear.
 * openSettings signs in, closes the dialog and opens settings from the drawer's user cell.
 */
package com.lanrofen.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSendTest {

    @Test
    public void feedbackSentFromSettingsReachesTheParseServer() {
        // A device has an id; the host's answers none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "standin-device");
        MainActivity main = openSettings();
        main.findViewById(R.id.send_feedback_button).performClick();
        AppHost.idle();
        // The modal is a fragment found by the tag modalTag, and its view holds the form fields.
        View modal = main.getFragmentManager().findFragmentByTag("modalTag").getView();
        ((EditText) modal.findViewById(R.id.feedback_input_box)).setText("The guide is great");
        // Submit with the spinner still on its prompt: nothing is sent, a category is asked for.
        modal.findViewById(R.id.feedback_submit_btn).performClick();
        AppHost.idle();
        assertTrue(AppHost.server().parseObjects("feedbackSubmission").isEmpty());
        assertFalse(AppHost.screen(main).contains(main.getString(R.string.feedback_confirm_title)));
        assertEquals(main.getString(R.string.feedback_spinner_category), ShadowToast.getTextOfLatestToast());
        ((Spinner) modal.findViewById(R.id.feedback_category_spinner)).setSelection(2);
        ((EditText) modal.findViewById(R.id.feedback_email_field)).setText("demo@example.com");
        // The category check below ties spinner position 2 to the category named Guide.
        modal.findViewById(R.id.feedback_submit_btn).performClick();
        AppHost.idle();

        List<JsonObject> sent = AppHost.server().parseObjects("feedbackSubmission");
        assertEquals(1, sent.size());
        assertEquals("The guide is great", sent.get(0).get("feedback").getAsString());
        String guide = null;
        // Scans every category on the server; the last one named Guide wins. If none is named
        // Guide, guide stays null and the comparison fails.
        for (JsonObject category : AppHost.server().parseObjects("feedbackCategory")) {
            guide = "Guide".equals(category.get("name").getAsString()) ? category.get("objectId").getAsString() : guide;
        }
        // The submission's category is a nested object, and its objectId must match the Guide
        // category's id.
        assertEquals(guide, sent.get(0).getAsJsonObject("category").get("objectId").getAsString());
        assertTrue(AppHost.screen(main).contains(main.getString(R.string.feedback_confirm_title)));
    }

    private static MainActivity openSettings() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_user_cell).performClick();
        AppHost.idle();
        return main;
    }
}
