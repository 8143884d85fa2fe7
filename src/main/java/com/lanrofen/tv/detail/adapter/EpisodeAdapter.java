/*
 * Renders one season of a series as a list of rows inside a plain ViewGroup, rebuilding every row
 * each time the season, the expanded episode or the data changes. loadSeason, showEpisode and
 * notifyDataSetChanged all go through loadViews, which calls getView once per episode. The episode
 * whose number equals mCurrentEpisode gets the expanded detail layout with its info and action
 * buttons; every other episode gets a compact row that expands itself when clicked. Each row picks
 * a delivery for its play button and a status icon. setButtonController must be called before any
 * detail row is built, and the button clicks are reported to the OnEpisodeSelectedListener or
 * posted on the EventBus.
 */
package com.lanrofen.tv.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.controller.AssetDetailUtil;
import com.lanrofen.tv.detail.controller.ButtonController;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.detail.controller.StbUtil;
import com.lanrofen.tv.detail.widget.ButtonWeight;
import com.lanrofen.tv.detail.widget.WeightedButton;
import com.lanrofen.tv.event.DownloadEvent;
import com.lanrofen.tv.event.VideoPlayEvent;
import com.lanrofen.tv.kidzone.ParentalControlsMediator;
import com.lanrofen.tv.kidzone.UnlockModalUtil;
import com.lanrofen.tv.modals.TVRatingsClickListener;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodeAdapter {

    private final static String LOG_TAG = EpisodeAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    private ViewGroup mContainer;
    private Map<Integer, Season> mSeasons;//the map is to provide a better look up for the season
    // number
    private Context mContext;
    /**
     * Starts at 0, so no row is expanded until showEpisode is called, unless some episode is
     * numbered 0.
     */
    private int mCurrentEpisode = 0;
    /**
     * Defaults to 0; if no season has that number, loadViews finds no season and leaves the
     * container empty.
     */
    private int mCurrentSeason;
    private ButtonController mButtonController;
    private OnEpisodeSelectedListener mListener;
    /**
     * These fields are reassigned by setDetailButtons each time a detail row is built, so they
     * hold the buttons of the most recently expanded row. Before any detail row exists they are
     * null.
     */
    private CustomIconCheckedButton mRecordButton, mDownloadButton, mSendTvButton;//holds the reference to the button we need to process in
    // callback
    private List<Device> mSetTopBoxList;
    /**
     * Passed to DeliveryUtil when choosing the playable VOD and linear deliveries, and used when
     * picking the name colour in getView.
     */
    private boolean mIsOnNet;

    /**
     * @param context  the context for the app
     * @param listener the click listener to respond to event of clicking an episode
     * @param layout   the container the episode views are added to
     * @param seasons  the season objects that include the info needed for rendering the view
     */
    public EpisodeAdapter(final Context context, OnEpisodeSelectedListener listener, final ViewGroup layout,
                          List<Season> seasons, boolean isOnNet) {
        mContainer = layout;
        mContext = context;
        mListener = listener;
        mSeasons = new HashMap<>();
        mIsOnNet = isOnNet;
        for (Season current : seasons) {
            // Keyed by season number; if two seasons share a number, the later one in the list
            // replaces the earlier.
            mSeasons.put(current.getSeasonNumber(), current);
        }
    }

    public void setSetTopBoxList(List<Device> setTopBoxList) {
        mSetTopBoxList = setTopBoxList;
    }

    public void setButtonController(ButtonController buttonController) {
        mButtonController = buttonController;
    }

    /**
     * Load the specified season view
     *
     * @param seasonNumber the season number of the season to be loaded
     */
    public void loadSeason(int seasonNumber) {
        // mCurrentEpisode is left as it is, so if the new season has an episode with the same
        // number, that episode shows expanded.
        mCurrentSeason = seasonNumber;
        loadViews();
    }

    /**
     * Show the expanded info of a specific episode
     *
     * @param episodeNumber the episode number of that specific episode
     */
    public void showEpisode(final int episodeNumber) {
        // Rebuilds every row rather than changing one in place; the compact rows call this from
        // their click listeners.
        mCurrentEpisode = episodeNumber;
        loadViews();
    }

    private void loadViews() {
        Season season = mSeasons.get(mCurrentSeason);
        // A missing season yields size 0, so the container is cleared and nothing is added.
        int size = season == null ? 0 : season.getEpisodes().size();
        //set the width and height of each episode view
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps each rebuild from adding a second copy of the rows.
        mContainer.removeAllViews();

        final List<Title> currentSeasonEpisodes = season == null ? Collections.<Title>emptyList() : season.getEpisodes();
        View focusEpisodeView = null;
        Title focusedTitle = null;
        for (int i = 0; i < size; i++) {
            final View view = getView(i);
            view.setLayoutParams(params);
            mContainer.addView(view);

            //if this is the episode that need to be expanded then it is focused here
            if (currentSeasonEpisodes.get(i).getEpisodeNumber() == mCurrentEpisode) {
                focusedTitle = currentSeasonEpisodes.get(i);
                focusEpisodeView = view;
            }
        }

        if (focusEpisodeView != null) {
            final View finalFocusEpisodeView = focusEpisodeView;
            final Title finalFocusedTitle = focusedTitle;
            // Waits for a layout pass so the view is attached and measured before the
            // announcement. The listener removes itself on its first call, so it fires once per
            // rebuild.
            focusEpisodeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    finalFocusEpisodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The episode name is joined straight to the resource string, with nothing
                    // between them.
                    finalFocusEpisodeView.announceForAccessibility(finalFocusedTitle.getEpisodeName() + mContext.getString(R.string.asset_details_episode_expanded));
                    finalFocusEpisodeView.findViewById(R.id.episode_name).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            });
        }
    }

    public void cancelDownload() {
        mDownloadButton.setUnchecked();
    }

    public void notifyDataSetChanged() {
        loadViews();
    }

    private View getView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        EpisodeRowHolder holder;
        // Assumes the current season exists; loadViews only calls this when it does, because a
        // missing season gives a loop size of 0.
        final Title title = mSeasons.get(mCurrentSeason).getEpisodes().get(position);

        if (title.getEpisodeNumber() == mCurrentEpisode) {
            // Inflated without a parent; loadViews sets MATCH_PARENT/WRAP_CONTENT layout params
            // before adding the view to the container.
            view = inflater.inflate(R.layout.episode_detail_row, null);
            EpisodeDetailHolder detailHolder = new EpisodeDetailHolder(view);
            setDetailRowInfo(detailHolder, title);
            setDetailButtons(detailHolder, title);
            holder = detailHolder;
        } else {
            view = inflater.inflate(R.layout.episode_row, null);
            holder = new EpisodeRowHolder(view);
            // The number is captured per row, so clicking a compact row expands that episode and
            // collapses the previous one through a full rebuild.
            final int episodeNumberValue = title.getEpisodeNumber();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEpisode(episodeNumberValue);
                }
            };
            view.setOnClickListener(listener);
        }

        // The gray3 colour is used only when both hold, on the network and entitled; every other
        // case gets gray2.
        if (mIsOnNet && DeliveryUtil.hasEntitlement(title)) {
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.gray3));
        } else {
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.gray2));
        }

        holder.name.setText(title.getEpisodeName());//set the title

        holder.number.setText(String.valueOf(title.getEpisodeNumber()));//set the episode number

        long runTime = AssetDetailUtil.getRunTime(title.getDeliveries());
        // A runtime of 0 or less hides the text with INVISIBLE, so the row keeps the space. The
        // view is freshly inflated, so no visibility reset is needed in the other branch.
        if (runTime > 0) {
            String runTimeStr = String.format(mContext.getString(R.string.asset_details_runtime), runTime);
            holder.episodeLength.setText(runTimeStr);
        } else {
            holder.episodeLength.setVisibility(View.INVISIBLE);
        }

        // This one list feeds both the downloaded and the in-progress lookups, and its emptiness
        // becomes the downloadable flag for the indicator.
        List<Delivery> downloads = DeliveryUtil.getDownloadableDeliveries(title);

        Delivery downloadedDelivery = DeliveryUtil.getDownloadedDelivery(downloads);
        Delivery downloadingDelivery = DeliveryUtil.getIncompleteDownloadedDelivery(downloads);
        Delivery vodDelivery = DeliveryUtil.getPlayableVod(title, mIsOnNet);
        Delivery linearDelivery = DeliveryUtil.getPlayableLinear(title, mIsOnNet);

        // Only layouts that contain an indicator view get one.
        if (holder.indicator != null)
            setIndicator(holder.indicator, title, !downloads.isEmpty(), downloadedDelivery, downloadingDelivery);

        Delivery chosenDelivery = null;

        // If we have more than one entry, we should set which version is displayed
        // let's choose the priority for the delivery:
        // downloaded delivery > vod delivery > linear delivery
        if (downloadedDelivery != null) {
            chosenDelivery = downloadedDelivery;
        } else if (vodDelivery != null) {
            chosenDelivery = vodDelivery;
        } else if (linearDelivery != null) {
            Log.d(LOG_TAG, "Linear Delivery Not Null");
            chosenDelivery = linearDelivery;
        }
        setPlayButton(holder.episodePlay, chosenDelivery, title);

        return view;
    }

    private void setPlayButton(TextView play, final Delivery delivery, final Title title) {
        if (delivery != null) {
            play.setVisibility(View.VISIBLE);
            play.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delivery is stored on the title before the event is posted, so whatever
                    // handles VideoPlayEvent sees the chosen version.
                    title.setSelectedDelivery(delivery);
                    EventBus.getDefault().post(new VideoPlayEvent(title));
                    // asset type: 0 = vod, 1 = download, 2 = linear
                    int assetType = 0;
                    String assetPlayBackTypeString = Key.VOD.tag();

                    // Linear is tested first, so a delivery flagged both linear and downloaded is
                    // reported as live TV.
                    if (delivery.getIsLinear() || delivery.getIsLiveLinear()) {
                        assetPlayBackTypeString = Key.LIVETV.tag();
                        assetType = 2;
                    } else if (delivery.isDownloaded()) {
                        assetPlayBackTypeString = Key.DOWNLOAD.tag();
                        assetType = 1;
                    }

                    AnalyticsEvent.newEvent(Source.AssetDetail)
                            .withName(EventName.LAUNCH_PLAYER_ASSETPLAY)
                            .withVideoPlaybackData(Key.CONNECTION_DATA_REQUIRED.tag(), EventName.LAUNCH_PLAYER_ASSETPLAY.tag(), title)
                            .withSearchSelectedData()
                            .withAssetPlayBackType(assetPlayBackTypeString)
                            .post();

                    // Stored on the shared AnalyticsManager after the event is posted, using the
                    // codes 0, 1 and 2 from the comment above.
                    AnalyticsManager.getInstance().setAssetType(assetType);
                }
            });
        } else {
            play.setVisibility(View.GONE);
        }
    }

    private void setIndicator(CustomFontTextView indicator, Title title, boolean downloadable,
                              Delivery downloadedDelivery, Delivery downloadingDelivery) {
        // The branches are checked in a fixed order and the first match wins: unentitled key,
        // university login hidden, off-net question mark, downloaded or downloading green,
        // downloadable gray, else hidden. Example: an entitled episode viewed off the network, not
        // streamable there but playable on it, shows the question mark even when it is also
        // downloaded.
        if (!DeliveryUtil.hasEntitlement(title)) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(mContext.getString(R.string.icon_ic_key_f));
            indicator.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
        } else if(UniversityUtil.useUniversityLogin()) {
            indicator.setVisibility(View.GONE);
        } else if (!DeliveryUtil.isStreamableTitle(title, mIsOnNet) &&
                (DeliveryUtil.getPlayableVod(title, true) != null ||
                        DeliveryUtil.getPlayableLinear(title, true) != null)) {
            // Off-Net entitled
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(mContext.getString(R.string.icon_ic_circle_question_f));
            indicator.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
        } else if (downloadedDelivery != null || downloadingDelivery != null) {
            //downloaded or downloading
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(mContext.getString(R.string.icon_ic_download_f));
            indicator.setTextColor(ContextCompat.getColor(mContext, R.color.green1));
        } else if (downloadable) {
            //download available-can download this asset
            indicator.setVisibility(View.VISIBLE);
            indicator.setText(mContext.getString(R.string.icon_ic_download_f));
            indicator.setTextColor(ContextCompat.getColor(mContext, R.color.gray1));
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    private void setDetailButtons(EpisodeDetailHolder holder, final Title title) {
        // Fresh button instances are made for every detail build; the record, download and
        // send-to-TV buttons are also kept in fields for later callbacks and getters.
        mRecordButton = new CustomIconCheckedButton(mContext);
        final CustomIconCheckedButton downloadButton = new CustomIconCheckedButton(mContext);
        final CustomIconCheckedButton sendTvButton = new CustomIconCheckedButton(mContext);
        final CustomIconCheckedButton reminderButton = new CustomIconCheckedButton(mContext);
        final CustomIconCheckedButton upgradeButton = new CustomIconCheckedButton(mContext);
        final List<Device> dvrStbList = StbUtil.getDvrStbList(mSetTopBoxList);
        final List<Delivery> recordableDeliveries = DeliveryUtil.getRecordableDeliveries(title);

        List<WeightedButton> weightedButtonList = new ArrayList<>();

        mDownloadButton = downloadButton;
        mSendTvButton = sendTvButton;


        // Each init call on the controller reports whether the button applies. Only then is a
        // listener attached and the button added to the list to be laid out.
        if (mButtonController.initRecordButton(mRecordButton, dvrStbList, recordableDeliveries)) {
            mRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked record button ignores clicks.
                    if (!mRecordButton.isChecked()) {
                        if (mListener != null) {
                            mListener.onRecordClicked(recordableDeliveries, dvrStbList,
                                    title.getEpisodeName());
                        }
                    }
                }
            });
            weightedButtonList.add(new WeightedButton(mRecordButton, ButtonWeight.RECORD));
        }

        if (mButtonController.initDownloadButton(downloadButton, title)) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unchecked, idle button starts the download: it shows progress, logs using
                    // the title's first delivery, then notifies the listener. A checked or
                    // animating button instead opens the kid-zone unlock modal when parental
                    // controls are locked, or posts a DownloadEvent otherwise.
                    if (!downloadButton.isChecked() && !downloadButton.isAnimating()) {
                        downloadButton.setProgress();
                        AnalyticsEvent.newEvent(Source.Download)
                                .withName(EventName.ADD_TO_QUEUE)
                                .withTitle(title, Key.DOWNLOAD_PAUSE_RESULT.tag(), title.getDeliveries().get(0))
                                .withSearchSelectedData()
                                .post();
                        if (mListener != null) {
                            mListener.onDownloadClicked(title);
                        }
                    } else if(ParentalControlsMediator.getInstance().isLocked()) {
                        // mContext is cast to Activity to reach its fragment manager, so this path
                        // needs the adapter to be built with an Activity context.
                        Modal modal = UnlockModalUtil.getUnlockModal(mContext.getString(R.string.kid_zone_unlock_title),
                                mContext.getString(R.string.kid_zone_unlock_downloads_msg), mContext.getString(R.string.modal_kid_zone_password_hint),
                                R.string.kid_zone_unlock_downloads);
                        // The unlock target is recorded before the modal is shown, so the mediator
                        // knows downloads were requested.
                        ParentalControlsMediator.getInstance().setUnlockTarget(ParentalControlsMediator.UnlockTarget.DOWNLOADS);
                        modal.show(((Activity)mContext).getFragmentManager(), "modalTag");
                    } else {
                        final DownloadEvent event = new DownloadEvent();
                        EventBus.getDefault().post(event);
                    }
                }
            });
            weightedButtonList.add(new WeightedButton(downloadButton, ButtonWeight.DOWNLOAD));
        }

        final List<Device> vodStbList = StbUtil.getVodStbList(mSetTopBoxList);
        final List<Device> linearStbList = StbUtil.getLinearStbList(mSetTopBoxList);
        final List<Delivery> vodDeliveries = DeliveryUtil.getStbVod(title);
        final List<Delivery> linearDeliveries = DeliveryUtil.getStbLinear(title);

        // Allowed to add only one of these button on the screen
        if (mButtonController.initSendToTVButtonSeries(sendTvButton, vodStbList, vodDeliveries)) {
            sendTvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sendTvButton.isChecked()) {
                        if (mListener != null) {
                            mListener.onSentTvClicked(vodDeliveries, vodStbList, title.getEpisodeName());
                        }
                    }
                }
            });
            weightedButtonList.add(new WeightedButton(sendTvButton, ButtonWeight.SENDTV));
        } else if (mButtonController.initSendToTVButtonSeries(sendTvButton, linearStbList, linearDeliveries)) {
            sendTvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sendTvButton.isChecked()) {
                        if (mListener != null) {
                            mListener.onSentTvClicked(linearDeliveries, linearStbList, title.getEpisodeName());
                        }
                    }
                }
            });
            weightedButtonList.add(new WeightedButton(sendTvButton, ButtonWeight.SENDTV));
        }

        // The reminder and upgrade buttons get no listener here; only the controller's init call
        // sets them up.
        if (mButtonController.initReminderButtonTitle(reminderButton, title, DeliveryUtil.getAllReminderEligible(title))) {
            weightedButtonList.add(new WeightedButton(reminderButton, ButtonWeight.REMIND));
        }
        if(mButtonController.initUpgradeButton(upgradeButton, title)) {
            weightedButtonList.add(new WeightedButton(upgradeButton, ButtonWeight.UPGRADE));
        }

        // Sorting uses WeightedButton's own ordering before the controller splits the buttons into
        // rows.
        Collections.sort(weightedButtonList);
        List<LinearLayout> linearLayouts = mButtonController.createButtonRows(weightedButtonList);

        insertDynamicButtons(holder, linearLayouts);
    }

    private void insertDynamicButtons(EpisodeDetailHolder holder, List<LinearLayout> linearLayouts) {
        // Clears any earlier buttons so rows are not stacked twice if this runs again on the same
        // holder.
        if (holder.buttonsContainer.getChildCount() > 0) {
            holder.buttonsContainer.removeAllViews();
        }
        for (int i = 0; i < linearLayouts.size(); i++) {
            holder.buttonsContainer.addView(linearLayouts.get(i));
        }
    }

    private void setDetailRowInfo(EpisodeDetailHolder holder, Title title) {
        holder.description.setText(AssetDetailUtil.getDisplayDescription(title));
        // Same priority as the indicator: unentitled wins over off-network. The off-network
        // message is also skipped under university login. These click listeners call mListener
        // without the null check the button handlers use.
        if (!DeliveryUtil.hasEntitlement(title)) {
            holder.limitationContainer.setVisibility(View.VISIBLE);
            holder.limitationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnentitledMessagingClicked();
                }
            });
            holder.limitationIcon.setText(mContext.getString(R.string.icon_ic_key_f));
            holder.limitationDescription.setText(mContext.getString(R.string.asset_details_entitlement_description));
        } else if (!DeliveryUtil.isStreamableTitle(title, mIsOnNet) &&
                !UniversityUtil.useUniversityLogin() && (DeliveryUtil.getPlayableVod(title, true) != null ||
                DeliveryUtil.getPlayableLinear(title, true) != null)) {
            // Off-Net entitled
            holder.limitationContainer.setVisibility(View.VISIBLE);
            holder.limitationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onOffNetworkMessagingClicked();
                }
            });
            holder.limitationIcon.setText(mContext.getString(R.string.icon_ic_circle_question_f));
            holder.limitationDescription.setText(mContext.getString(R.string.asset_details_off_network));
        } else {
            holder.limitationContainer.setVisibility(View.GONE);
        }

        //set cc
        if (AssetDetailUtil.isClosedCaptionEnabled(title))
            holder.closedCaptionText.setVisibility(View.VISIBLE);
        else
            holder.closedCaptionText.setVisibility(View.GONE);

        //set sap
        if (AssetDetailUtil.isSAPEnabled(title))
            holder.sapText.setVisibility(View.VISIBLE);
        else
            holder.sapText.setVisibility(View.GONE);

        //set hd/sd
        String quality = AssetDetailUtil.getQuality(title);
        // An empty quality string hides the label instead of showing a blank.
        if (TextUtils.isEmpty(quality)) {//no quality, do not display
            holder.videoQualityText.setVisibility(View.GONE);
        } else {
            holder.videoQualityText.setText(quality);
            holder.videoQualityText.setVisibility(View.VISIBLE);
        }

        //set expires in x days
        long daysLeft = AssetDetailUtil.getVODExpirationInDays(title);
        // Zero or negative days hides the expiry line.
        if (daysLeft > 0) {
            holder.expiresText.setVisibility(View.VISIBLE);
            String exp = String.format(mContext.getString(R.string.asset_details_expiration), daysLeft);
            holder.expiresText.setText(exp);
        } else {
            holder.expiresText.setVisibility(View.GONE);
        }

        //set TV-Rating
        String tvRating = title.getTVRating();
        // The rating and the advisory open the same ratings dialog, built from the episode name,
        // rating and advisories.
        if (!TextUtils.isEmpty(tvRating)) {
            holder.tvRatings.setVisibility(View.VISIBLE);
            holder.tvRatings.setText(tvRating);
            holder.tvRatings.setOnClickListener(new TVRatingsClickListener(mContext,
                    title.getEpisodeName(), title.getTVRating(), title.getTVAdvisories()));
        } else
            holder.tvRatings.setVisibility(View.GONE);

        //set advisory
        String advisory = AssetDetailUtil.getAdvisories(title);
        if (!TextUtils.isEmpty(advisory)) {
            holder.tvAdvisory.setVisibility(View.VISIBLE);
            holder.tvAdvisory.setText(advisory);
            holder.tvAdvisory.setOnClickListener(new TVRatingsClickListener(mContext, title.getEpisodeName(), title.getTVRating(),
                    title.getTVAdvisories()));
        } else
            holder.tvAdvisory.setVisibility(View.GONE);

        //set network
        //if there is exactly one VOD network use that; if there are no VOD networks,
        // use the linear network when there is exactly one
        Map<Integer, String> flags;
        flags = AssetDetailUtil.getAllVODNetworks(title);
        // Example: one VOD network shows it. Two VOD networks hide the flag even when there is
        // only one linear network. Zero VOD networks fall back to the linear map, which is shown
        // only if it holds exactly one entry.
        if (flags.size() == 1) {
            holder.contentFlagText.setVisibility(View.VISIBLE);
            holder.contentFlagText.setText(flags.get(flags.keySet().iterator().next()));
        } else if (flags.isEmpty()) {
            flags = AssetDetailUtil.getAllLinearNetworks(title);
            if (flags.size() == 1) {
                holder.contentFlagText.setVisibility(View.VISIBLE);
                holder.contentFlagText.setText(flags.get(flags.keySet().iterator().next()));
            } else 
                holder.contentFlagText.setVisibility(View.GONE);

        } else {
            holder.contentFlagText.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the expanded row's buttons and limitation messages. The delivery and device
     * lists passed in are the ones the matching button was set up with.
     */
    public interface OnEpisodeSelectedListener {
        void onSentTvClicked(List<Delivery> deliveries, List<Device> devices, String episodeName);

        void onRecordClicked(List<Delivery> deliveries, List<Device> devices, String episodeName);

        void onDownloadClicked(Title title);

        void onOffNetworkMessagingClicked();

        void onUnentitledMessagingClicked();
    }

    /**
     * Returns the button from the most recently built detail row, or null if none has been built.
     */
    public CustomIconCheckedButton getRecordButton() {
        return mRecordButton;
    }

    public CustomIconCheckedButton getSendTvButton() {
        return mSendTvButton;
    }
}
