/*
 * Two tests of the pipeline library against the server that AppHost provides. The first
 * initialises Analytics with the server's /pipeline path and waits for the loaded settings to
 * report that path as end point. It then tracks a select with null data and a search with an empty
 * map, advances the main looper, and waits for the server to record a session start and both
 * events. The second serialises a Visit and builds a StateHeader from a PreviousState, whose data
 * must hold previousState but no exitContentPosition key.
 */
package com.torlelor.asset.pipeline;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.lanrofen.stub.server.StandInServer;
import com.lanrofen.host.AppHost;
import com.torlelor.asset.pipeline.bulk.Visit;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.state.PreviousState;
import com.torlelor.asset.pipeline.state.StateHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theLibraryLoadsItsSettingsFromTheServerAndFlushesItsBatchToTheEndpoint() throws Exception {
        StandInServer server = AppHost.server();
        Context context = RuntimeEnvironment.getApplication();
        Analytics.init(context, server.baseUrl() + "/pipeline", null, "2.4.5", "test");
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper on each pass so
        // work posted there can run. The loop stops early once the end point matches. If it never
        // matches, the test goes on without failing here.
        for (int i = 0; i < 50 && !(server.baseUrl() + "/pipeline").equals(Analytics.getInstance().getSettings().getEndPoint()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A selection sent with no data is packed and sent like any other event.
        Analytics.getInstance().track(Events.SELECT, null);
        Analytics.getInstance().track(Events.SEARCH, new java.util.HashMap<String, Object>());
        // Idling the paused main looper for 31 seconds runs every task scheduled within that span
        // without waiting in real time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        // The upload is waited for in real time, up to about 5 s, until the server has recorded
        // anything. The assertion then checks what arrived.
        for (int i = 0; i < 50 && server.analytics().isEmpty(); i++) {
            Thread.sleep(100);
        }
        String sent = server.analytics().toString();
        assertTrue(sent, sent.contains("startSession") && sent.contains("\"name\":\"select\"") && sent.contains("search"));
    }

    @Test
    public void aVisitWritesToAnObjectStreamAndAStateHeaderKeepsItsPreviousStateUnderThatName() throws Exception {
        Analytics.init(RuntimeEnvironment.getApplication(), AppHost.server().baseUrl() + "/pipeline", null, "2.4.5", "test");
        // Java serialisation throws NotSerializableException if Visit, or any non-transient field
        // it holds, cannot be serialised, so completing this line is the check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Visit());
        PreviousState previous = new PreviousState("navigating", 1L, 0, 2L, 5);
        HashMap<String, Object> header = new StateHeader(Events.SELECT, previous, null).getData();
        assertTrue(header.toString(), header.containsKey("previousState") && !header.containsKey("exitContentPosition"));
    }
}
