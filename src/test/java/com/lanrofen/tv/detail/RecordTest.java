/*
 * Records title MOV1 from its detail page through a confirmation dialog. It checks that exactly
 * one record command for channel 15 reached the test server and that a confirmation naming the
 * title and the box appears. Repeating the same steps must add no command and must show an Unable
 * to record message.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void recordingAnAiringTwiceRecordsItOnceThenSaysUnableToRecord() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();

        AppHost.clickLast(main.getWindow().getDecorView(), "Record");
        // The page's Record button only opens a dialog; the dialog's own Record button confirms.
        AppHost.clickLast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Record");
        List<JsonObject> commands = AppHost.server().commands();
        assertEquals(1, commands.size());
        assertEquals("record", commands.get(0).get("Action").getAsString());
        assertEquals(15, commands.get(0).get("Channel").getAsInt());
        assertTrue(AppHost.screen(main).contains("The Long Orbit on Living Room"));

        AppHost.clickLast(main.getWindow().getDecorView(), "Record");
        AppHost.clickLast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Record");
        // The count stays at one, so the repeated attempt adds no command on the server.
        assertEquals(1, AppHost.server().commands().size());
        assertTrue(AppHost.screen(main), AppHost.screen(main).contains("Unable to record"));
    }
}
