/*
 * Schedules reminders for TV deliveries with AlarmManager and keeps pending ones in a private
 * SharedPreferences file, keyed by delivery id. addReminder works out the alarm time and registers
 * a broadcast PendingIntent that carries the Reminder as a JSON string extra. When that alarm
 * comes back to onReceive, the saved entry is cleared and a notification is built, given poster
 * art through Glide and sent. The notification can carry Play and Record buttons that broadcast
 * back to this receiver; each press shows an in-progress label, runs a SetTopBoxTask against the
 * default device, then shows success or failure for two seconds before the original label returns.
 * On boot, saved reminders get their alarms registered again without being saved a second time.
 */
package com.lanrofen.tv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrofen.common.Log;
import com.lanrofen.common.model.LiveRequestData;
import com.lanrofen.common.model.RecordRequestData;
import com.lanrofen.common.model.Reminder;
import com.lanrofen.common.notification.Action;
import com.lanrofen.common.notification.MainAction;
import com.lanrofen.common.notification.Notification;
import com.lanrofen.common.notification.SecondaryAction;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.detail.task.SetTopBoxTask;
import com.lanrofen.tv.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One receiver handles the alarm firing, both notification buttons and device boot, and it
 * dispatches on the intent action. It keeps the Context from the latest onReceive in a field,
 * because loadImage and its asynchronous Glide callbacks read it from there.
 */
public class ReminderReceiver extends BroadcastReceiver
{
    // ******* CONSTANTS ************************
    public static final String PLAY_ACTION = "ReminderReceiver_PlayAction";
    /**
     * PLAY_ACTION, RECORD_ACTION and NOTIFICATION_ACTION are set on the intents built by
     * createNotification and createReminderPendingIntent, and onReceive compares against them.
     */
    public static final String RECORD_ACTION = "ReminderReceiver_RecordAction";
    public static final String NOTIFICATION_ACTION = "ReminderReceiver_NotificationAction";
    /**
     * The Reminder travels under this key as serialized JSON text; extractReminder parses it back.
     */
    public static final String REMINDER_EXTRA_KEY = "ReminderExtraKey";
    /**
     * Milliseconds that a success or failure label stays on a button before processResultOfRequest
     * puts the original label back.
     */
    public static final long REQUEST_RESULT_DURATION = 2000L;
    private static final String LOG_TAG = ReminderReceiver.class.getSimpleName();

    /**
     * These are positions in the notification's secondary action list, so they must match the
     * order in which createNotification adds its buttons: play first, then record.
     */
    public static final int PLAY_REQUEST_INDEX = 0;
    public static final int RECORD_REQUEST_INDEX = 1;

    /**
     * Sent as the w query parameter on the poster URL.
     */
    private static final int POSTER_ART_WIDTH = 400;

    private static final boolean ENABLE_ACTION_BUTTONS = true;

    /**
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes before the start.
     */
    private static final int DEFAULT_REMINDER_LEADING_TIME = 15 * 60 * 1000;
    private static final boolean DEBUG_FAST_REMINDERS = false;   // for debugging purposes

    /**
     * This field is written in onReceive and read later by the Glide callbacks in loadImage.
     */
    private Context mContext;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        Log.d(LOG_TAG, "onReceive");

        // This must be stored before any branch runs, because loadImage uses the field instead of
        // a parameter.
        mContext = context;

        BaseLoginManager loginManager = BaseLoginManager.getInstance(context);
        // Every action, including boot rescheduling, is dropped while the user is not logged in.
        if (!loginManager.isLoggedIn())
        {
            Log.d(LOG_TAG, "Auth token invalid");
            return;
        }

        // For button presses this is the same extras bundle that createNotification attached to
        // the button, so it still holds the serialized reminder.
        final Bundle extras = intent.getExtras();

        String action = intent.getAction();

        Log.d(LOG_TAG, "Action received " + action);
        if (action.equals(RECORD_ACTION))
        {
            Log.d(LOG_TAG, "Record request deciphered");

            String recordLoadingMsg = context.getString(R.string.notification_action_record_executing);
            // The button label changes to the in-progress text first, by rebuilding and resending
            // the notification; the request result later replaces it again.
            updateNotification(context, extras, recordLoadingMsg, RECORD_REQUEST_INDEX);

            sendRecordRequest(context, extras);
        }
        else if (action.equals(PLAY_ACTION))
        {
            Log.d(LOG_TAG, "Play request deciphered");

            String playLoadingMsg = context.getString(R.string.notification_action_play_executing);
            updateNotification(context, extras, playLoadingMsg, PLAY_REQUEST_INDEX);

            sendPlayRequest(context, extras);
        }
        else if (action.equals(NOTIFICATION_ACTION))
        {
            Log.d(LOG_TAG, "Notification request deciphered");
            // The saved entry is removed once the alarm fires, so loadReminderList and boot
            // rescheduling only see reminders that have not yet fired.
            Reminder savedReminder = extractReminder(extras);
            clearReminder(savedReminder, getPreferences(context));

            Notification notification = createNotification(context, extras);
            downloadPosterArtThenSendNotification(extras, notification);
        }
        else if (action.equals(Intent.ACTION_BOOT_COMPLETED))
        {
            // when phone boots/restarts, reboot the alarm manager
            rescheduleReminders(context);
        }
    }

    private void sendRecordRequest(final Context context, final Bundle extras)
    {
        Reminder reminder = extractReminder(extras);
        // The start time in epoch milliseconds identifies which airing to record.
        long epoch = reminder.getDelivery().getStartDate().getTime();
        int channelNumber = reminder.getChannelNumber();

        Device defaultDevice = DeviceUtil.getDefaultDevice();
        RecordRequestData recordRequestData = new RecordRequestData(defaultDevice, channelNumber, epoch, false);
        SetTopBoxTask setTopBoxTask = new SetTopBoxTask(recordRequestData)
        {
            @Override
            protected void onPostExecute(BaseResult result)
            {
                releaseRequest();
                String successResourceStr = context.getString(R.string.notification_action_success_record);
                String failedResourceStr = context.getString(R.string.notification_action_failed_record);
                String originalResourceStr = context.getString(R.string.notification_record);

                // The button shows the success or failure text, then goes back to "Record" after
                // REQUEST_RESULT_DURATION.
                processResultOfRequest(context, extras, result, RECORD_REQUEST_INDEX, successResourceStr, failedResourceStr, originalResourceStr);
            }
        };
        setTopBoxTask.execute();
    }

    private void sendPlayRequest(final Context context, final Bundle extras)
    {
        Reminder reminder = extractReminder(extras);
        int channelNumber = reminder.getChannelNumber();

        Device defaultDevice = DeviceUtil.getDefaultDevice();
        LiveRequestData liveRequestData = new LiveRequestData(defaultDevice);
        liveRequestData.setChannelNumber(channelNumber);        // todo - is this supposed to be a major or minor?
        SetTopBoxTask setTopBoxTask = new SetTopBoxTask(liveRequestData)
        {
            @Override
            public void onPostExecute(BaseResult result)
            {
                releaseRequest();
                String successResourceStr = context.getString(R.string.notification_action_success_play);
                String failedResourceStr = context.getString(R.string.notification_action_failed_play);
                String originalResourceStr = context.getString(R.string.notification_play);

                // Same flow as record, with the Play strings and PLAY_REQUEST_INDEX.
                processResultOfRequest(context, extras, result, PLAY_REQUEST_INDEX, successResourceStr, failedResourceStr, originalResourceStr);
            }
        };
        setTopBoxTask.execute();
    }

    private void downloadPosterArtThenSendNotification(Bundle extras, Notification notification)
    {
        Reminder reminder = extractReminder(extras);

        Title title = reminder.getDelivery().getTitle();
        // Nothing is sent here; the notification goes out only from one of the Glide callbacks in
        // loadImage.
        loadImage(title.getImage2x3Uri(), notification);  // will send notification later
    }

    /**
     * A URL of ".../poster.jpg" becomes ".../poster.jpg?w=400". On success the bitmap becomes the
     * wear background; on failure the bundled main_background drawable is decoded and used. The
     * notification is sent in both cases.
     */
    public synchronized void loadImage(String imageUrl, final Notification notification)
    {
        String url = imageUrl + "?w=" + POSTER_ART_WIDTH;

        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap> ()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
                    {
                        notification.getMainAction().setBackgroundWearIcon(resource);
                        notification.send(mContext);
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        notification.getMainAction().setBackgroundWearIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_background));
                        notification.send(mContext);
                    }
                });
    }

    private Notification createNotification(Context context, Bundle extras)
    {
        Reminder reminder = extractReminder(extras);

        Delivery delivery = reminder.getDelivery();
        Title title = delivery.getTitle();

        // For series episodes the heading is the series name, and createDescription puts the
        // episode details in the body.
        String titleName = title.isPartOfSeries() ? title.getSeriesName() : title.getName();

        MainAction mainAction = new MainAction(context, LaunchActivity.class, titleName, createDescription(title, delivery), R.drawable.ic_launcher);
        mainAction.setStatusBarIconId(R.drawable.notification_icon);
        Bundle extrasBundle = new Bundle();
        // Only the title id is passed to LaunchActivity when the main notification is tapped.
        extrasBundle.putString("titleId", title.getTitleId());

        mainAction.setExtras(extrasBundle);
        // The request code and the notification id both come from reminder.hashCode(), so each
        // rebuild by updateNotification for the same reminder gets the same values.
        mainAction.setRequestCode(reminder.hashCode());

        Notification notification = new Notification(mainAction);
        notification.setId(reminder.hashCode());

        SecondaryAction playAction = new SecondaryAction(context, ReminderReceiver.class, context.getString(R.string.notification_play), R.drawable.ic_stat_notify_stv);
        playAction.setWearOnlyIconId(R.drawable.ic_actions_stv);
        playAction.setIntentAction(PLAY_ACTION);
        // Both buttons carry the full extras, so onReceive can rebuild the reminder and
        // notification when a button is pressed.
        playAction.setExtras(extras);
        playAction.setRequestCode(reminder.hashCode() + 1);     // add one so the pending intents don't trample on each other
        playAction.setPendingIntentClassType(Action.PendingIntentClassType.RECIEVER);

        SecondaryAction recordAction = new SecondaryAction(context, ReminderReceiver.class, context.getString(R.string.notification_record), R.drawable.ic_stat_notify_record);
        recordAction.setWearOnlyIconId(R.drawable.ic_actions_record);
        recordAction.setIntentAction(RECORD_ACTION);
        recordAction.setExtras(extras);
        recordAction.setRequestCode(reminder.hashCode() + 2);   // add two so the pending intents don't trample on each other
        recordAction.setPendingIntentClassType(Action.PendingIntentClassType.RECIEVER);

        Device defaultDevice = DeviceUtil.getDefaultDevice();
        // Buttons are added only when a default device exists with a non-empty MAC address, and
        // Record only when that device is record-enabled. The list can therefore hold zero, one or
        // two actions.
        if(defaultDevice == null || TextUtils.isEmpty(defaultDevice.getMacAddress())) {
            if (ENABLE_ACTION_BUTTONS)
                Log.d(LOG_TAG, "Ignoring STB actions on remind me notifications because STB is null or empty");
        } else {
            if (ENABLE_ACTION_BUTTONS)
            {
                Log.d(LOG_TAG, "Adding STB actions to remind me notification");
                notification.addSecondaryAction(playAction);
                if (defaultDevice.getIsRecordEnabled()) {
                    notification.addSecondaryAction(recordAction);
                }
            }
        }
        return notification;
    }

    private void updateNotification(Context context, Bundle extras, String msg, int index)
    {
        // The whole notification is rebuilt instead of edited, with vibration turned off so
        // progress and result updates do not vibrate again.
        Notification notification = createNotification(context, extras);
        notification.setShouldVibrate(false);
        notification.setLongScreenTimeout(true);
        List<?> secondaryActions = notification.getSecondaryActionList();
        // The index must fall inside the list that createNotification builds now;
        // RECORD_REQUEST_INDEX needs both buttons to be present.
        SecondaryAction action = (SecondaryAction) secondaryActions.get(index);
        action.setTitle(msg);
        downloadPosterArtThenSendNotification(extras, notification);
    }

    private void processResultOfRequest(final Context context, final Bundle extras, BaseResult result, final int buttonIndex, final String successMsg, final String failedMsg, final String originalMsg)
    {

        // Only a status equal to BaseResult.SUCCESS counts as success; any other status shows the
        // failure text.
        String displayStr = (result.getStatus() == BaseResult.SUCCESS) ? successMsg : failedMsg;
        updateNotification(context, extras, displayStr, buttonIndex);
        // A Handler with no arguments binds to the looper of the calling thread, so the restore
        // runs on the same thread that called this method.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run() {
                updateNotification(context, extras, originalMsg, buttonIndex);
            }
        };
        // After 2000 ms the label goes back to the original text, which rebuilds the notification,
        // loads the poster again and resends it.
        handler.postDelayed(runnable, REQUEST_RESULT_DURATION);
    }

    private String createDescription(Title title, Delivery delivery)
    {
        StringBuilder retVal = new StringBuilder();

        // For season 2, episode 5 named "Pilot", this builds "(S2,Ep.5) Pilot" followed by a
        // newline.
        if(title.isPartOfSeries())
        {
            retVal.append("(S");
            retVal.append(title.getSeasonNumber());
            retVal.append(",Ep.");
            retVal.append(title.getEpisodeNumber());
            retVal.append(") ");
            retVal.append(title.getEpisodeName());
            retVal.append("\n");
        }

        // 12-hour times with an AM/PM marker, in the default locale and time zone, so a line reads
        // like "08:30 PM-09:00 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        retVal.append(sdf.format(delivery.getStartDate()));
        retVal.append("-");
        retVal.append(sdf.format(delivery.getEndDate()));
        retVal.append("\n");
        retVal.append(title.getContentDescription());

        return retVal.toString();
    }

    /**
     * Returns null when the stored string is not valid JSON.
     */
    private Reminder extractReminder(Bundle extras)
    {
        Reminder retVal = null;
        try {
            retVal = new Reminder(new JSONObject(extras.getString(REMINDER_EXTRA_KEY)));
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error deserializing Reminder");
        }
        return retVal;
    }

    /**
     * The alarm is always registered, but the reminder is saved only when its time is still in the
     * future. A reminder set at or after its start time fires straight away and is never stored.
     */
    public static Reminder addReminder(Context context, Delivery delivery, Channel channel)
    {
        long reminderTime = createReminderTime(delivery);
        Reminder reminder = postReminder(context, delivery, channel, reminderTime);

        long currentTime = System.currentTimeMillis();
        if(currentTime < reminderTime)
        {
            saveReminder(reminder, getPreferences(context));
        }

        return reminder;
    }

    /**
     * Used by boot rescheduling, where the entries are already in preferences.
     */
    private static Reminder addReminderWithoutSaving(Context context, Delivery delivery, Channel channel)
    {
        long reminderTime = createReminderTime(delivery);
        Reminder reminder = postReminder(context, delivery, channel, reminderTime);

        return reminder;
    }

    private static Reminder postReminder(Context context, Delivery delivery, Channel channel, long reminderTime)
    {
        // Only the channel's lowest number goes into the Reminder.
        Reminder reminder = new Reminder(delivery, channel.getLowestChannelNumber());
        PendingIntent reminderPendingIntent = createReminderPendingIntent(context, reminder);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a time already in the past fires
        // at once. Setting an alarm with an equal PendingIntent replaces the earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, reminderPendingIntent);

        // The analytics event is posted on every call, including each reminder rescheduled at
        // boot.
        AnalyticsEvent.newEvent(Source.AssetDetail).withName(EventName.REMINDER_ADDED).withAppActionData().post();

        return reminder;
    }

    /**
     * With a start of 20:00: at 19:00 the reminder is set for 19:45; at 19:50, or at exactly 19:45
     * because the comparison is strict, it is set for 20:00.
     */
    private static long createReminderTime(Delivery delivery)
    {
        long reminderTime;
        long deliveryStartTime = delivery.getStartDate().getTime();

        if(System.currentTimeMillis() < deliveryStartTime - DEFAULT_REMINDER_LEADING_TIME)
        {
            Log.d(LOG_TAG, String.format("Setting reminder %d minutes before the event", DEFAULT_REMINDER_LEADING_TIME / (60 * 1000)));
            reminderTime = deliveryStartTime - DEFAULT_REMINDER_LEADING_TIME;
        }
        else
        {
            Log.d(LOG_TAG, "Setting reminder to delivery start time, if this is in the past, it should launch immediately");
            reminderTime = deliveryStartTime;
        }

        return reminderTime;
    }

    private static PendingIntent createReminderPendingIntent(Context context, Reminder reminder) {
        Intent reminderIntent = new Intent(context, ReminderReceiver.class);
        reminderIntent.setAction(NOTIFICATION_ACTION);
        reminderIntent.putExtra(ReminderReceiver.REMINDER_EXTRA_KEY, reminder.serialize().toString());
        // PendingIntent matching uses the action, component and request code and ignores extras,
        // so removeReminder can rebuild an equal intent from the same reminder to cancel the
        // alarm.
        return PendingIntent.getBroadcast(context, reminder.hashCode(), reminderIntent, 0);
    }

    public static List<Reminder> loadReminderList(Context context)
    {
        Log.d(LOG_TAG, "Loading reminder list from shared preferences");

        List<Reminder> reminderList = new ArrayList<>();
        SharedPreferences prefs = getPreferences(context);
        // Every value in this preferences file is cast to String and parsed as reminder JSON;
        // entries that fail to parse are logged and skipped.
        Map<String, ?> reminders = prefs.getAll();

        for (Object value : reminders.values()) {
            try {
                Reminder reminder = new Reminder(new JSONObject((String) value));
                reminderList.add(reminder);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error parsing json and converting it to a reminder \n" + e.getMessage());
            }
        }

        return reminderList;
    }

    private static void saveReminder(Reminder reminder, SharedPreferences prefs)
    {
        Log.d(LOG_TAG, "Saving new reminder to shared preferences");
        // The key is the delivery id, so a second reminder for the same delivery overwrites the
        // first.
        prefs.edit().putString(reminder.getDelivery().getDeliveryId(), reminder.serialize().toString()).apply();
    }

    private static void clearReminder(Reminder reminder, SharedPreferences prefs)
    {
        prefs.edit().remove(reminder.getDelivery().getDeliveryId()).apply();
    }

    public static void removeReminder(Context context, Reminder reminderToRemove)
    {
        // using hidden gem of alarm manager to clear an alarm with a matching pending intent
        // if you provide a renter of the same intent, it matches the pending intent and clears it.
        Log.d(LOG_TAG, "Removing reminder from AlarmManager");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createReminderPendingIntent(context, reminderToRemove);
        // This cancels the alarm whose PendingIntent matches the one just rebuilt from the same
        // reminder.
        alarmManager.cancel(pendingIntent);

        Log.d(LOG_TAG, "Removing reminder from saved preferences");
        clearReminder(reminderToRemove, getPreferences(context));
    }

    private void rescheduleReminders(Context context)
    {
        Log.d(LOG_TAG, "Rescheduling reminders");
        List<Reminder> savedReminders = loadReminderList(context);
        for(Reminder reminder : savedReminders)
        {
            Log.d(LOG_TAG, String.format("Rescheduling reminder for %s", reminder.getDelivery().getTitle().getName()));
            // postReminder reads only getLowestChannelNumber from the channel, so a new Channel
            // carrying just the saved number is enough.
            Channel mockChannelWithNumber = new Channel();
            mockChannelWithNumber.putChannelNumber(reminder.getChannelNumber());
            // Times are worked out again from the delivery start, so a reminder whose time passed
            // while the device was off fires immediately.
            addReminderWithoutSaving(context, reminder.getDelivery(), mockChannelWithNumber);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        // All reminder state lives in this one private file, and loadReminderList reads every key
        // in it.
        return context.getSharedPreferences("ReminderServicePrefKey", Context.MODE_PRIVATE);
    }

    /**
     * Returns the first reminder whose delivery is equal by Delivery.equals, or null if there is
     * none, including for an empty list.
     */
    public static Reminder findReminderForDelivery(List<Reminder> reminders, Delivery delivery)
    {
        Reminder retVal = null;

        for (Reminder currentReminder : reminders)
        {
            if (delivery.equals(currentReminder.getDelivery()))
            {
                retVal = currentReminder;
                break;
            }
        }

        return retVal;
    }

    public static boolean containsDelivery(List<Reminder> reminders, Delivery delivery)
    {
        return (findReminderForDelivery(reminders, delivery) != null);
    }
}
