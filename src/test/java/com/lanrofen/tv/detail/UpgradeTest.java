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

import java.util.ArrayList;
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

        clickLast(main.getWindow().getDecorView(), "Upgrade");
        clickLast(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upgrade");
        View boxes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickLast(boxes, "Den");
        clickLast(boxes, "Select");

        List<JsonObject> commands = AppHost.server().commands();
        assertEquals(1, commands.size());
        assertEquals("tune", commands.get(0).get("Action").getAsString());
        assertEquals("00:1A:2B:3C:4D:11", commands.get(0).get("MacAddress").getAsString());
        assertEquals(2495, commands.get(0).get("Channel").getAsInt());
    }

    private static void clickLast(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(found.size() - 1);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle();
    }
}
