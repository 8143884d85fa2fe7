/*
 * Shows the detail page for one series. The arguments and saved state supply the series id, an
 * optional title id and an optional season and episode to focus. onResume hands these to a
 * SeriesDetailController, requests the series through a SeriesDetailsProvider and restarts the
 * recommendations loader when University login is off. Once the controller reports the series as
 * loaded, the callback adds series data to the page-load event built in onPageLoadAnalyticEvent
 * and counts one load. onPause finishes the provider and cancels that event, so each resume starts
 * a fresh request and timing.
 */
package com.lanrofen.tv.detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrofen.core.model.Series;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.AssetDetailsFragment;
import com.lanrofen.tv.detail.controller.SeriesDetailController;
import com.lanrofen.tv.detail.task.RecommendationLoader;
import com.lanrofen.tv.detail.task.SeriesDetailsProvider;
import com.lanrofen.tv.util.UniversityUtil;

public class SeriesDetailsFragment extends AssetDetailsFragment<SeriesDetailController> {

    private static final String LOG_TAG = SeriesDetailsFragment.class.getSimpleName();

    /**
     * Loader id for recommendations, distinct from the title page's 6.
     */
    private static final int LOADER_SET_UP_RECOMMENDATIONS = 7;
    /**
     * Load events the page timer waits for; the loaded callback increments exactly once, matching
     * this count.
     */
    private static final int LOAD_EVENT_COUNT = 1;

    private String mSeriesId;
    private SeriesDetailsProvider mSeriesDetailsProvider;
    private SeriesDetailViewHolder mViewHolder;

    // user can supply the focus season and episode in which the viewer is redirected to instead of defaulted to season 1 and episode 1
    private int mSeasonNumber;
    private int mEpisodeNumber;

    private String mTitleId;

    private AnalyticsEvent mLoadPageTimeEvent;

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Each field is set only when its key is present, so missing keys leave null or 0; a
        // season or episode of 0 means no focus was requested.
        if (args.containsKey("KeySeriesId")) {
            mSeriesId = args.getString("KeySeriesId");
        }
        if (args.containsKey("KeyTitleId")) {
            mTitleId = args.getString("KeyTitleId");
        }
        if (args.containsKey("KeySeasonNumber")) {
            mSeasonNumber = args.getInt("KeySeasonNumber");
        }
        if(args.containsKey("KeyEpisodeNumber")) {
            mEpisodeNumber = args.getInt("KeyEpisodeNumber");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_series_details, container, false);
        // Saved state overrides the arguments; the title id and the open modal are restored only
        // when a series id was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("KeySeriesId")) {
            mSeriesId = savedInstanceState.getString("KeySeriesId");
            if (savedInstanceState.containsKey("KeyTitleId")) {
                mTitleId = savedInstanceState.getString("KeyTitleId");
            }
            currentModal = (AssetDetailsFragment.ModalPresent) savedInstanceState.getSerializable("KeyModalKey");
        }

        setTitle("");
        mViewHolder = new SeriesDetailViewHolder(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mController == null) {
            mController = new SeriesDetailController(getActivity(), this);
        }
        // Passed on every resume because onCreateView may have built a new holder while the
        // controller instance is kept.
        mController.setSeriesViewHolder(mViewHolder);

        // Both must be nonzero: season 3 with episode 0 sends nothing and the controller keeps its
        // own starting values.
        if (mSeasonNumber != 0 && mEpisodeNumber != 0) {
            mController.setSeriesValues(mSeasonNumber, mEpisodeNumber);
        }
        mController.initialize();
        initialize();

        if (mSeriesId != null) {
            // The callback uses mLoadPageTimeEvent, so onPageLoadAnalyticEvent must have run
            // before the series finishes loading.
            mController.setOnLoadedCallback(new SeriesDetailController.SeriesDetailLoadedCallback() {
                @Override
                public void onLoaded(Series series) {
                    mLoadPageTimeEvent.withSeriesDetailPageData(series);
                    mLoadPageTimeEvent.incrementLoadEvents();
                }
            });
            mSeriesDetailsProvider = new SeriesDetailsProvider(getActivity());
            mSeriesDetailsProvider.requestSeriesDetails(mSeriesId);
        }

        if (!UniversityUtil.useUniversityLogin()) {
            // restartLoader drops any loader with this id and starts a new one, so recommendations
            // reload on every resume.
            getLoaderManager().restartLoader(LOADER_SET_UP_RECOMMENDATIONS, null,
                    new RecommendationLoader(mSeriesId, getActivity()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSeriesDetailsProvider != null) {
            mSeriesDetailsProvider.finish();
            // Nulled so a second pause does not finish it again; onResume creates a new one.
            mSeriesDetailsProvider = null;
        }
        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.cancelPageLoad();
        }
        // Resets the shared analytics flag for search data when leaving the page.
        AnalyticsManager.getInstance().setIncludeSearchData(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("KeySeriesId", mSeriesId);
        // The series id is always written, even when null; the title id only when it has text.
        if (!TextUtils.isEmpty(mTitleId)) {
            outState.putString("KeyTitleId", mTitleId);
        }
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onPageLoadAnalyticEvent() {
		// The event carries app action, error and selected-search data; series data arrives later
		// through the loaded callback.
		mLoadPageTimeEvent = AnalyticsEvent
				.newEvent(Source.SERIES_ASSET_DETAIL_PAGE_VIEW)
				.withAppActionData()
				.withErrorData()
				.withSearchSelectedData()
				.trackPageLoadTime(LOAD_EVENT_COUNT);
		
	}

}
