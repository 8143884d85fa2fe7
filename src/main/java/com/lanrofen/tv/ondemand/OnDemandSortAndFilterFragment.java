package com.lanrofen.tv.ondemand;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.filtersort.FilterCountHelper;
import com.lanrofen.tv.filtersort.FilterSortController;
import com.lanrofen.tv.filtersort.FilterSortPopupWindow;
import com.lanrofen.tv.filtersort.content.ContentFilterSortAdapter;
import com.lanrofen.tv.filtersort.content.ContentFilterSortAdapterFactory;
import com.lanrofen.tv.filtersort.content.ContentFilterSortController;
import com.lanrofen.tv.filtersort.content.ContentFilterSortPrefs;

/**
 * Base fragment for on demand screens that offer a sort & filter modal in the action bar.
 */
public abstract class OnDemandSortAndFilterFragment extends BaseFragment implements FilterSortController.FilterSortCallback
{
    /**
     * Sort & filter menu is inflated only when enabled; otherwise mActionItem stays null, and
     * updateFilterCount passes that null on.
     */
    private static final String LOG_TAG = OnDemandSortAndFilterFragment.class.getSimpleName();

    /**
     * Argument key that enables or disables the sort & filter menu item (enabled by default).
     */
    protected static final String KEY_FILTER_SORT = "KEY_FILTER_SORT";
    // Tag suffixes identifying which tab launched the sort & filter modal
    public static final String LAUNCHING_FRAGMENT_TAG_MOVIES = "_MOVIES";
    public static final String LAUNCHING_FRAGMENT_TAG_TV = "_TVSHOWS";

    protected String mBreadCrumb;
    protected Type mType;
    protected ContentFilterSortPrefs mFilterSortPrefs;
    protected boolean mFilterSortEnabled;
    private FilterSortPopupWindow mFilterSortPopupWindow;
    private FilterSortController mFilterSortController;
    private MenuItem mActionItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        if(mFilterSortEnabled)
        {
            inflater.inflate(R.menu.menu_filter_and_sort, menu);

            mActionItem = menu.findItem(R.id.action_filter_and_sort);
            if(mActionItem != null)
            {
                // Relies on the inflated menu item supplying an action view that contains
                // filter_and_sort_button.
                final View filterButton = mActionItem.getActionView().findViewById(R.id.filter_and_sort_button);
                filterButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The tag suffix picks the analytics event; a tag with neither suffix
                        // posts no event, but the modal still opens.
                        if (getTag().contains(LAUNCHING_FRAGMENT_TAG_MOVIES)) {
                            AnalyticsEvent.newEvent(Source.MOVIES_PAGE_VIEW)
                                    .withName(EventName.MOVIE_FILTER_MODAL).post();
                        }

                        else if (getTag().contains(LAUNCHING_FRAGMENT_TAG_TV)) {
                            AnalyticsEvent.newEvent(Source.TV_SHOWS_PAGE_VIEW)
                                    .withName(EventName.TV_SHOWS_FILTER_MODAL).post();
                        }

                        showFilterAndSortModal(filterButton);
                    }
                });

                // Refreshes the count badge each time the menu is rebuilt, using whatever prefs
                // are current at that point.
                updateFilterCount();
            }
        }
    }

    /**
     * The arguments {@link Bundle} may carry {@link #KEY_FILTER_SORT} to turn the sort & filter menu off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Defaults to true when the key is absent. The fragment must be created with an arguments
        // Bundle.
        mFilterSortEnabled = getArguments().getBoolean(KEY_FILTER_SORT, true);

        mBreadCrumb = "";
        // Breadcrumb is the name of the top back stack entry. If that name is null, the entry
        // below is tried (count 3: index 2, then index 1). It can still end up null. With an empty
        // stack, this fragment's tag is used.
        if (getFragmentManager().getBackStackEntryCount() >= 1){
            mBreadCrumb = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            // If the previous fragment (1st) existed has Null tag try one more (back) step
            if (mBreadCrumb == null && getFragmentManager().getBackStackEntryCount() >= 2) {
                mBreadCrumb = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 2).getName();
            }
        }
        else{ mBreadCrumb = getTag(); }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Prefs are rebuilt on every start through the overridable initFilterSortPrefs, and the
        // modal reads whichever instance is current.
        mFilterSortPrefs = initFilterSortPrefs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any tag without the movies suffix is reported as the TV shows page. The click handler
        // instead posts nothing for an unmatched tag.
        AnalyticsManager.getInstance().setSortFilterPageView(
                getTag().contains(LAUNCHING_FRAGMENT_TAG_MOVIES) ? Source.MOVIES_PAGE_VIEW : Source.TV_SHOWS_PAGE_VIEW);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The controller reference is kept after stopping, so showing the modal again calls stop
        // on it once more before replacing it.
        if(mFilterSortController != null)
        {
            mFilterSortController.stop();
        }
    }

    /**
     * This method is called from this fragment when the user clicks on the sort & filter icon located
     * in the toolbar
     * @param filterButton - the view of the filter button within the filter sort icon
     */
    public void showFilterAndSortModal(View filterButton)
    {
        ContentFilterSortAdapter filterSortAdapter = ContentFilterSortAdapterFactory.create(getActivity(), mFilterSortPrefs);

        // Only one popup at a time; a click while it is showing does nothing, and the adapter
        // built above goes unused.
        if(mFilterSortPopupWindow == null || !mFilterSortPopupWindow.isShowing())
        {
            if(mFilterSortController != null)
            {
                mFilterSortController.stop();
            }

            // Controller and popup are handed the same adapter instance.
            mFilterSortController = new ContentFilterSortController(this, mFilterSortPrefs, filterSortAdapter);

            mFilterSortPopupWindow = new FilterSortPopupWindow(getActivity(), filterSortAdapter);
            mFilterSortPopupWindow.show(filterButton);
        }
    }

    /**
     * Applies the current sort and filter prefs to the screen's content.
     */
    public abstract void applySortAndFilter();

    /**
     * This method is from the FilterSortCallback.  It is called when the user is done with the sort & filter
     * modal and reapplies the sort and filter prefs.
     */
    @Override
    public void filterSortDone()
    {
        // Re-runs the subclass's apply step with the current prefs.
        applySortAndFilter();
    }

    /**
     * @return the filter sort prefs. It can be overridden to provide a different implementation.
     */
    protected ContentFilterSortPrefs initFilterSortPrefs()
    {
        return new ContentFilterSortPrefs(getActivity());
    }

    protected void updateFilterCount()
    {
        // mActionItem is null when the menu is disabled or has not been created yet.
        FilterCountHelper.initFilterCount(mActionItem, mFilterSortPrefs);
    }

    /**
     * Used for identifying what type of "on demand" screen this is.
     */
    public enum Type
    {
        MOVIES,
        TV_SHOWS,
        MOVIES_NETWORK,
        TV_SHOWS_NETWORK,
        UNKNOWN
    }
}
