/*
 * Signs in as the home account, opens MOV1 and goes through Upgrade, its confirmation, the Den box
 * and Select. It then checks that exactly one tune command reached the server, with the Den box's
 * MAC address and channel 2495.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
public class UpgradeTest {

    @Test
    public void upgradingATitleNotInThePackageTunesTheChosenBoxToTheUpgradeChannel() {
        MainActivity main = AppHost.signIn("home", "homepass");
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();

        AppHost.clickLast(main.getWindow().getDecorView(), "Upgrade");
        AppHost.clickLast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upgrade");
        // Confirming opens a new box-picker dialog, so the latest dialog is fetched again after
        // that click.
        View boxes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.clickLast(boxes, "Den");
        AppHost.clickLast(boxes, "Select");

        List<JsonObject> commands = AppHost.server().commands();
        assertEquals(1, commands.size());
        assertEquals("tune", commands.get(0).get("Action").getAsString());
        assertEquals("00:1A:2B:3C:4D:11", commands.get(0).get("MacAddress").getAsString());
        assertEquals(2495, commands.get(0).get("Channel").getAsInt());
    }
}
