/*
 * Shows the details of one live TV title in a scrolling panel: its name, episode line, network
 * logo, critic score, a genre/year/time row, the description, rating chips and a more-info button.
 * Content arrives over the default EventBus: a ChannelSelectedEvent supplies a channel and title,
 * and a TitleDetailEvent carries a loaded title. Each path stores the title in mTitle and calls
 * updateView, which rebuilds every view from mTitle, mChannel and the playable delivery.
 * startLoader asks a TitleDetailsProvider for the current title's details, and onDestroyView
 * undoes the bus registration made in onCreateView.
 */
package com.lanrofen.tv.livetv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.detail.controller.AssetDetailUtil;
import com.lanrofen.tv.detail.controller.DeliveryUtil;
import com.lanrofen.tv.detail.task.TitleDetailsProvider;
import com.lanrofen.tv.event.AssetDetailEvent;
import com.lanrofen.tv.event.ChannelSelectedEvent;
import com.lanrofen.tv.event.TitleDetailEvent;
import com.lanrofen.tv.util.FormatTime;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.NetworkLogoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveTvDetailsFragment extends BaseFragment {
    /**
     * The simple class name serves as both the log tag and the public fragment tag.
     */
    private static final String LOG_TAG = LiveTvDetailsFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    public static final String PERCENT = "%";
    /**
     * Two spaces separate the parts of the season name and of the genre row.
     */
    public static final String DELIMITER = "  ";

    private static final String KEY_TITLE_ID = "KEY_TITLE_ID";

    private CustomFontTextView mTitleNew;
    private CustomFontTextView mName;
    private NetworkLogoView mTitleNetworkLogo;
    private CustomFontTextView mEpisode;
    private CustomFontTextView mGenreRow;
    private CustomFontTextView mDescription;
    private LinearLayout mRatingLayout;
    private CustomFontButton mMoreInfoButton;
    private ScrollView mDetailsContainer;
    private CustomFontTextView mRottenTomatoRating;
    private TitleDetailsProvider mTitleDetailsProvider;
    private LinearLayout mRottenTomatoContainer;
    private LinearLayout mEpisodeContainer;
    private ImageView mRottenTomatoRatingIcon;
    private ProgressBar mSpinner;
    /**
     * The title being shown; events replace it, and updateView and startLoader both require it to
     * be non-null.
     */
    private Title mTitle;
    /**
     * Only a ChannelSelectedEvent sets this, and it is compared by reference, not by value.
     */
    private Channel mChannel;

    /**
     * A null titleId leaves the fragment without arguments, so onCreateView neither loads nor
     * draws anything until a ChannelSelectedEvent arrives.
     */
    public static LiveTvDetailsFragment newInstance(String titleId) {
        LiveTvDetailsFragment frag = new LiveTvDetailsFragment();

        if (titleId != null) {
            Bundle args = new Bundle();
            args.putString(KEY_TITLE_ID, titleId);
            frag.setArguments(args);
        }

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView(): " + (savedInstanceState == null));

        View v = inflater.inflate(R.layout.fragment_livetv_details, container, false);

        mDetailsContainer = (ScrollView) v.findViewById(R.id.livetv_details_container);
        mTitleNew = (CustomFontTextView) v.findViewById(R.id.livetv_details_title_new);
        mName = (CustomFontTextView) v.findViewById(R.id.livetv_details_title);
        mTitleNetworkLogo = (NetworkLogoView) v.findViewById(R.id.livetv_details_title_logo);
        mEpisodeContainer = (LinearLayout) v.findViewById(R.id.livetv_details_episode_container);
        mEpisode = (CustomFontTextView) v.findViewById(R.id.livetv_details_episode_name);
        mRottenTomatoContainer = (LinearLayout) v.findViewById(R.id.livetv_details_tomato_rating_container);
        mRottenTomatoRatingIcon = (ImageView) v.findViewById(R.id.livetv_details_tomato_rating_icon);
        mRottenTomatoRating = (CustomFontTextView) v.findViewById(R.id.livetv_details_tomato_rating);
        mGenreRow = (CustomFontTextView) v.findViewById(R.id.livetv_details_genre_row);
        mDescription = (CustomFontTextView) v.findViewById(R.id.livetv_details_description);
        mRatingLayout = (LinearLayout) v.findViewById(R.id.livetv_ratings_row);
        mMoreInfoButton = (CustomFontButton) v.findViewById(R.id.livettv_details_more_info);
        mSpinner = (ProgressBar) v.findViewById(R.id.livetv_details_progressbar);

        // Lets onCreateOptionsMenu run so the filter-and-sort item can be hidden while this panel
        // is shown.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            String titleId = getArguments().getString(KEY_TITLE_ID);
            Log.d(LOG_TAG, "TitleId: " + titleId);
            if (titleId != null) {
                // This title holds only an id; startLoader requests its full details, and the
                // updateView call below draws the sparse title in the meantime, with mChannel
                // still unset.
                mTitle = new Title(titleId);
                startLoader();
            }
        }

        // Fields outlive the view, so when the view is recreated a title kept from an earlier
        // event is drawn into the new views here.
        if (mTitle != null) {
            updateView();
        }

        // Registration comes after the views are bound because both event handlers write to them;
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item is hidden only when another menu contributor has added it.
        if (menu.findItem(R.id.action_filter_and_sort) != null) {
            menu.findItem(R.id.action_filter_and_sort).setVisible(false);
        }
    }

    /**
     * Selecting the same Channel object again is ignored, but an equal channel held in a different
     * object reloads. The view is redrawn from the event's title first, so something shows before
     * the loader's result arrives.
     */
    public void onEvent(ChannelSelectedEvent channelSelectEvent) {
        if (mChannel != channelSelectEvent.getChannel()) {
            mTitle = channelSelectEvent.getTitle();
            mChannel = channelSelectEvent.getChannel();
            updateView();
            startLoader();
        }
    }

    public void onEvent(TitleDetailEvent event) {
        // The spinner is hidden on every result, including one with no title.
        mSpinner.setVisibility(View.GONE);
        Log.d(LOG_TAG, " Title loader returned " + event.getTitle());
        if (event.getTitle() != null) {
            // A result is taken only when nothing is shown yet or its id matches the current
            // title, so a late result for a previously selected title cannot overwrite the newer
            // one.
            if (mTitle == null || mTitle.getTitleId().equals(event.getTitle().getTitleId())) {
                mTitle = event.getTitle();
                updateView();
            }
        }
    }

    /**
     * Rebuilds every section from mTitle, mChannel and the chosen delivery. Each section is set to
     * visible or gone on every pass, so a redraw never keeps stale content from the previous
     * title.
     */
    private void updateView() {

        // scroll to top
        mDetailsContainer.fullScroll(ScrollView.FOCUS_UP);

        // Whether the device is on network decides which linear delivery is chosen; the delivery
        // may be null, and each use below checks for that.
        boolean isOnNet = BaseLoginManager.getInstance(getActivity()).isOnNetwork();
        Delivery delivery = DeliveryUtil.getPlayableLinear(mTitle, isOnNet);

        mName.setText(mTitle.getName());

        String episodeTitle = TitleUtil.getFormattedSeasonName(mTitle, DELIMITER);

        if (TextUtils.isEmpty(episodeTitle)) {
            mEpisodeContainer.setVisibility(View.GONE);
        } else {
            mEpisodeContainer.setVisibility(View.VISIBLE);
            mEpisode.setVisibility(View.VISIBLE);
            mEpisode.setText(episodeTitle);
        }

        // The NEW badge needs a delivery that is flagged as new.
        mTitleNew.setVisibility((delivery != null && delivery.getIsNew()) ? View.VISIBLE : View.GONE);
        mTitleNetworkLogo.setNetwork(mChannel);

        // Only a positive score is shown. For example, 85 becomes "85%", and the icon depends on
        // whether 85 reaches the good-rating threshold; a score of 0 hides the whole container.
        if (mTitle.getRottenCriticRating() > 0) {
            mRottenTomatoContainer.setVisibility(View.VISIBLE);
            mRottenTomatoRating.setText(mTitle.getRottenCriticRating() + PERCENT);
            if (mTitle.getRottenCriticRating() >= AssetDetailUtil.ROTTEN_TOMATO_GOOD_RATING) {
                mRottenTomatoRatingIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotten_tomato));
            } else {
                mRottenTomatoRatingIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotten_tomato_splat));
            }
        } else {
            mRottenTomatoContainer.setVisibility(View.GONE);
        }

        // Joins the genre, the original year and the show time, adding the delimiter only between
        // parts that are present. For example, genre "Drama" with a 1999 date gives "Drama  1999",
        // then the show time if there is one.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mTitle.getGenre())) {
            sb.append(mTitle.getGenre());
        }

        if (mTitle.getOriginalDate() != null) {
            // The year is read with the default time zone and locale of Calendar.getInstance().
            Calendar c = Calendar.getInstance();
            c.setTime(mTitle.getOriginalDate());
            if (sb.length() > 0) {
                sb.append(DELIMITER);
            }
            sb.append(String.valueOf(c.get(Calendar.YEAR)));
        }

        String showTime = FormatTime.format(delivery);
        if (!TextUtils.isEmpty(showTime)) {
            if (sb.length() > 0) {
                sb.append(DELIMITER);
            }
            sb.append(showTime);
        }

        if (sb.length() > 0) {
            mGenreRow.setText(sb.toString());
            mGenreRow.setVisibility(View.VISIBLE);
        } else {
            mGenreRow.setVisibility(View.GONE);
        }

        // The display description is computed twice, once for the test and once for the text.
        if (!TextUtils.isEmpty(AssetDetailUtil.getDisplayDescription(mTitle))) {
            mDescription.setText(AssetDetailUtil.getDisplayDescription(mTitle));
            mDescription.setVisibility(View.VISIBLE);
        } else {
            mDescription.setVisibility(View.GONE);
        }

        // Chip order is TV rating, MPAA rating, then the closed-caption value from the delivery.
        List<String> ratingsList = new ArrayList<>();

        if (!TextUtils.isEmpty(mTitle.getTVRating())) {
            ratingsList.add(mTitle.getTVRating());
        }

        if (!TextUtils.isEmpty(mTitle.getMpaaRating())) {
            ratingsList.add(mTitle.getMpaaRating());
        }

        if (delivery != null && !TextUtils.isEmpty(delivery.getCC())) {
            ratingsList.add(delivery.getCC());
        }

        if (ratingsList.size() > 0) {
            mRatingLayout.setVisibility(View.VISIBLE);

            // The advisory is appended only when at least one other chip exists, so an advisory
            // alone leaves the row hidden.
            if (!TextUtils.isEmpty(mTitle.getAdvisory())) {
                ratingsList.add(mTitle.getAdvisory());
            }

            // Clears the previous chips so that repeated redraws do not pile them up.
            mRatingLayout.removeAllViews();
            for (int i = 0; i < ratingsList.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The same dimension is used as the margin on all four sides of each chip.
                lp.setMargins(
                        (int) getResources().getDimension(R.dimen.livetv_details_rating_margins),
                        (int) getResources().getDimension(R.dimen.livetv_details_rating_margins),
                        (int) getResources().getDimension(R.dimen.livetv_details_rating_margins),
                        (int) getResources().getDimension(R.dimen.livetv_details_rating_margins));
                LayoutInflater layoutInflater =
                        (LayoutInflater) getActivity().getSystemService(Context.
                                LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; its layout parameters come from the addView call
                // below.
                CustomFontTextView ratingView = (CustomFontTextView) layoutInflater.inflate(R.layout.livetv_tv_rating, null);
                ratingView.setText(ratingsList.get(i));
                mRatingLayout.addView(ratingView, lp);
            }
        } else {
            mRatingLayout.setVisibility(View.GONE);
        }

        // The button is hidden for sports titles. For other titles the listener reads mTitle at
        // click time, so it always acts on the latest title.
        if (mTitle.getIsSports()) {
            mMoreInfoButton.setVisibility(View.GONE);
        } else {
            mMoreInfoButton.setVisibility(View.VISIBLE);
            mMoreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A title with a series id opens series details together with the title; any
                    // other title opens on its own.
                    if (!TextUtils.isEmpty(mTitle.getSeriesId())) {
                        EventBus.getDefault().post(new AssetDetailEvent(new Series(mTitle.getSeriesId()), mTitle));
                    } else {
                        EventBus.getDefault().post(new AssetDetailEvent(mTitle));
                    }
                }
            });
        }

    }

    /**
     * Finishes the previous provider before starting a new one, so that only the latest request
     * stays active. mTitle must be non-null here.
     */
    public void startLoader() {
        if (mTitleDetailsProvider != null) {
            mTitleDetailsProvider.finish();
        }
        mTitleDetailsProvider = new TitleDetailsProvider(getActivity());
        mTitleDetailsProvider.requestTitleDetails(mTitle.getTitleId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Finishes any outstanding provider request once the views are gone.
        if (mTitleDetailsProvider != null) {
            mTitleDetailsProvider.finish();
        }
    }
}
