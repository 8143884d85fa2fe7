package com.lanrofen.tv.analytics;

import static org.junit.Assert.assertTrue;

import com.adobe.mobile.Config;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void anActionTheUserTakesIsQueuedByTheAdobeLibrary() throws Exception {
        // The Adobe library says what it queues; its config names no server here.
        Config.setDebugLogging(true);
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        main.findViewById(R.id.drawer_support_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.support_statement_btn).performClick();
        boolean queued = false;
        for (int i = 0; i < 50 && !queued; i++) {
            Thread.sleep(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
                queued |= item.msg.contains("Request Queued") && item.msg.contains("action=View%20Statement");
            }
        }
        assertTrue(queued);
    }
}
