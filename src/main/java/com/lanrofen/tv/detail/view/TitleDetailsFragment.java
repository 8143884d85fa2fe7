/*
 * Runs the same lifecycle as the series detail page, but for a single title. The arguments give
 * the title id together with the search query and result text that led here. onResume wires a
 * TitleDetailController to the view holder, requests the title through a TitleDetailsProvider and
 * restarts recommendations. The loaded callback passes the title, query and search results to the
 * page-load event, and onPause finishes the provider and cancels that event.
 */
package com.lanrofen.tv.detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.AssetDetailsFragment;
import com.lanrofen.tv.detail.controller.TitleDetailController;
import com.lanrofen.tv.detail.task.RecommendationLoader;
import com.lanrofen.tv.detail.task.TitleDetailsProvider;
import com.lanrofen.tv.util.UniversityUtil;

/**
 * Displays all the metadata attached to a single title. Recommendations are only loaded
 * when the app is not in University mode.
 */
public class TitleDetailsFragment extends AssetDetailsFragment<TitleDetailController> {

    private static final String LOG_TAG = TitleDetailsFragment.class.getSimpleName();

    /**
     * Distinct from the series page's loader id 7.
     */
    private static final int LOADER_SET_UP_RECOMMENDATIONS = 6;
    private static final int LOAD_EVENT_COUNT = 1;

    private String mTitleId;
    private String mQuery;
    private String mSearchResults;

    private TitleDetailsProvider mTitleDetailsProvider;
    protected TitleDetailViewHolder mViewHolder;

    private AnalyticsEvent mLoadPageTimeEvent;

    @Override
    @SuppressWarnings({"ConstantConditions"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Missing keys leave the fields null; the query and search results come only from the
        // arguments and are never saved to instance state.
        if (args.containsKey("KeyQuery")) {
            mQuery = args.getString("KeyQuery");
        }
        if (args.containsKey("KeySearchResults")) {
            mSearchResults = args.getString("KeySearchResults");
        }
        if (args.containsKey("KeyTitleId")) {
            mTitleId = args.getString("KeyTitleId");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_title_details,
                container, false);
        // The modal is restored whenever saved state exists, whether or not a title id was saved.
        if (savedInstanceState != null) {
            currentModal = (ModalPresent) savedInstanceState.getSerializable("KeyModalKey");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("KeyTitleId")) {
            mTitleId = savedInstanceState.getString("KeyTitleId");
        }
        setTitle("");
        mViewHolder = new TitleDetailViewHolder(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The query and search results reach the controller only when it is created; a reused
        // controller keeps the values from its first resume.
        if (mController == null) {
            mController = new TitleDetailController(getActivity(), this);
            mController.setQuery(mQuery);
            mController.setSearchResults(mSearchResults);
        }
        // Set on every resume because onCreateView may have replaced the holder.
        mController.setTitleViewHolder(mViewHolder);
        mController.initialize();
        initialize();

        if (mTitleId != null) {
            // Relies on mLoadPageTimeEvent already existing when the title loads.
            mController.setOnLoadedCallback(new TitleDetailController.TitleDetailLoadedCallback() {
                @Override
                public void onLoaded(Title title, String query, String searchResults) {
                    mLoadPageTimeEvent.withTitleDetailPageData(title, query, searchResults);
                    mLoadPageTimeEvent.incrementLoadEvents();
                }
            });
            mTitleDetailsProvider = new TitleDetailsProvider(getActivity());
            mTitleDetailsProvider.requestTitleDetails(mTitleId);
        }

        if (!UniversityUtil.useUniversityLogin()) {
            // Runs whether or not a title id was found; restartLoader replaces any loader with id
            // 6.
            getLoaderManager().restartLoader(LOADER_SET_UP_RECOMMENDATIONS, null,
                    new RecommendationLoader(mTitleId, getActivity()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTitleDetailsProvider != null) {
            mTitleDetailsProvider.finish();
        }
        if (mLoadPageTimeEvent != null) {
            mLoadPageTimeEvent.cancelPageLoad();
        }
        AnalyticsManager.getInstance().setIncludeSearchData(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the title id is added, after the superclass has written its own state.
        outState.putString("KeyTitleId", mTitleId);
    }

    @Override
    protected void onPageLoadAnalyticEvent() {
        // Uses the movie page source; title, query and search results are added later by the
        // loaded callback.
        mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.MOVIE_ASSET_DETAIL_PAGE_VIEW)
                .withAppActionData()
                .withErrorData()
                .trackPageLoadTime(LOAD_EVENT_COUNT)
                .withSearchSelectedData();
    }
}
