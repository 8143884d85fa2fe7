/*
 * Opens support from the drawer and clicks six buttons in turn. Each click must start a VIEW
 * intent whose data string equals the URI string resource paired with that button.
 */
package com.lanrofen.tv.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    @Test
    public void eachSupportLinkOpensItsPageInTheBrowser() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_support_cell).performClick();
        AppHost.idle();
        // Each row pairs a button id with the string resource of the URI it must open.
        int[][] links = {{R.id.support_statement_btn, R.string.support_statement_uri}, {R.id.support_paybill_btn, R.string.support_paybill_uri},
                {R.id.support_app, R.string.support_app_uri}, {R.id.support_other_app, R.string.support_other_uri},
                {R.id.support_find_store, R.string.support_store_uri}, {R.id.support_contact_us, R.string.support_contact_uri}};
        for (int[] link : links) {
            main.findViewById(link[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started. A click that starts nothing gives null, and the next
            // line then fails with a NullPointerException.
            Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(main.getString(link[1]), opened.getDataString());
        }
    }
}
