/*
 * Sets a reminder on an airing of a title and records when its alarm fires. It then clears all
 * alarms and sends a boot-completed broadcast to ReminderReceiver. The same alarm must be armed
 * again, so the receiver has to rebuild it from the reminders the app keeps rather than from the
 * cleared alarm state.
 */
package com.lanrofen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrofen.core.model.Title;
import com.lanrofen.host.AppHost;
import com.lanrofen.tv.event.AssetDetailEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ReminderBootTest {

    @Test
    public void remindersAreArmedAgainAfterBoot() {
        MainActivity main = AppHost.signIn("demo", "password");
        AppHost.clickInDialog("OK");
        Title title = new Title();
        title.setTitleId("MOV1");
        // Posting an AssetDetailEvent opens the detail screen for the title with this id.
        EventBus.getDefault().post(new AssetDetailEvent(title));
        AppHost.idle();
        // The Remind Me press opens a dialog that lists airings, read below as the newest dialog.
        AppHost.clickLast(main.getWindow().getDecorView(), "Remind Me");
        ListView airings = (ListView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.modal_list_view);
        ((ViewGroup) airings.getChildAt(airings.getChildCount() - 1)).findViewById(R.id.reminder_modal_button).performClick();
        ShadowAlarmManager alarms = Shadows.shadowOf(main.getSystemService(AlarmManager.class));
        long armed = alarms.getNextScheduledAlarm().triggerAtTime;

        // reset clears the alarms of every ShadowAlarmManager, as the null check that follows
        // confirms.
        ShadowAlarmManager.reset();
        assertNull(alarms.getNextScheduledAlarm());
        main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(main, ReminderReceiver.class));
        AppHost.idle();
        // The trigger time must equal the one armed before boot, not one worked out afresh from
        // the current time.
        assertEquals(armed, alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
