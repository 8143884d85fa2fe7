/*
 * Small static helpers for the wear app: showing a success confirmation, vibrating, finding a
 * channel by number, building the tune intent and checking channel deliveries against the clock.
 * The helpers share no state except the log tag, so they can be called in any order.
 */
package com.lanrofen.tv.wear.util;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.tv.wear.SendingChannelActivity;

import java.util.List;

public class Util {

    private static final String LOG_TAG = Util.class.getSimpleName();

    /**
     * Starts the platform confirmation screen with its success animation and shows msg as the
     * caption.
     */
    public static void showConfirmationAnimation(final Context context, final String msg) {
        final Intent intent = new Intent(context, ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, msg);
        context.startActivity(intent);
    }

    /**
     * Vibrate the wear device for the default duration.
     */
    public static void vibrate(final Context ctx) {
        // The default duration is 100 ms.
        vibrate(ctx, 100);
    }

    public static void vibrate(final Context ctx, final long durationInMs) {
        final Vibrator vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator are skipped silently rather than failing.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(durationInMs);
        }
    }

    /**
     * Returns the first channel whose number equals channelNumber exactly, or null when none
     * matches or the list is empty.
     */
    public static WearChannel channelForNumber(final List<WearChannel> channelList, final String channelNumber) {
        WearChannel match = null;
        for (WearChannel channel : channelList) {
            if (channel.getChannelNumber().equals(channelNumber)) {
                match = channel;
                break;
            }
        }
        return match;
    }

    public static Intent createTuneActivity(final Context ctx, final WearChannel channel) {
        // Only builds the intent through SendingChannelActivity.create; nothing is started here.
        return SendingChannelActivity.create(ctx, channel);
    }

    /**
     * Returns true as soon as one channel's delivery ended before now, logging that delivery; an
     * empty list gives false.
     */
    public static boolean hasOutdatedDelivery(final List<WearChannel> channelList) {
        boolean hasOutdated = false;

        // End times are compared with this epoch-millisecond clock, so deliveries must report end
        // times in the same unit.
        long timeNow = System.currentTimeMillis();

        for (WearChannel channel : channelList) {
            if (channel.getDelivery().getEndTime() < timeNow) {
                Log.d(LOG_TAG, String.format("%s is outdated on channel %s with time %d", 
                 channel.getDelivery().getName(), channel.getChannelNumber(), channel.getDelivery().getEndTime()));
                hasOutdated = true;
                break;
            }
        }

        return hasOutdated;
    }
}
