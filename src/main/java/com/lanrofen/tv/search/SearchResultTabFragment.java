/*
 * Shows one tab of search results, or of recent searches, as a list. While resumed it listens on
 * the default EventBus. A SearchRefreshEvent whose type matches this tab's title either replaces
 * the shown results or shows the tab's empty-result message, and a SearchChangedEvent clears them.
 * Tapping a row posts a SearchResultSelectedEvent with that row's SearchObject, and touching the
 * list hides the soft keyboard.
 */
package com.lanrofen.tv.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.search.event.ResumedEvent;
import com.lanrofen.tv.search.event.SearchChangedEvent;
import com.lanrofen.tv.search.event.SearchRefreshEvent;
import com.lanrofen.tv.search.event.SearchResultSelectedEvent;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for each pager adapter tab collection view, lists search results using SearchAdapter based off
 * the query and tab set with onEvent() on SearchRefreshEvent
 */
public class SearchResultTabFragment extends Fragment {
    private static final String LOG_TAG = SearchResultTabFragment.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;

    private static final String TAB_TITLE = "TAB_TITLE";

    private String mTabTitle;
    private String mQuery;
    private List<SearchObject> mResults;
    private CustomFontTextView mEmptyResult;
    private CustomFontTextView mRecentText;
    private ListView mListView;
    /**
     * Maps a SearchRefreshEvent type name to the string resource shown when that tab has no
     * results.
     */
    private Map<String, Integer> mErrorMessages;

    /**
     * The title is stored in the arguments bundle, so it survives the system recreating the
     * fragment.
     */
    public static SearchResultTabFragment newInstance(String tabTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_TITLE, tabTitle);

        SearchResultTabFragment fragment = new SearchResultTabFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTabTitle = getArguments().getString(TAB_TITLE);

            mErrorMessages = new HashMap<>();
            mErrorMessages.put(SearchRefreshEvent.Type.ALL.name(), R.string.search_empty_all);
            mErrorMessages.put(SearchRefreshEvent.Type.TITLES.name(), R.string.search_empty_titles);
            mErrorMessages.put(SearchRefreshEvent.Type.MOVIES.name(), R.string.search_empty_movies);
            mErrorMessages.put(SearchRefreshEvent.Type.TV_SHOWS.name(), R.string.search_empty_tv_shows);
            mErrorMessages.put(SearchRefreshEvent.Type.NETWORKS.name(), R.string.search_empty_networks);
        }

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mRecentText = (CustomFontTextView) view.findViewById(R.id.search_recent);
        mListView = (ListView) view.findViewById(R.id.search_result);
        // Hides the keyboard whenever the list is touched. Returning false leaves the event to the
        // list, so scrolling and item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);

                return false;
            }
        });
        mEmptyResult = (CustomFontTextView) view.findViewById(R.id.search_empty);

        // mQuery and mResults belong to the fragment, not the view, so a rebuilt view shows the
        // last results again when both checks pass.
        if (!Utils.isEmpty(mResults) && !TextUtils.isEmpty(mQuery)) {
            updateList();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is cleared before registering. The ResumedEvent is posted after registering,
        // so any refresh sent in reply reaches this fragment.
        mListView.setAdapter(null);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ResumedEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events are handled only while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handle the SearchRefreshEvent and update the adapter's search result based
     * on the tab type listed and query
     *
     * @param event SearchRefreshEvent
     */
    public void onEvent(SearchRefreshEvent event) {
        // Events for other tabs are ignored; the match compares the event type's toString with
        // this tab's title.
        if (mTabTitle.equals(event.getType().toString())) {
            // Recent searches show the list even when it is empty, while a normal search with no
            // hits falls to the empty-message branch.
            if (!Utils.isEmpty(event.getSearches()) || event.getSourceType().equals(SearchRefreshEvent.SourceType.RECENT_SEARCHES)) {
                mEmptyResult.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                if (SearchRefreshEvent.SourceType.RECENT_SEARCHES.equals(event.getSourceType())) {
                    // The query is blanked for recents and handed to the adapter that way. The
                    // "recent" header appears only on the ALL tab.
                    mQuery = "";
                    if (SearchRefreshEvent.Type.ALL.name().equals(mTabTitle)) {
                        mRecentText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mQuery = event.getQuery();
                    mRecentText.setVisibility(View.GONE);
                }
                mResults = event.getSearches();
                updateList();
            } else {
                // The message is looked up by the event type's enum name, the same keys used to
                // fill the map in onCreateView.
                mEmptyResult.setText(mErrorMessages.get(event.getType().name()));

                mListView.setVisibility(View.GONE);
                mEmptyResult.setVisibility(View.VISIBLE);
                mRecentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Update the list view with the list of search objects updated during any search result updates
     */
    private void updateList() {
        // A fresh adapter is built on each update rather than refreshing the old one.
        SearchAdapter adapter = new SearchAdapter(getActivity(), mQuery, mResults);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the list view, so the clicked position maps to the
                // adapter's SearchObject.
                EventBus.getDefault().post(new SearchResultSelectedEvent((SearchObject) mListView.getItemAtPosition(position)));
            }
        });
    }

    /**
     * Handle the SearchChangedEvent and remove the adapter's search result list
     *
     * @param event SearchChangedEvent
     */
    public void onEvent(SearchChangedEvent event) {
        // Clearing both fields also stops onCreateView from restoring these results later.
        mQuery = null;
        mResults = null;
        mListView.setAdapter(null);
    }
}
