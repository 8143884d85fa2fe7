/*
 * Opens series SER3, presses Record Series and checks that the record-all dialog offers two
 * channels. It picks the second channel and presses record, then checks that the newest server
 * command is a series recording. The command's channel number must appear in the chosen spinner
 * label after a "CH. " prefix.
 */
package com.lanrofen.tv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lanrofen.core.model.Series;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.modals.RecordAllModal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RecordSeriesTest {

    @Test
    public void recordSeriesOffersTheSeriesChannelsAndRecordsOnTheChosenOne() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        EventBus.getDefault().post(new AssetDetailEvent(new Series("SER3")));
        AppHost.idle();

        AppHost.clickLast(main.getWindow().getDecorView(), "Record Series");
        RecordAllModal modal = (RecordAllModal) main.getFragmentManager().findFragmentByTag(RecordAllModal.FRAGMENT_TAG);
        Spinner channels = (Spinner) modal.getView().findViewById(R.id.channel_spinner);
        assertEquals(2, channels.getCount());
        // Position 1 is not the default selection, so a command sent on the default channel would
        // fail the final check.
        channels.setSelection(1);
        AppHost.idle();
        String chosen = channels.getSelectedItem().toString();
        modal.getView().findViewById(R.id.record_button).performClick();
        AppHost.idle();

        List<JsonObject> commands = AppHost.server().commands();
        // The newest command is the one the record button sent.
        JsonObject command = commands.get(commands.size() - 1);
        assertEquals("true", command.get("Series").getAsString());
        assertTrue(chosen + " " + command, chosen.contains("CH. " + command.get("Channel").getAsString()));
    }
}
