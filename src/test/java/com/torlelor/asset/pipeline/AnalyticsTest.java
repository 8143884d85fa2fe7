package com.torlelor.asset.pipeline;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.lanrofen.stub.server.StandInServer;
import com.lanrofen.host.AppHost;
import com.torlelor.asset.pipeline.constants.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theLibraryLoadsItsSettingsFromTheServerAndFlushesItsBatchToTheEndpoint() throws Exception {
        StandInServer server = AppHost.server();
        Context context = RuntimeEnvironment.getApplication();
        Analytics.init(context, server.baseUrl() + "/pipeline", null, "2.4.5", "test");
        for (int i = 0; i < 50 && !(server.baseUrl() + "/pipeline").equals(Analytics.getInstance().getSettings().getEndPoint()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A selection sent with no data is packed and sent like any other event.
        Analytics.getInstance().track(Events.SELECT, null);
        Analytics.getInstance().track(Events.SEARCH, new java.util.HashMap<String, Object>());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && server.analytics().isEmpty(); i++) {
            Thread.sleep(100);
        }
        String sent = server.analytics().toString();
        assertTrue(sent, sent.contains("startSession") && sent.contains("\"name\":\"select\"") && sent.contains("search"));
    }
}
