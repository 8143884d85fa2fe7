/*
 * Decides whether the app may ask for feedback, and builds the chain of feedback dialogs.
 * shouldShowFeedbackModal reads the cached rule JSON, the category list, the ask-after date and
 * the launch count from the persistent cache. It passes them to shouldShowPerDisplayRules, which
 * needs a rule and categories to be present and then checks, in order, the ask-after date, the
 * weekday, the time window and the launch count. launchFeedbackModal returns the first dialog: its
 * Yes leads to the store review dialog, and its No leads to the leave-feedback dialog, whose Yes
 * opens the feedback form. Each dialog posts an analytics event when it is built and on each
 * button press, and the follow-up dialogs store a new ask-after date taken from the cached rule.
 */
package com.lanrofen.tv.feedback;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrofen.common.Log;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.modals.FeedbackModal;
import com.lanrofen.tv.modals.core.Button;
import com.lanrofen.tv.modals.core.Checkbox;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.util.FormatTime;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedbackModalHelper {

    private static final String LOG_TAG = FeedbackModalHelper.class.getSimpleName();
    /**
     * Single shared helper, created by getInstance on its first call and returned on every later
     * call.
     */
    private static FeedbackModalHelper sInstance;

    private FeedbackModalHelper() {
    }

    public static FeedbackModalHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FeedbackModalHelper();
        }
        return sInstance;
    }

    /**
     * get FeedBackDisplayRule from PersistentCache
     *
     * @return FeedBackDisplayRule
     */
    public static FeedBackDisplayRule getFeedbackDisplayRules() {
        // Parses the JSON written through setFeedbackDisplayRules; Gson gives null for a null or
        // empty cached string, and localDataAvailable later treats that as no data.
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        Gson gson = new Gson();
        FeedBackDisplayRule feedbackObject = gson.fromJson(persistentCache.getFeedbackDisplayRules(), FeedBackDisplayRule.class);
        return feedbackObject;
    }

    /**
     * verify should show feedback and review modal
     *
     * @return boolean
     */
    public static boolean shouldShowFeedbackModal() {
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        boolean shouldShow = false;
        // The dialog is considered only when this cached flag is true. The checkbox in
        // launchFeedbackModal stores the negation of its checked state, so ticking it stores false
        // and this check then fails.
        if (persistentCache.getDoNotAskFeedback()) {
            List<String> category = getFeedbackCategoryList();
            FeedBackDisplayRule rules = getFeedbackDisplayRules();
            Date askFeedbackAfterDate = persistentCache.getAskFeedbackAfter();
            // A null or empty category list counts as size 0, which makes localDataAvailable fail,
            // so no dialog is offered while no categories are cached.
            int size = category == null || category.size() == 0 ? 0 : category.size();
            shouldShow = shouldShowPerDisplayRules(rules, askFeedbackAfterDate, size,
                    persistentCache.getLaunchCountAfterFeedback());
        }
        return shouldShow;

    }

    /**
     * verify per set of display rules
     */
    static boolean shouldShowPerDisplayRules(FeedBackDisplayRule rule, Date askFeedbackAfterDate, int categorySize,
                                             int launchCountAfterFeedback) {

        boolean shouldShowForPerDisplayRules = false;
        // Missing rules or categories end the check here, and every later step reads the rule.
        if (!localDataAvailable(rule, categorySize)) {
            Log.d(LOG_TAG, "localDataNotAvailable");

        } else {
            Calendar calendar = Calendar.getInstance();
            Date today = new Date();
            // currentDate is today's date as returned by FormatTime.getDate, and it is compared
            // with the stored ask-after date.
            Date currentDate = FormatTime.getDate(today);
            // Each check runs only if the previous one passed: the ask-after date must be today or
            // earlier, today's weekday must be enabled, the current time must lie in the rule's
            // window, and enough launches must have happened.
            if (!isBeforeBlackOutDate(askFeedbackAfterDate, currentDate)) {
                if (checkDayOfWeek(rule, calendar)) {
                    if (checkTimeInBetween(rule)) {
                        if (checkLaunchCount(rule, launchCountAfterFeedback)) {
                            shouldShowForPerDisplayRules = true;
                        }
                    }
                }
            }
        }
        return shouldShowForPerDisplayRules;
    }


    /**
     * verify launch count
     */
    static boolean checkLaunchCount(FeedBackDisplayRule rule, int launchCountAfterFeedback) {
        // Passes once the launch count reaches the rule's frequency, inclusive; e.g. a frequency
        // of 3 passes at count 3 or more and fails at 2.
        return launchCountAfterFeedback >= rule.getFrequency();
    }

    /**
     * verify in black out date
     */
    static boolean isBeforeBlackOutDate(Date askFeedbackAfterDate, Date currentDate) {
        // Returns true only while currentDate is strictly before askFeedbackAfterDate. Equal
        // dates, or a later current date, return false, so the caller proceeds. For example, with
        // ask-after day D, day D-1 returns true and days D and D+1 return false.
        boolean isBeforeAskAfterDate = false;
        if (!askFeedbackAfterDate.equals(currentDate) && !currentDate.after(askFeedbackAfterDate)) {
            isBeforeAskAfterDate = true;
        } else {
            Log.d(LOG_TAG, "in black out period: " + askFeedbackAfterDate);
        }
        return isBeforeAskAfterDate;
    }

    /**
     * verify local data available
     */
    static boolean localDataAvailable(FeedBackDisplayRule rule, int categorySize) {
        // Both a parsed rule and at least one category are needed; a null rule or a categorySize
        // of 0 returns false.
        return !(rule == null || categorySize < 1);
    }
    /**
     * verify local day of week
     *
     * @return boolean
     */
    static boolean checkDayOfWeek(FeedBackDisplayRule rule, Calendar calendar) {
        boolean proceedWith;
        // DAY_OF_WEEK always yields one of the seven constants from SUNDAY to SATURDAY, and each
        // one maps to the rule's flag for that day.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                proceedWith = rule.isEnabledForSunday();
                break;
            case Calendar.MONDAY:
                proceedWith = rule.isEnabledForMonday();
                break;
            case Calendar.TUESDAY:
                proceedWith = rule.isEnabledForTuesday();
                break;
            case Calendar.WEDNESDAY:
                proceedWith = rule.isEnabledForWednesday();
                break;
            case Calendar.THURSDAY:
                proceedWith = rule.isEnabledForThursday();
                break;
            case Calendar.FRIDAY:
                proceedWith = rule.isEnabledForFriday();
                break;
            case Calendar.SATURDAY:
                proceedWith = rule.isEnabledForSaturday();
                break;
            default:
                proceedWith = false;
                break;
        }
        return proceedWith;//true if enabled for the current day of week
    }

    /**
     * verify time in between
     */
    private static boolean checkTimeInBetween(FeedBackDisplayRule rule) {

        // All three calendars start at the current instant, so seconds and milliseconds come from
        // each getInstance call, and only hour and minute are replaced from the rule.
        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();

        // A configured hour or minute of 0 is not applied and leaves that field at its current
        // value; e.g. a start of 9:00 yields hour 9 with the current minute.
        if (rule.getEnabledStartingHour() > 0)
            startTime.set(Calendar.HOUR_OF_DAY, rule.getEnabledStartingHour());
        if (rule.getEnabledStartingMinute() > 0)
            startTime.set(Calendar.MINUTE, rule.getEnabledStartingMinute());

        Calendar endTime = Calendar.getInstance();
        if (rule.getEnabledEndingHour() > 0)
            endTime.set(Calendar.HOUR_OF_DAY, rule.getEnabledEndingHour());
        if (rule.getEnabledEndingMinute() > 0)
            endTime.set(Calendar.MINUTE, rule.getEnabledEndingMinute());
        return checkTimeRange(now, startTime, endTime);


    }

    /**
     * check time range
     */
    static boolean checkTimeRange(Calendar now, Calendar startTime, Calendar endTime) {
        boolean withinTimeRange;
        // Both bounds are inclusive: now passes when it is neither before the start nor after the
        // end. For example, with a window of 9:00 to 21:00, a time of 20:59 passes and 21:01
        // fails.
        if (startTime.equals(now) && endTime.equals(now)) {
            withinTimeRange = true;
        } else {
            withinTimeRange = !now.before(startTime) && !now.after(endTime);
        }
        return withinTimeRange;
    }

    /**
     * get local category list
     */
    private static List<String> getFeedbackCategoryList() {
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

        Gson gson = new Gson();
        // Gson reads the cached JSON into a raw ArrayList and gives null when nothing is cached;
        // the caller counts null as zero categories.
        List<String> categorylist = gson.fromJson(persistentCache.getFeedbackCategories(), ArrayList.class);

        return categorylist;
    }

    public DialogFragment launchFeedbackModal(final MainActivity context) {
        // The checkbox gets id 1 and the buttons use their string resource ids; the addListener
        // calls below attach handlers by these same ids.
        ModalConfig config = ModalConfig.create()
                .title(context.getString(R.string.feedback_enjoy_title))
                .body(context.getString(R.string.feedback_enjoy_text))
                .append("bodyKey", new Checkbox(1, context.getString(R.string.modal_checkbox_do_not_show_again)))
                .button(R.string.yes)
                .button(R.string.no, Button.Color.WHITE);
        final Modal feedbackModal = Modal.newInstance(config);

        feedbackModal.addListener(1, new Modal.CheckboxListener() {
            @Override
            public void onCheck(boolean checked) {
                // Stores the inverse of the checkbox, so a checked box stores false and
                // shouldShowFeedbackModal stops offering the dialog.
                SpectrumCache.getInstance().getPersistentCache().setDoNotAskFeedback(!checked);
            }
        });

        feedbackModal.addListener(R.string.yes, new Modal.ButtonListener() {
            @Override
            public void onClick() {

                sendFeedbackModalAnalytics(EventName.FEEDBACK_REQUEST_MODAL_YES);

                // commitAllowingStateLoss lets the next dialog be added even after the activity
                // has saved its state, though such an addition is not restored.
                context.getFragmentManager().beginTransaction().add(launchFeedbackReviewModal(context),
                        "modalTag").commitAllowingStateLoss();

            }});

        feedbackModal.addListener(R.string.no, new Modal.ButtonListener() {
            @Override
            public void onClick() {

                sendFeedbackModalAnalytics(EventName.FEEDBACK_REQUEST_MODAL_NO);

                context.getFragmentManager().beginTransaction().add(launchLeaveFeedbackModal(context),
                        "modalTag").commitAllowingStateLoss();

            }
        });
        // The launch event is posted when the dialog is built, before the caller shows it.
        sendFeedbackModalAnalytics(EventName.FEEDBACK_REQUEST_MODAL_LAUNCH);
        return feedbackModal;
    }

    /**
     * sendFeedbackModalAnalytics
     */
    public void sendFeedbackModalAnalytics(EventName feedbackEnum) {
        // Every event is tagged with the home page source and carries the data added by
        // withFeedbackData.
        AnalyticsEvent.newEvent(Source.HOME_PAGE_VIEW)
                .withName(feedbackEnum)
                .withFeedbackData()
                .post();
    }

    private DialogFragment launchLeaveFeedbackModal(final Context context) {

        // The cache is captured once here and used by the Later and No handlers.
        final PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();

        ModalConfig config = ModalConfig.create()
                .title(context.getString(R.string.feedback_leave_title))
                .body(context.getString(R.string.feedback_leave_text))
                .button(R.string.yes)
                .append("footerKey", Button.create(R.string.later,
                        Button.Size.SMALL, Button.Color.WHITE, true))
                .append("footerKey", Button.create(R.string.no,
                        Button.Size.SMALL, Button.Color.WHITE, true));
        final Modal leaveFeedbackModal = Modal.newInstance(config);

        leaveFeedbackModal.addListener(R.string.yes, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // The next call casts context to MainActivity, which holds because
                // launchFeedbackModal passes its MainActivity here.
                sendFeedbackModalAnalytics(EventName.FEEDBACK_PROMPT_MODAL_YES);

                //show the leave feedback form
                transitionToFeedbackForm((MainActivity) context);

            }
        });
        leaveFeedbackModal.addListener(R.string.later, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // The rule is read from the cache again on each click. Later stores the rule's
                // later date, while No stores its yes-or-no date.
                FeedBackDisplayRule rule = getFeedbackDisplayRules();
                persistentCache.setAskFeedbackAfter(rule.getAskFeedbackAfterDateLater());
                sendFeedbackModalAnalytics(EventName.FEEDBACK_PROMPT_MODAL_LATER);

            }
        });
        leaveFeedbackModal.addListener(R.string.no, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                FeedBackDisplayRule rule = getFeedbackDisplayRules();
                persistentCache.setAskFeedbackAfter(rule.getAskFeedbackAfterDateYesOrNo());
                sendFeedbackModalAnalytics(EventName.FEEDBACK_PROMPT_MODAL_NO);

            }
        });

        sendFeedbackModalAnalytics(EventName.FEEDBACK_PROMPT_MODAL_LAUNCH);
        return leaveFeedbackModal;
    }

    /**
     * transitionToFeedbackForm
     */
    private void transitionToFeedbackForm(MainActivity context) {
        // Agreeing to leave feedback stores the same ask-after date as No does, before the form is
        // shown.
        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        FeedBackDisplayRule rule = getFeedbackDisplayRules();
        persistentCache.setAskFeedbackAfter(rule.getAskFeedbackAfterDateYesOrNo());

        FeedbackModal feedBackScreen = FeedbackModal.newInstance();
        // The form is shown directly through the fragment manager, under the same tag as the other
        // dialogs.
        feedBackScreen.show(context.getFragmentManager(),"modalTag");
        sendFeedbackModalAnalytics(EventName.LEAVE_FEEDBACK_MODAL_LAUNCH);
    }

    /**
     * launch FeedbackReview Modal
     */
    private DialogFragment launchFeedbackReviewModal(final Context context) {
        final PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        // VersionInfoFeedback decides both which dialog text is used and which store URI the Yes
        // handler opens.
        final VersionInfoFeedback info = new VersionInfoFeedback();
        final Modal feedbackReviewModal;
        if (info.downloadedFromAmazon()) {
            // This variant is configured with a title and body only, while the listeners below are
            // attached in both cases.
            ModalConfig config = ModalConfig.create()
                    .title(context.getString(R.string.feedback_review_amazonappstore_title))
                    .body(context.getString(R.string.feedback_review_amazonappstore_text));
            feedbackReviewModal = Modal.newInstance(config);
        } else {
            ModalConfig config = ModalConfig.create()
                    .title(context.getString(R.string.feedback_review_googleplay_title))
                    .body(context.getString(R.string.feedback_review_googleplay_text))
                    .button(R.string.yes)
                    .append("footerKey", Button.create(R.string.later,
                            Button.Size.SMALL, Button.Color.WHITE, true))
                    .append("footerKey", Button.create(R.string.no,
                            Button.Size.SMALL, Button.Color.WHITE, true));
            feedbackReviewModal = Modal.newInstance(config);
        }
        feedbackReviewModal.addListener(R.string.yes, new Modal.ButtonListener() {
            @Override
            public void onClick() {// launch google play or amazon store, reset
                // LastFeedbackDataCall and record decline feedback period
                persistentCache.setLastFeedbackDataCall(0L);
                // The last-fetch time was zeroed just above, so the next Parse.refreshParse
                // refetches without waiting four hours; the rule's yes-or-no date then becomes the
                // new ask-after date.
                FeedBackDisplayRule rule = getFeedbackDisplayRules();
                persistentCache.setAskFeedbackAfter(rule.getAskFeedbackAfterDateYesOrNo());
                if (info.downloadedFromAmazon()) {
                    Intent amazonIntent = new Intent(Intent.ACTION_VIEW);
                    // The store URI is a format resource filled in with the package name from
                    // VersionInfoFeedback.
                    amazonIntent.setData(Uri.parse(String.format(context.getString(R.string.uri_amazonappstore), info.getAppPackageName())));
                    context.startActivity(amazonIntent);

                } else {
                    Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                    googleIntent.setData(Uri.parse(String.format(context.getString(R.string.uri_googleplay), info.getAppPackageName())));
                    context.startActivity(googleIntent);

                }
                sendFeedbackModalAnalytics(EventName.FEEDBACK_RECOMMENDATION_MODAL_YES);
            }
        });

        feedbackReviewModal.addListener(R.string.later, new Modal.ButtonListener() {
            @Override
            public void onClick() {// record ask feedback again later
                FeedBackDisplayRule rule = getFeedbackDisplayRules();
                persistentCache.setAskFeedbackAfter(rule.getAskFeedbackAfterDateLater());
                sendFeedbackModalAnalytics(EventName.FEEDBACK_RECOMMENDATION_MODAL_LATER);
            }
        });
        feedbackReviewModal.addListener(R.string.no, new Modal.ButtonListener() {
            @Override
            public void onClick() {// record decline feedback period
                FeedBackDisplayRule rule = getFeedbackDisplayRules();
                persistentCache.setAskFeedbackAfter(rule.getAskFeedbackAfterDateYesOrNo());
                sendFeedbackModalAnalytics(EventName.FEEDBACK_RECOMMENDATION_MODAL_NO);
            }
        });
        sendFeedbackModalAnalytics(EventName.FEEDBACK_RECOMMENDATION_MODAL_LAUNCH);
        return feedbackReviewModal;
    }


}
