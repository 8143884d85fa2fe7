/*
 * Sets reminders from a title's airing list and follows one through to its notification. An airing
 * pressed twice ends with no alarm. Another is armed fifteen minutes before its start. Firing that
 * alarm posts a notification whose two actions send tune and record commands. The tune action is
 * then fired four more times, and the six commands the server received must all target the same
 * box and channel.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void aReminderRingsFifteenMinutesAheadAndItsButtonsTuneAndRecordTheDefaultBoxAgainAndAgain() throws Exception {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV1");
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();
        ShadowAlarmManager alarms = Shadows.shadowOf(main.getSystemService(AlarmManager.class));

        AppHost.clickLast(main.getWindow().getDecorView(), "Remind Me");
        ListView airings = (ListView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.modal_list_view);
        // Takes the second-to-last airing. Pressing its button twice leaves no alarm, as the null
        // check shows.
        View oneAiring = ((ViewGroup) airings.getChildAt(airings.getChildCount() - 2)).findViewById(R.id.reminder_modal_button);
        oneAiring.performClick();
        oneAiring.performClick();
        assertNull(alarms.getNextScheduledAlarm());
        ((ViewGroup) airings.getChildAt(airings.getChildCount() - 1)).findViewById(R.id.reminder_modal_button).performClick();
        long start = ReminderReceiver.loadReminderList(main).get(0).getDelivery().getStartDate().getTime();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 15 * 60_000 is 900 000 ms, so a start at 3 600 000 ms gives a trigger at 2 700 000 ms.
        assertEquals(start - 15 * 60_000L, alarm.triggerAtTime);

        // Replays the alarm's saved broadcast, as if the alarm time had arrived.
        fire(main, alarm.operation);
        AppHost.idle();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        // The notification title is the title's name as known for MOV1.
        assertEquals("The Long Orbit", shown.extras.getString(Notification.EXTRA_TITLE));
        // actions[0] sends tune and actions[1] sends record, as the order of the commands checked
        // below shows.
        fire(main, shown.actions[0].actionIntent);
        AppHost.idle();
        fire(main, shown.actions[1].actionIntent);
        AppHost.idle();
        // Each finished command frees its place among the five outstanding ones.
        for (int i = 0; i < 4; i++) {
            fire(main, shown.actions[0].actionIntent);
            AppHost.idle();
        }
        List<JsonObject> commands = AppHost.server().commands();
        // Six commands: the first tune, one record, then four more tunes.
        assertEquals(6, commands.size());
        assertEquals("tune", commands.get(0).get("Action").getAsString());
        assertEquals("record", commands.get(1).get("Action").getAsString());
        for (JsonObject command : commands) {
            // Every command targets the same box and channel, whichever action sent it.
            assertEquals("00:1A:2B:3C:4D:01", command.get("MacAddress").getAsString());
            assertEquals(15, command.get("Channel").getAsInt());
        }
    }

    /** The system sends the intent a pending intent holds. */
    static void fire(MainActivity main, PendingIntent pending) {
        // The saved intent is always sent with sendBroadcast, so this only suits pending intents
        // that wrap broadcasts. Idling afterwards lets the receiver's work finish.
        main.sendBroadcast(Shadows.shadowOf(pending).getSavedIntent());
        AppHost.idle();
    }
}
