/*
 * Builds and keeps current the detail screen of a TV series: header text and images, a watchlist
 * and a record-all button, a season spinner that drives an episode list, and shelves for cast,
 * photos and recommendations. The series arrives through a SeriesDetailEvent on the greenrobot
 * EventBus, which stores it in mSeries and calls setupLayout; each setup method does nothing until
 * both mSeries and mViewHolder are set. The season spinner and EpisodeAdapter share
 * mEpisodeAdapter, and later bus events (record, download, send-to-TV, watchlist, connectivity)
 * update the buttons and episode rows built here. Handlers that call mEpisodeAdapter directly
 * expect setupAdapter to have already created it.
 */
package com.lanrofen.tv.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Season;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.SeriesUtil;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.detail.adapter.EpisodeAdapter;
import com.lanrofen.tv.detail.adapter.PersonAdapter;
import com.lanrofen.tv.detail.adapter.PhotoAdapter;
import com.lanrofen.tv.detail.adapter.RelatedContentAdapter;
import com.lanrofen.tv.detail.adapter.SeasonAdapter;
import com.lanrofen.tv.detail.adapter.SeasonItem;
import com.lanrofen.tv.detail.operation.DownloadOperation;
import com.lanrofen.tv.detail.operation.RecordOperation;
import com.lanrofen.tv.detail.operation.SendTvOperation;
import com.lanrofen.tv.detail.operation.UpgradeOperation;
import com.lanrofen.tv.detail.operation.WatchlistOperation;
import com.lanrofen.tv.detail.view.SeriesDetailViewHolder;
import com.lanrofen.tv.detail.widget.ButtonWeight;
import com.lanrofen.tv.detail.widget.WeightedButton;
import com.lanrofen.tv.error.ErrorLogger;
import com.lanrofen.tv.event.CommonSenseEvent;
import com.lanrofen.tv.event.DownloadOperationEvent;
import com.lanrofen.tv.event.RecordDeliveryModalEvent;
import com.lanrofen.tv.event.RecordEvent;
import com.lanrofen.tv.event.RecordModalEvent;
import com.lanrofen.tv.event.RecordResultEvent;
import com.lanrofen.tv.event.RecordStbModalEvent;
import com.lanrofen.tv.event.ReminderOperationEvent;
import com.lanrofen.tv.event.SendTvOperationEvent;
import com.lanrofen.tv.event.SeriesDetailEvent;
import com.lanrofen.tv.event.UpgradeEvent;
import com.lanrofen.tv.event.WatchlistActionEvent;
import com.lanrofen.tv.util.IconicImageUtil;
import com.lanrofen.tv.util.ProgressBarUtil;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands itself to EpisodeAdapter as the episode listener, so per-episode button clicks come back
 * into the download, record, send-to-TV and messaging methods below and run through the inherited
 * mOperation field.
 */
public class SeriesDetailController extends AssetDetailController<SeriesDetailViewHolder> implements EpisodeAdapter.OnEpisodeSelectedListener
{
    private static final String LOG_TAG = SeriesDetailController.class.getSimpleName();
    /**
     * The series being shown; it is replaced by each SeriesDetailEvent and may be null after a
     * failed lookup, which every setup method checks for.
     */
    private Series mSeries;
    /**
     * Called once the series has loaded and the layout has been built; it stays null unless
     * setOnLoadedCallback is called.
     */
    private SeriesDetailLoadedCallback mSetOnSeriesDetailLoad;
    private EpisodeAdapter mEpisodeAdapter;
    /**
     * Stays false until the spinner's first onItemSelected, so the selection made while the
     * spinner is being set up is not reported as a user season change.
     */
    private boolean mSpinnerSelectionFlag = false;

    /**
     * Season and episode to open on; 0 means none, and the episode is only jumped to when both
     * values are non-zero.
     */
    private int mSeasonNumber;
    private int mEpisodeNumber;

    /**
     * Lets the owner learn when a non-null series has been received and laid out; it is not called
     * when the lookup returns null.
     */
    public interface SeriesDetailLoadedCallback
    {
        void onLoaded(Series series);
    }

    public SeriesDetailController(Context context, OnAssetDetailsControllerCallback callback)
    {
        super(context, callback);
    }

    public void setSeries(Series series)
    {
        mSeries = series;
    }

    public void setSeriesViewHolder(SeriesDetailViewHolder holder)
    {
        mViewHolder = holder;
    }

    /**
     * Must be called before setupAdapter runs: the season is matched against the spinner entries
     * and, together with the episode, picks which season and episode the EpisodeAdapter opens.
     */
    public void setSeriesValues(int selectedSeason, int selectedEpisode)
    {
        mSeasonNumber = selectedSeason;
        mEpisodeNumber = selectedEpisode;
    }

    @Override
    public void initialize()
    {
        super.initialize();
    }

    /**
     * The spinner listener is removed before the base teardown so that a late selection callback
     * cannot reach mEpisodeAdapter or post analytics after the screen is finished.
     */
    @Override
    public void finish()
    {
        if (mViewHolder.seasonSpinner != null)
        {
            mViewHolder.seasonSpinner.setOnItemSelectedListener(null);
        }

        super.finish();
    }

    @Override
    protected void setupMainContent()
    {
        if (mSeries != null && mViewHolder != null)
        {
            // An empty year range hides the view instead of leaving a blank label in the layout.
            String yearRange = AssetDetailUtil.getYearRange(mSeries, mContext);
            if (!yearRange.isEmpty())
            {
                mViewHolder.contentYearRange.setText(yearRange);
            }
            else
            {
                mViewHolder.contentYearRange.setVisibility(View.GONE);
            }

            if (mViewHolder.contentGenre != null)
            {
                mViewHolder.contentGenre.setText(AssetDetailUtil.convertToTitleCase(mSeries.getGenre()));
            }

            if (mViewHolder.poster != null && !TextUtils.isEmpty(mSeries.getImage4x3Uri()))
            {
                mViewHolder.poster.setImageUrl(mSeries.getImage4x3Uri());
            }

            // The container starts hidden and is shown again only further down, when the series
            // has Common Sense data, so a series without it never shows the container.
            if (mViewHolder.tomatoes_container != null)
            {
                mViewHolder.tomatoes_container.setVisibility(View.GONE);
            }

            if (mViewHolder.title != null)
            {
                mViewHolder.title.setText(mSeries.getName());
            }

            if (mViewHolder.iconicImage != null)
            {
                IconicImageUtil.init(mViewHolder.iconicImage, mViewHolder.scrollView, mSeries, mContext, true);
            }

            if (mViewHolder.titleDescription != null)
            {
                mViewHolder.titleDescription.setText(AssetDetailUtil.getDisplayDescription(mSeries));
            }

            // The network logo is taken from the first episode of the first season; the logo view
            // is hidden when that URI is null or empty, and left untouched when there is no such
            // episode.
            List<Season> networkSeasons = mSeries.getSeasons();
            if (!networkSeasons.isEmpty() && networkSeasons.get(0) != null
                    && networkSeasons.get(0).getEpisodes() != null && !networkSeasons.get(0).getEpisodes().isEmpty())
            {
                String networkLogoImageUri = networkSeasons.get(0).getEpisodes().get(0).getNetworkProviderImageUri();

                if (mViewHolder.networkLogo != null)
                {
                    if (networkLogoImageUri != null && !networkLogoImageUri.isEmpty())
                    {
                        mViewHolder.networkLogo.setUrl(networkLogoImageUri);
                    }
                    else
                    {
                        mViewHolder.networkLogo.setVisibility(View.GONE);
                    }
                }
            }

            // Shows the target age through the common_sense_age format string, and tapping the
            // container posts a CommonSenseEvent carrying the series so another subscriber can
            // show the details.
            if (mSeries.getCommonSense() != null)
            {
                if (mViewHolder.tomatoes_container != null)
                {
                    mViewHolder.tomatoes_container.setVisibility(View.VISIBLE);
                }

                mViewHolder.commonSenseImage.setVisibility(View.VISIBLE);
                mViewHolder.commonSenseAge.setVisibility(View.VISIBLE);
                mViewHolder.commonSenseAge.setText(String.format(mContext.getString(R.string.common_sense_age), mSeries.getCommonSense().getTargetAge()));
                mViewHolder.commonSenseContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EventBus.getDefault().post(new CommonSenseEvent(mSeries));
                    }
                });
            }
        }
    }

    /**
     * Builds the series-level action buttons, collects each one that is enabled as a
     * WeightedButton, sorts them and lays them out in rows inside the dynamic button container.
     */
    @Override
    public void setupButtons()
    {
        if (mSeries != null && mViewHolder != null)
        {
            final List<WeightedButton> weightedButtonList = new ArrayList<>();

            // Refreshes the episode rows too, because their per-episode buttons depend on the same
            // state as the series buttons.
            if (mEpisodeAdapter != null)
            {
                mEpisodeAdapter.notifyDataSetChanged();
            }

            final CustomIconCheckedButton watchListButton = new CustomIconCheckedButton(mContext);

            // Nothing is built when the button controller rejects the watchlist button for this
            // series' watchlist VOD; the record button is also skipped in that case, because it is
            // nested inside this check.
            if (mButtonController.initWatchlistButton(watchListButton, DeliveryUtil.getSeriesWatchlistVod(mSeries)))
            {
                // The watchlist button is only offered for a series that has children.
                if (mSeries.getChildren() != null && !mSeries.getChildren().isEmpty())
                {
                    mViewHolder.watchlist = watchListButton;

                    // This local is kept apart from the inherited mOperation field.
                    // The record listener below assigns the field itself.
                    final WatchlistOperation watchlistOperation = new WatchlistOperation(mContext, mSeries);

                    if (watchlistOperation.getIsWatchlisted())
                    {
                        mViewHolder.watchlist.setChecked();
                    }
                    else
                    {
                        mViewHolder.watchlist.setUnchecked();
                    }

                    // In auto-auth state the button gets no listener and is not added to the list,
                    // so it never appears on screen.
                    if (!mLoginManager.isInAutoAuthState())
                    {
                        mViewHolder.watchlist.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The state is checked again at click time; if it has changed to
                                // auto-auth, the login modal is shown for mTitle instead of
                                // changing the watchlist.
                                if (!mLoginManager.isInAutoAuthState())
                                {
                                    watchlistOperation.click(mViewHolder.watchlist.isChecked());
                                    watchlistOperation.run();
                                    // The name is chosen from the button's checked state read
                                    // after run(): unchecked reports ADD_WATCHLIST and checked
                                    // reports REMOVE_WATCHLIST, and the button itself is later
                                    // updated by onEvent(WatchlistActionEvent).
                                    EventName name;
                                    if (!mViewHolder.watchlist.isChecked())
                                    {
                                        name = EventName.ADD_WATCHLIST;
                                    }
                                    else
                                    {
                                        name = EventName.REMOVE_WATCHLIST;
                                    }

                                    AnalyticsEvent.newEvent(Source.AssetDetail)
                                            .withName(name)
                                            .withAppActionData()
                                            .withSeries(mSeries, name.tag(), null)
                                            .withAssetDetailsSeries(mSeries, name.tag(), 0)
                                            .withSearchSelectedData()
                                            .post();
                                }
                                else
                                {
                                    // mContext is cast to Activity to reach its fragment manager,
                                    // so this controller needs an Activity context.
                                    LoginModal modal = LoginModal.newInstance(mTitle);
                                    modal.show(((Activity) mContext).getFragmentManager(), LoginModal.FRAGMENT_TAG);
                                }
                            }
                        });

                        weightedButtonList.add(new WeightedButton(mViewHolder.watchlist, ButtonWeight.WATCHLIST));
                    }
                }

                // Recording the whole series needs both DVR-capable set-top boxes and recordable
                // deliveries of the series; the button controller decides from these whether the
                // button is shown.
                final List<Device> dvrStbList = StbUtil.getDvrStbList(mSetTopBoxList);
                final List<Delivery> recordableDeliveries = DeliveryUtil.getRecordableDeliveries(mSeries);

                final CustomIconCheckedButton recordButton = new CustomIconCheckedButton(mContext);

                if (mButtonController.initRecordAllSeriesButton(recordButton, dvrStbList, recordableDeliveries))
                {
                    mViewHolder.record = recordButton;
                    recordButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // A checked record button ignores clicks, so pressing it again does
                            // not start a second recording.
                            if (!mViewHolder.record.isChecked())
                            {
                                // The first argument is true for the series-wide recording, while
                                // onRecordClicked passes false for a single episode; the operation
                                // is kept in the inherited mOperation field.
                                mOperation = new RecordOperation(true, dvrStbList, recordableDeliveries, mChannelPairings);
                                mOperation.setAssetName(mSeries.getName());
                                mOperation.run();
                                // The first recordable delivery's title is reported, or null when
                                // the list is empty.
                                AnalyticsEvent.newEvent(Source.SERIES_ASSET_DETAIL_PAGE_VIEW)
                                        .withName(EventName.RECORD_CLICK)
                                        .withRecordData(!Utils.isEmpty(recordableDeliveries) ? recordableDeliveries.get(0).getTitle() : null )
                                        .withSearchSelectedData()
                                        .post();
                            }
                        }
                    });

                    weightedButtonList.add(new WeightedButton(mViewHolder.record, ButtonWeight.RECORD));
                }

                // Orders the buttons by WeightedButton's natural ordering, using the weights given
                // above, before they are split into rows.
                Collections.sort(weightedButtonList);

                final List<LinearLayout> buttonLayoutList = mButtonController.createButtonRows(weightedButtonList);

                if (!buttonLayoutList.isEmpty())
                {
                    insertDynamicButtons(buttonLayoutList);
                }
            }
        }
    }

    /**
     * Replaces the container's rows with the given ones and gives every button in them the small
     * action-button width and standard height from resources.
     */
    private void insertDynamicButtons(List<LinearLayout> buttonLayoutList)
    {
        if (mViewHolder.seriesDynamicButtonsContainer != null)
        {
            //check to see if we need to remove any existing children
            if (mViewHolder.seriesDynamicButtonsContainer.getChildCount() > 0)
            {
                mViewHolder.seriesDynamicButtonsContainer.removeAllViews();
            }

            final int buttonWidth = (int) mContext.getResources().getDimension(R.dimen.asset_details_action_button_width_small);
            final int buttonHeight = (int) mContext.getResources().getDimension(R.dimen.asset_details_action_button_height);

            // A single LayoutParams instance is shared by all buttons, so every button gets
            // exactly the same size.
            final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

            for (int i = 0; i < buttonLayoutList.size(); i++)
            {
                final LinearLayout layout = buttonLayoutList.get(i);

                for (int j = 0; j < layout.getChildCount(); j++)
                {
                    View v = layout.getChildAt(j);
                    v.setLayoutParams(buttonParams);
                }

                mViewHolder.seriesDynamicButtonsContainer.addView(layout);
            }
        }
    }

    /**
     * Builds the season spinner from the series' available seasons or years, then builds the
     * EpisodeAdapter from the Season children and opens the requested season and episode. It runs
     * again on connectivity changes, which replaces mEpisodeAdapter.
     */
    @Override
    protected void setupAdapter()
    {
        if (mSeries != null && mViewHolder != null)
        {
            final ArrayList<SeasonItem> items = new ArrayList<>();

            // Seasons are listed by number when available, otherwise by year.
            Integer selectedSeasonPosition = null;
            // Season numbers are preferred; years are used only when no season numbers are
            // available, and with neither the spinner stays empty and is hidden.
            if (mSeries.getAvailableSeasons() != null && !mSeries.getAvailableSeasons().isEmpty())
            {
                selectedSeasonPosition = getSelectedSeasonPosition(mSeries.getAvailableSeasons(), items);
            }
            else if (mSeries.getAvailableYears() != null && !mSeries.getAvailableYears().isEmpty())
            {
                selectedSeasonPosition = getSelectedSeasonPosition(mSeries.getAvailableYears(), items);
            }

            if (!items.isEmpty())
            {
                final SeasonAdapter adapter = new SeasonAdapter(mContext, items);
                mViewHolder.seasonSpinner.setVisibility(View.VISIBLE);
                mViewHolder.seasonSpinner.setAdapter(adapter);
                // Each selection loads the chosen season into the current episode adapter and
                // passes it the set-top box list again.
                mViewHolder.seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        Integer season = adapter.getItem(position).getSeason();
                        if (mEpisodeAdapter != null)
                        {
                            mEpisodeAdapter.loadSeason(season);
                            // Skipped on the first callback, which comes from the spinner's own
                            // setup rather than from the user.
                            if(mSpinnerSelectionFlag)
                            AnalyticsEvent.newEvent(Source.SERIES_ASSET_DETAIL_PAGE_VIEW)
                                    .withName(EventName.SEASON_SELECTOR)
                                    .withAppActionData()
                                    .withSearchSelectedData()
                                    .post();
                            if (mSetTopBoxList != null)
                            {
                                mEpisodeAdapter.setSetTopBoxList(mSetTopBoxList);
                            }
                        }
                        // Set even when mEpisodeAdapter is still null, so only the first callback
                        // of all is ever left unreported.
                        mSpinnerSelectionFlag = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                        // ignore
                    }
                });

                // Leaves the spinner on its default first item when the requested season is not
                // listed, for example when it has no episodes.
                if (selectedSeasonPosition != null)
                {
                    mViewHolder.seasonSpinner.setSelection(selectedSeasonPosition);
                }
            }
            else
            {
                // if we don't have any additional data, don't show them as having a selectable option
                mViewHolder.seasonSpinner.setVisibility(View.GONE);
            }

            // Only Season children reach the adapter; any other Content child is dropped.
            final List<Content> contents = mSeries.getChildren();
            final List<Season> seasons = new ArrayList<>();

            for (Content current : contents)
            {
                if (current instanceof Season)
                {
                    seasons.add((Season) current);
                }
            }

            if (!seasons.isEmpty())
            {
                // Whether the user is on the home network is read once here, so the adapter only
                // picks up a change when this method runs again.
                boolean isOnNet = mLoginManager.isOnNetwork();
                mEpisodeAdapter = new EpisodeAdapter(mContext, this, mViewHolder.seasonContainer, seasons, isOnNet);
                mEpisodeAdapter.setButtonController(mButtonController);

                if (mSetTopBoxList != null)
                {
                    mEpisodeAdapter.setSetTopBoxList(mSetTopBoxList);
                }

                // With both values set the adapter opens that season and scrolls to the episode;
                // for example setSeriesValues(2, 0) falls back to the first Season child, although
                // the spinner may still select season 2.
                if (mSeasonNumber != 0 && mEpisodeNumber != 0)
                {
                    mEpisodeAdapter.loadSeason(mSeasonNumber);
                    mEpisodeAdapter.showEpisode(mEpisodeNumber);
                }
                else
                {
                    // The first Season in the series' child order is opened, which is not
                    // necessarily the lowest-numbered one.
                    mEpisodeAdapter.loadSeason(seasons.get(0).getSeasonNumber());
                }
            }
        }
    }

    /**
     * Fills the spinner items with the seasons that have episodes and returns
     * the spinner position of the selected season, or null if it is not listed.
     */
    private Integer getSelectedSeasonPosition(List<Integer> availableSeasons, List<SeasonItem> items)
    {
        // Positions count only added items; with seasons [1, 2, 3], season 2 without episodes and
        // mSeasonNumber 3, items becomes [1, 3] and 3 is recorded at items.size() 1 before it is
        // added, which is its index.
        Integer selectedSeasonPosition = null;

        for (Integer value : availableSeasons)
        {
            // In the year path the stored season number is compared against years, so a selection
            // is only found when the caller stored a year there.
            if (value == mSeasonNumber && SeriesUtil.hasEpisodes(mSeries, value))
            {
                selectedSeasonPosition = items.size();
            }

            if (SeriesUtil.hasEpisodes(mSeries, value))
            {
                items.add(new SeasonItem(value));
            }
        }
        return selectedSeasonPosition;
    }

    /**
     * Scrolls back to the top, then shows each shelf only when it has items: cast from the series,
     * photos from its related images, and recommendations from the inherited recommendation
     * folder.
     */
    @Override
    protected void setupShelves()
    {
        if (mSeries != null && mViewHolder != null)
        {
            mViewHolder.scrollView.smoothScrollTo(0,0);

            if (mSeries.getContentPersonList() != null && !mSeries.getContentPersonList().isEmpty())
            {
                mViewHolder.castShelf.setTitle(mContext.getString(R.string.asset_details_cast_title));
                mViewHolder.castShelf.setAdapter(new PersonAdapter(mSeries.getContentPersonList()));
                mViewHolder.castShelf.setLabelVisibility(false);
                mViewHolder.castShelf.setVisibility(View.VISIBLE);
            }
            else
            {
                mViewHolder.castShelf.setVisibility(View.GONE);
            }

            if (mSeries.getRelatedImages() != null && !mSeries.getRelatedImages().isEmpty())
            {
                mViewHolder.photosShelf.setVisibility(View.VISIBLE);
                mViewHolder.photosShelf.setTitle(mContext.getString(R.string.asset_details_photos_title));
                // mTitle is passed to the photo adapter as it currently stands; it is only set
                // here by onDownloadClicked, so it may not be a title of this series.
                mViewHolder.photosShelf.setAdapter(new PhotoAdapter(mSeries.getRelatedImages(), mTitle));
                mViewHolder.photosShelf.setLabelVisibility(false);
            }
            else if (mViewHolder.photosShelf != null)
            {
                mViewHolder.photosShelf.setVisibility(View.GONE);
            }

            if (mRecommendationFolder != null && mRecommendationFolder.getChildren() != null && !mRecommendationFolder.getChildren().isEmpty())
            {
                mViewHolder.moreLikeThisShelf.setTitle(mContext.getResources().getString(R.string.asset_details_recommendations_title));
                mViewHolder.moreLikeThisShelf.setAdapter(new RelatedContentAdapter(mContext, mRecommendationFolder.getChildren()));
                mViewHolder.moreLikeThisShelf.setLabelVisibility(false);
                mViewHolder.moreLikeThisShelf.setVisibility(View.VISIBLE);
            }
            else
            {
                mViewHolder.moreLikeThisShelf.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void cancelDownload()
    {
        // Depends on setupAdapter having created the episode adapter, which does the actual
        // cancelling.
        mEpisodeAdapter.cancelDownload();
    }

    @Override
    public void onDownloadClicked(Title title)
    {
        // The title is stored in mTitle, which later serves as the record data in
        // onEvent(RecordResultEvent) and as the subject of the login modal.
        mTitle = title;
        mDownloadOperation = new DownloadOperation(mContext, mTitle);
        mDownloadOperation.run();
    }

    @Override
    public void onRecordClicked(List<Delivery> deliveryList, List<Device> setTopBoxes, String name)
    {
        // Builds a single-episode recording (false, unlike the series-wide button) and posts the
        // analytics before starting it; deliveryList.get(0) means the list must not be empty.
        mOperation = new RecordOperation(false, setTopBoxes, deliveryList, mChannelPairings);
        mOperation.setAssetName(name);
        AnalyticsEvent.newEvent(Source.SERIES_ASSET_DETAIL_PAGE_VIEW)
                .withName(EventName.RECORD_CLICK)
                .withRecordData(deliveryList.get(0).getTitle())
                .withSearchSelectedData()
                .post();
        mOperation.run();
    }


    @Override
    public void onSentTvClicked(List<Delivery> deliveries, List<Device> setTopBoxes, String name)
    {
        // An empty or null delivery list is ignored, so no send-to-TV operation starts without
        // something to send.
        if (!Utils.isEmpty(deliveries))
        {
            mOperation = new SendTvOperation(setTopBoxes, deliveries);
            mOperation.setAssetName(name);
            mOperation.run();
        }
    }

    @Override
    public void onUnentitledMessagingClicked()
    {
        // Only linear set-top boxes are passed to the upgrade operation; onEvent(UpgradeEvent)
        // starts the same operation.
        mOperation = new UpgradeOperation(mContext, StbUtil.getLinearStbList(mSetTopBoxList));
        mOperation.run();
    }

    @Override
    public void onOffNetworkMessagingClicked()
    {
        mCallback.showLimitedProgrammingMessage();
    }

    /**
     * Called by the EventBus with the loaded series; a null series counts as "not found", while a
     * non-null one sets the title and builds the layout before the loading indicator is dismissed.
     */
    public void onEvent(SeriesDetailEvent event)
    {
        mSeries = event.getSeries();

        // Pops this screen off the back stack and tells the user the title was not found; mContext
        // must be a MainActivity for the cast to work.
        if (mSeries == null)
        {
            ProgressBarUtil.dismissLoading();
            ((MainActivity)mContext).getFragmentManager().popBackStack();
            Toast.makeText(mContext, mContext.getString(R.string.asset_title_not_found), Toast.LENGTH_LONG).show();
        }
        else
        {
            mCallback.setTitle(mSeries.getName());

            setupLayout();
            ProgressBarUtil.dismissLoading();

            // A series with a season list but zero episodes across all seasons is still shown, but
            // an info event carrying the series id is logged.
            if (mSeries.getSeasons() != null && mSeries.getTotalEpisodesInAllSeasons() == 0)
            {
                ErrorLogger.getInstance().logInfoEvent(LOG_TAG,
                        "onEvent(SeriesDetailEvent event)",
                        String.format(mContext.getString(R.string.no_seasons_for_series), Long.toString(mSeries.getId())));
            }

            if (mSetOnSeriesDetailLoad != null)
            {
                mSetOnSeriesDetailLoad.onLoaded(mSeries);
            }
        }
    }

    /**
     * Only a completed download refreshes the episode rows; every other action is ignored.
     */
    public void onEvent(DownloadOperationEvent event)
    {
        switch (event.getAction())
        {
            case DOWNLOAD_COMPLETE:
                mEpisodeAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Keeps the watchlist button in step with the result of the watchlist operation started from
     * its click listener.
     */
    public void onEvent(WatchlistActionEvent event)
    {
        switch (event.getAction())
        {
            case REMOVED_FROM_WATCHLIST:
            {
                mViewHolder.watchlist.setUnchecked();
                break;
            }
            case ADDED_TO_WATCHLIST:
            {
                mViewHolder.watchlist.setChecked();
                break;
            }
        }
    }

    public void onEvent(UpgradeEvent event)
    {
        mOperation = new UpgradeOperation(mContext, StbUtil.getLinearStbList(mSetTopBoxList));
        mOperation.run();
    }

    public void onEvent(ReminderOperationEvent event)
    {
        mEpisodeAdapter.notifyDataSetChanged();
    }

    public void onEvent(RecordEvent event)
    {
        recordInProgress();
    }

    /**
     * Both the set-top box and the delivery picker modals share the RecordModalEvent type, so one
     * method maps their SHOW and hide states onto the record buttons.
     */
    public void onEvent(RecordStbModalEvent event)
    {
        changeRecordButtonState(event);
    }

    public void onEvent(RecordDeliveryModalEvent event)
    {
        changeRecordButtonState(event);
    }

    /**
     * The result only drives analytics, reported against mTitle; the buttons are reset separately
     * through the modal events.
     */
    public void onEvent(RecordResultEvent event)
    {
        EventName name;
        if(event.getSuccessResult())
        {
            name = EventName.RECORD_ACTION_SUCCESS;
        }
        else
        {
            name = EventName.RECORD_ACTION_FAILURE;
        }
        AnalyticsEvent.newEvent(Source.AssetDetail)
                .withName(name)
                .withAppActionData()
                .withRecordData(mTitle)
                .withSearchSelectedData()
                .post();
    }

    /**
     * SHOW puts the buttons into progress; any other type resets them to unchecked.
     */
    private void changeRecordButtonState(RecordModalEvent event)
    {
        if (event.getType().equals(RecordModalEvent.Type.SHOW))
        {
            recordInProgress();
        }
        else
        {
            resetRecordButtons();
        }
    }

    /**
     * The episode's send-to-TV button shows progress while sending and is unchecked again on both
     * COMPLETE and ERROR; each branch skips a null button.
     */
    public void onEvent(SendTvOperationEvent event)
    {
        switch (event.getAction())
        {
            case IN_PROGRESS:
            {
                if (mEpisodeAdapter.getSendTvButton() != null)
                {
                    mEpisodeAdapter.getSendTvButton().setProgress();
                }
                break;
            }
            case COMPLETE:
            case ERROR:
            {
                if (mEpisodeAdapter.getSendTvButton() != null)
                {
                    mEpisodeAdapter.getSendTvButton().setUnchecked();
                }
                break;
            }
        }
    }

    /**
     * Marks both the series-level record button and the current episode's record button, when
     * there is one, as in progress.
     */
    private void recordInProgress()
    {
        mViewHolder.record.setProgress();
        CustomIconCheckedButton recordButton = mEpisodeAdapter.getRecordButton();

        if (recordButton != null)
        {
            recordButton.setProgress();
        }
    }

    /**
     * The counterpart of recordInProgress: it unchecks both the series-level button and the
     * episode's record button.
     */
    private void resetRecordButtons()
    {
        mViewHolder.record.setUnchecked();

        CustomIconCheckedButton recordButton = mEpisodeAdapter.getRecordButton();

        if (recordButton != null)
        {
            recordButton.setUnchecked();
        }
    }

    public void setOnLoadedCallback(SeriesDetailLoadedCallback setOnLoad)
    {
        mSetOnSeriesDetailLoad = setOnLoad;
    }

    /**
     * Delivered on the main thread because it rebuilds views; a move into or out of the home
     * network rebuilds the spinner and episode adapter so that the new isOnNetwork value reaches
     * the episode rows.
     */
    public void onEventMainThread(ConnectivityChangeEvent event)
    {
        switch (event.getChange())
        {
            case IN_HOME:
            case OUT_OF_HOME:
                Log.d(LOG_TAG, "Calling network in home or out of home");
                setupAdapter();
                break;
        }
    }

}
