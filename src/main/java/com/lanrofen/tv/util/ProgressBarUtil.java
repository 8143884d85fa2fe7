/*
 * Shows and hides the loading indicator by posting events on the default EventBus. A separate
 * static flag records visibility, and only setIsVisible changes that flag. The posting methods
 * leave the flag untouched.
 */
package com.lanrofen.tv.util;

import com.lanrofen.tv.event.ProgressBarEvent;

import de.greenrobot.event.EventBus;

public class ProgressBarUtil {

    private static boolean sIsVisible = false;

    public static void showLoading() {
        EventBus.getDefault().post(new ProgressBarEvent(ProgressBarEvent.Type.SHOW_PROGRESS_BAR));
    }

    public static void dismissLoading() {
        EventBus.getDefault().post(new ProgressBarEvent(ProgressBarEvent.Type.DISMISS_PROGRESS_BAR));
    }

    public static void showLoadingNoTimer() {
        EventBus.getDefault().post(new ProgressBarEvent(ProgressBarEvent.Type.SHOW_PROGRESS_BAR_NO_TIMER));
    }

    public static boolean isVisible() {
        return sIsVisible;
    }

    public static void setIsVisible(boolean isVisible) {
        sIsVisible = isVisible;
    }
}
