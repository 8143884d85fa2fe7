/*
 * Runs a tabbed search screen: text typed into the toolbar SearchView is sent to SearchManager,
 * and a matching SearchResultsEvent is fanned out as one SearchRefreshEvent per result category
 * for the ViewPager pages, after which the tab headers are restyled. A blank query shows recent
 * searches through the same path instead. The selected tab index lives in SpectrumCache's memory
 * cache, and getCurrentTabTitle reads it back to tag every analytics event with a category.
 * Picking a result stores it as recent, returns its IDs in a result Intent and finishes. EventBus
 * and analytics registration span onResume to onPause, so events are handled only while the screen
 * is resumed.
 */
package com.lanrofen.tv.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.search.event.ResumedEvent;
import com.lanrofen.tv.search.event.SearchChangedEvent;
import com.lanrofen.tv.search.event.SearchRefreshEvent;
import com.lanrofen.tv.search.event.SearchResultSelectedEvent;
import com.lanrofen.tv.search.event.SearchResultsEvent;
import com.lanrofen.tv.util.Util;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

	/**
	 * Extra keys for the result Intent built when a result is selected; QUERY also keys the saved
	 * query in the instance state.
	 */
	public static final String SEARCH_RESULTS = "KeySearchResults";
	public static final String QUERY = "KeyQuery";
	public static final String TITLE_ID = "KeyTitleId";
	public static final String SERIES_ID = "KeySeriesId";
	public static final String IS_EPISODE = "KeyIsEpisode";
	public static final String SEASON_NUMBER = "KeySeasonNumber";
	public static final String EPISODE_NUMBER = "KeyEpisodeNumber";
	public static final String CHANNEL_ID = "KeyChannelId";
	public static final String SELECTED_RESULT = "SelectedResult";

	private static final String LOG_TAG = SearchActivity.class.getSimpleName();

	/**
	 * Passed to SearchView.setMaxWidth in pixels so the search field can stretch across the
	 * toolbar.
	 */
	private static final int MAX_SEARCH_WIDTH = 2500;
	/**
	 * Count label shown next to a tab title on non-phone layouts, e.g. 12 results gives "(12)".
	 */
	private static final String TITLE_FORMAT = "(%d)";
	/**
	 * Instance-state key for the selected tab position.
	 */
	public static String POSITION = "POSITION";

	private SearchView mSearchView;
	/**
	 * Last non-blank query sent for searching; "" means recent searches are shown. Incoming
	 * results are compared against it so stale ones are dropped.
	 */
	private String mQuery = "";
	/**
	 * Analytics summary of the current tab's results, sent with filter, search and selection
	 * events.
	 */
	private String mSearchResultStr = "";
	/**
	 * Set on every resume and cleared by the first ResumedEvent, so each resume triggers at most
	 * one refresh.
	 */
	private boolean mNeedRefresh;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private SearchManager mSearchManager;
	private Toolbar mToolbar;
	private ProgressBar mProgress;
	private SearchResultPagerAdapter mSearchResultPagerAdapter;
	private boolean mIsPhone;
	/**
	 * Keyed by SearchRefreshEvent.Type names such as "ALL", filled by
	 * updateAnalyticsSearchResultCategories; lookups by page title only hit when the adapter's
	 * title equals that name.
	 */
	private HashMap<String, String> mSearchResultCategories = new HashMap<>();
	private AnalyticsManager mAnalyticsManager;

	public SearchActivity() {
		mAnalyticsManager = AnalyticsManager.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIsPhone = Util.isPhone( this );
		mSearchResultPagerAdapter = new SearchResultPagerAdapter(getSupportFragmentManager(), this, mIsPhone);
		// The limit equals the page count so no tab page is torn down while swiping between tabs.
		mViewPager.setOffscreenPageLimit( mSearchResultPagerAdapter.getCount());
		mViewPager.setAdapter(mSearchResultPagerAdapter);

		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mTabLayout.setupWithViewPager(mViewPager);
		// Tab selection writes the index to the memory cache first, because getCurrentTabTitle
		// reads it from there rather than from the TabLayout.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mViewPager.setCurrentItem(tab.getPosition());
				SpectrumCache.getInstance().getMemoryCache().setSelectedSearchTab(tab.getPosition());
				String searchCategory = getCurrentTabTitle();
				if (mSearchResultCategories.containsKey(searchCategory)) {
					mSearchResultStr = mSearchResultCategories.get(searchCategory);
				}
				AnalyticsEvent.newEvent(Source.SEARCH_PAGE_VIEW)
					.withName(EventName.SEARCH_FILTER_CLICK)
					.withSearchData(mQuery, mSearchResultStr, null)
					.withSearchCategory(searchCategory).post();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		//Loop through the tabs to set up the tab views
		int selectedSearchTab = SpectrumCache.getInstance().getMemoryCache().getSelectedSearchTab();
		// The listener is installed before this loop, so selecting a cached tab other than the
		// current one runs onTabSelected and posts a filter-click event.
		for (int i = 0; i < mTabLayout.getTabCount(); i++) {

			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			View tabView = mSearchResultPagerAdapter.addTabView(i);
			tab.setCustomView(tabView);

			if (i == selectedSearchTab) {
				tab.select();
				tabView.setSelected(true);
			} else {
				tabView.setSelected(false);
			}
		}
		mViewPager.setCurrentItem(selectedSearchTab);
		mProgress = (ProgressBar) findViewById(R.id.progress);

		mSearchManager = new SearchManager( this );
		// Only the query is restored here; onCreateOptionsMenu later resubmits it once the
		// SearchView exists.
		if (savedInstanceState != null && savedInstanceState.containsKey(QUERY)) {
			mQuery = savedInstanceState.getString(QUERY, "");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Pipeline registration is conditional and must stay paired with the matching check in
		// onPause.
		if( PipelineManager.isPipelineEnabled() ) {
			PipelineManager.getInstance().register();
		}
		mAnalyticsManager.register();
		mAnalyticsManager.setIsFromSearch(true);
		EventBus.getDefault().register( this );
		// The refresh itself waits for a ResumedEvent, handled in onEvent(ResumedEvent).
		mNeedRefresh = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mAnalyticsManager.unregister();
		// Cancels any pending delayed search event started in onEvent(SearchResultsEvent).
		mAnalyticsManager.stopSearchEvent();
		EventBus.getDefault().unregister( this );
		if( PipelineManager.isPipelineEnabled() )
		{
			PipelineManager.getInstance().unregister();
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle bundle ) {
		super.onSaveInstanceState(bundle);
		if (mQuery != null) bundle.putString( QUERY, mQuery );
		// onRestoreInstanceState runs after onCreate has moved the pager to the cached tab, so
		// this saved position wins on restore.
		bundle.putInt(POSITION, mTabLayout.getSelectedTabPosition());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mViewPager != null) {
			mViewPager.setCurrentItem(savedInstanceState.getInt(POSITION));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate( R.menu.menu_search_activity, menu );

		MenuItem searchItem = menu.findItem(R.id.search_action);
		EditText et = null;
		mSearchView = (SearchView) searchItem.getActionView();

		if (mSearchView != null) {
			mSearchView.setIconifiedByDefault( false );
			mSearchView.requestFocus();
			mSearchView.setMaxWidth( MAX_SEARCH_WIDTH );

			et = (EditText) mSearchView.findViewById(R.id.search_src_text);

			View plate = mSearchView.findViewById(R.id.search_plate);
			if(plate != null){
				plate.setBackgroundColor(Color.WHITE);
			}
			View submitArea = mSearchView.findViewById(R.id.submit_area);
			if(submitArea != null){
				submitArea.setBackgroundColor(Color.WHITE);
			}
		}

		// Reflection sets TextView's private cursor drawable; if the field is absent or the
		// EditText was not found (null target), the exception is caught, logged and the default
		// cursor stays.
		try {
			Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			cursorDrawableRes.setAccessible(true);
			cursorDrawableRes.set(et, com.lanrofen.tv.R.drawable.blue_cursor);
		}
		catch( Exception e )
		{
			Log.e( LOG_TAG, "Search View Cursor Error" );
		}

		android.app.SearchManager searchManager = (android.app.SearchManager) getSystemService( Context.SEARCH_SERVICE );
		mSearchView.setSearchableInfo( searchManager.getSearchableInfo(getComponentName()) );
		mSearchView.setQueryHint( getString(R.string.search_hint) );

		mSearchView.setOnQueryTextListener(this);
		ImageView searchIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
		// A 0 by 0 size hides the magnifier icon while leaving it in the layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 0, 0 );
		searchIcon.setLayoutParams( layoutParams );
		// Submitting a restored query routes through onQueryTextSubmit and starts a search; with
		// no query, recent searches are shown instead.
		if( !TextUtils.isEmpty( mQuery ) ) {
			mSearchView.setQuery( mQuery, true );
		}
		else {
			setSuggestions();
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem menuItem )
	{
		// The up arrow finishes with no result set, so the caller gets the default cancelled
		// result.
		if( menuItem.getItemId() == android.R.id.home )
		{
			finish();
		}
		return super.onOptionsItemSelected( menuItem );
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		// Handles a search intent delivered to the running instance; a new search starts only when
		// the query differs from the one already shown.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			mSearchView.setQuery( intent.getStringExtra( android.app.SearchManager.QUERY ), false);

			String query = intent.getStringExtra(android.app.SearchManager.QUERY);
			mSearchView.setQuery(query, false);

			if (!mQuery.equals(query))
			{
				mProgress.setVisibility(View.VISIBLE);
				mSearchManager.search(query);
			}
		}
	}

	@Override
	public boolean onQueryTextSubmit( String query )
	{
		// Submit is treated like a text change; returning false leaves SearchView's default submit
		// handling in place.
		return onQueryTextChange( query );
	}

	@Override
	public boolean onQueryTextChange( String newText )
	{
		// Whitespace-only text counts as empty: the query is cleared, recent searches are shown
		// and the first tab is selected.
		if( TextUtils.isEmpty( newText.trim() ) )
		{
			mQuery = "";
			mProgress.setVisibility( View.GONE );
			setSuggestions();
			mTabLayout.getTabAt( 0 ).select();
		}
		else
		{
			// A search starts on every non-blank change; the spinner stays visible until a
			// SearchResultsEvent arrives.
			mProgress.setVisibility( View.VISIBLE );
			mSearchManager.search( newText );
			mQuery = newText;
			EventBus.getDefault().post( new SearchChangedEvent() );
		}

		return false;
	}

	/**
	 * Losing the network closes the screen; other connectivity changes are ignored.
	 */
	public void onEventMainThread( ConnectivityChangeEvent event )
	{
		switch( event.getChange() )
		{
			case NO_NETWORK:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Unlike the onEventMainThread handler, EventBus runs this on whichever thread posts the
	 * event.
	 */
	public void onEvent( SearchResultsEvent event )
	{
		mProgress.setVisibility( View.GONE );

		// Results for a superseded query are ignored, though the spinner is still hidden. For
		// example, typing "ab" then "abc" drops late results for "ab" because mQuery is already
		// "abc".
		if (mQuery.equals( event.getQuery() )) {
			List<SearchObject> searchResults = event.getAllResults();

			postTabUpdate(event, SearchRefreshEvent.SourceType.SEARCH_RESULTS);
			// postTabUpdate has just refreshed mSearchResultCategories, so this lookup sees the
			// new summaries; the fallback covers a tab title that matches no key.
			String searchCategory = getCurrentTabTitle();
			if (mSearchResultCategories.containsKey(searchCategory)) {
				mSearchResultStr = mSearchResultCategories.get(searchCategory);
			} else {
				mSearchResultStr = mAnalyticsManager.getRecentSearchString(searchResults);
			}
			// The pending delayed event is stopped first so only the latest query's event remains
			// scheduled.
			mAnalyticsManager.stopSearchEvent();
			mAnalyticsManager.searchAfter3SecondsEvent(mQuery, mSearchResultStr, getCurrentTabTitle());
		}
	}

	@SuppressLint( "DefaultLocale" )
	private void postTabUpdate(SearchResultsEvent event, SearchRefreshEvent.SourceType source ) {

        EventBus.getDefault().post( new SearchRefreshEvent( SearchRefreshEvent.Type.ALL, source, mQuery,
                event.getAllResults() ) );
        EventBus.getDefault().post( new SearchRefreshEvent( SearchRefreshEvent.Type.NETWORKS, source, mQuery,
                event.getNetworksResults() ) );
        if (mIsPhone) {
            EventBus.getDefault().post( new SearchRefreshEvent( SearchRefreshEvent.Type.TITLES, source, mQuery,
                    event.getMoviesAndSeriesResults() ) );
        } else {
            EventBus.getDefault().post( new SearchRefreshEvent( SearchRefreshEvent.Type.MOVIES, source, mQuery,
                    event.getMoviesResults() ) );
            EventBus.getDefault().post( new SearchRefreshEvent( SearchRefreshEvent.Type.TV_SHOWS, source, mQuery,
                    event.getTvShowsResults() ) );
        }

		for(int tabIndex = 0; tabIndex < mTabLayout.getTabCount(); tabIndex++ )
		{
			TabLayout.Tab tab = mTabLayout.getTabAt( tabIndex );
			if( tab != null )
			{
					// Update tab title on adapter viewHolder
				SearchResultPagerAdapter.ViewHolder viewHolder = mSearchResultPagerAdapter.getTabView(tabIndex);


				// Recent searches show no counts and always use the normal title colour.
				if( source == SearchRefreshEvent.SourceType.RECENT_SEARCHES )
				{
					viewHolder.title.setTextColor(ContextCompat.getColorStateList(this, R.color.search_tab_title_selector));
					viewHolder.count.setVisibility(View.GONE);
				}
				else
				{
					// On tablets a non-zero count appears as "(n)"; phones show no count and
					// instead switch the title colour, with a separate colour for empty tabs.
					int count = getTabResultCount( tab.getText(), event);
					if( count > 0 )
					{
						if( !mIsPhone )
						{
							String title = String.format( SearchActivity.TITLE_FORMAT, count);
							viewHolder.count.setText(title);
							viewHolder.count.setVisibility( View.VISIBLE );
						}
						else
						{
							viewHolder.title.setTextColor( ContextCompat.getColorStateList( this, R.color.search_tab_title_selector ) );
						}
					}
					else
					{
						viewHolder.count.setVisibility(View.GONE);
						if( mIsPhone )
						{
							viewHolder.title.setTextColor( ContextCompat.getColorStateList( this, R.color.search_tab_empty_title_selector ) );
						}
					}
				}
			}
		}
        updateAnalyticsSearchResultCategories(event);

    }
	/**
	 * Maps a tab's text to a SearchRefreshEvent.Type; valueOf throws IllegalArgumentException if
	 * the converted text names no constant.
	 */
	private int getTabResultCount( CharSequence title, SearchResultsEvent event )
	{
		int count = 0;

		switch( SearchRefreshEvent.Type.valueOf( toTypeName( title ) ) )
		{
			case ALL:
				count = event.getAllResults().size();
				break;
			case TITLES:
				count = event.getMoviesAndSeriesResults().size();
				break;
			case MOVIES:
				count = event.getMoviesResults().size();
				break;
			case TV_SHOWS:
				count = event.getTvShowsResults().size();
				break;
			case NETWORKS:
				count = event.getNetworksResults().size();
				break;
		}

		return count;
	}

	private static String toTypeName( CharSequence title )
	{
		// Locale.ROOT keeps case conversion locale-independent, e.g. "Tv shows" becomes "TV_SHOWS"
		// on every device.
		return title.toString().toUpperCase( Locale.ROOT ).replace( " ", "_" );
	}

	/**
	 * Does nothing until the menu has created the SearchView; recent searches are wrapped in a
	 * SearchResultsEvent so they share postTabUpdate with real results.
	 */
	private void setSuggestions()
	{
		if( mSearchView != null )
		{
			List<SearchObject> suggestions = mSearchManager.getRecents();
			postTabUpdate(new SearchResultsEvent(mQuery, suggestions), SearchRefreshEvent.SourceType.RECENT_SEARCHES );

			String searchCategory = getCurrentTabTitle();
			if (mSearchResultCategories.containsKey(searchCategory)) {
				mSearchResultStr = mSearchResultCategories.get(searchCategory);
			} else {
				mSearchResultStr = mAnalyticsManager.getRecentSearchString(suggestions);
			}
			AnalyticsEvent.newEvent(Source.SEARCH_PAGE_VIEW)
				.withName(EventName.SEARCH).withSearchData(mQuery, mSearchResultStr, null)
				.withSearchCategory(getCurrentTabTitle())
				.post();

			if (mSearchView != null) {
				// Asks for the keyboard so the user can start typing over the suggestions.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mSearchView.findViewById(R.id.search_src_text), InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	/**
	 * Logs the selection, stores it as a recent search and returns its IDs to the caller by type;
	 * any other type finishes without a result.
	 */
	public void onEvent( SearchResultSelectedEvent event )
	{
		SearchObject so = event.getSearchSelected();
		AnalyticsEvent.newEvent(Source.SEARCH_PAGE_VIEW)
			.withName(EventName.SEARCH_SELECTION)
			.withSearchData(mQuery, mSearchResultStr, so)
			.withSearchCategory(getCurrentTabTitle())
			.post();
		mAnalyticsManager.setIncludeSearchData(true);
		AnalyticsManager.getInstance().setSearchData(mQuery, mSearchResultStr, so.getId());

		mSearchManager.putRecent( so );

		Intent intent = new Intent();

		//goto selected searched title detail
		if (so.getType() == SearchObject.Type.TITLE) {
			intent.putExtra( TITLE_ID, so.getId() );
			intent.putExtra( QUERY, mQuery );
			intent.putExtra(SEARCH_RESULTS, mSearchResultStr);
			setResult( RESULT_OK, intent );
		}
		else if (so.getType() == SearchObject.Type.EPISODE) {

			intent.putExtra( IS_EPISODE, true );
			intent.putExtra( TITLE_ID, so.getId() );
			intent.putExtra( SEASON_NUMBER, so.getSeasonNumber() );
			intent.putExtra( EPISODE_NUMBER, so.getEpisodeNumber() );
			intent.putExtra( SERIES_ID, so.getSeriesId() );
			intent.putExtra( QUERY, mQuery );
			intent.putExtra(SEARCH_RESULTS, mSearchResultStr);

			setResult( RESULT_OK, intent );
		}
		else if (so.getType() == SearchObject.Type.SERIES) {
			intent.putExtra( SERIES_ID, so.getId() );
			intent.putExtra( QUERY, mQuery );
			intent.putExtra(SEARCH_RESULTS, mSearchResultStr);

			setResult( RESULT_OK, intent );
		}
		else if (so.getType() == SearchObject.Type.CHANNEL) {
			// Channel IDs are sent as int, so a non-numeric ID throws NumberFormatException here.
			intent.putExtra( CHANNEL_ID, Integer.parseInt(so.getId()) );
			intent.putExtra( QUERY, mQuery );
			intent.putExtra(SEARCH_RESULTS, mSearchResultStr);

			setResult( RESULT_OK, intent );
		}

		finish();
	}

	public void onEvent( ResumedEvent event )
	{
		// Re-runs the current query, or reloads recent searches, once per resume.
		if( mNeedRefresh )
		{
			mNeedRefresh = false;

			if( !TextUtils.isEmpty( mQuery ) ) {
				mSearchManager.search( mQuery );
			}
			else {
				setSuggestions();
			}
		}
	}

	/**
	 * Uses the cached tab index rather than the TabLayout's selection; returns null if the adapter
	 * is not yet created.
	 */
	private String getCurrentTabTitle()
	{
		int currentTabNumber = SpectrumCache.getInstance().getMemoryCache().getSelectedSearchTab();
		String searchCategory = null;
		if (mSearchResultPagerAdapter != null) {
			searchCategory = (String) mSearchResultPagerAdapter.getPageTitle(currentTabNumber);
		}
		return searchCategory;
	}

	private void updateAnalyticsSearchResultCategories(SearchResultsEvent event) {
		if (event != null) {

			// Keys use the enum names so they line up with the page titles looked up in
			// getCurrentTabTitle.
			mSearchResultCategories.put(SearchRefreshEvent.Type.ALL.toString(), mAnalyticsManager.getRecentSearchString(event.getAllResults()));
			mSearchResultCategories.put(SearchRefreshEvent.Type.NETWORKS.toString(), mAnalyticsManager.getRecentSearchString(event.getNetworksResults()));

			if (mIsPhone) {
				mSearchResultCategories.put(SearchRefreshEvent.Type.TITLES.toString(), mAnalyticsManager.getRecentSearchString(event.getMoviesAndSeriesResults()));
			} else {
				mSearchResultCategories.put(SearchRefreshEvent.Type.MOVIES.toString(), mAnalyticsManager.getRecentSearchString(event.getMoviesResults()));
				mSearchResultCategories.put(SearchRefreshEvent.Type.TV_SHOWS.toString(), mAnalyticsManager.getRecentSearchString(event.getTvShowsResults()));
			}
		}
	}

}
