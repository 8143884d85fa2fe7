/*
 * Builds and drives the app's navigation drawer: a list of menu rows plus a footer with Guide,
 * Support and Settings cells, all backed by one array of DrawerItem entries in which the last
 * three entries are the footer items. Row taps and footer clicks both end in drawerItemSelected,
 * which empties the fragment back stack, swaps the item's fragment into the main container under
 * the item's tag and closes the drawer. Network status arrives through
 * setNetworkWarningVisibility, which shows a warning cell and toggles mNetworkFlag via
 * activateMenuitem or deactivateMenuitem. While the flag is false only Downloads and Settings
 * respond, and on other screens the drawer is locked open. The context must be a MainActivity
 * whose layout holds the drawer list, toolbar and warning cells, because they are looked up there.
 */
package com.lanrofen.tv;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Key;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.downloads.DownloadsFragment;
import com.lanrofen.tv.guide.GuideFragment;
import com.lanrofen.tv.kidzone.KidZoneFragment;
import com.lanrofen.tv.livetv.LiveTvFragment;
import com.lanrofen.tv.modals.core.ModalUtil;
import com.lanrofen.tv.mylibrary.MyLibraryFragment;
import com.lanrofen.tv.ondemand.OnDemandFragment;
import com.lanrofen.tv.ondemand.OnDemandSortAndFilterFragment;
import com.lanrofen.tv.settings.SettingsFragment;
import com.lanrofen.tv.sportzone.SportZoneFragment;
import com.lanrofen.tv.support.SupportFragment;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;

/**
 * This class build the drawerlayout using data available
 */
public class Drawer implements View.OnClickListener {
    private static final String LOG_TAG = Drawer.class.getSimpleName();
    /**
     * Number of leading entries in mDrawerItems shown as list rows; the rest are footer cells. It
     * equals the item count minus DRAWER_ITEMS_OUT_OF_LIST: ten items give 7 and the five
     * university items give 2. It is also the index of the Guide entry, with Support and Settings
     * right after it.
     */
    public static final int DRAWER_ITEMS_IN_LIST = UniversityUtil.useUniversityUX() ? 2 : 7;
    /**
     * Count of trailing entries in mDrawerItems (Guide, Support, Settings) placed in the footer
     * instead of the list; DrawerAdapter.getCount subtracts it.
     */
    public static final int DRAWER_ITEMS_OUT_OF_LIST = 3;
    /**
     * True while the menu is usable. deactivateMenuitem clears it, so list rows other than
     * Downloads and the Guide and Support footer cells are dimmed and ignore clicks;
     * activateMenuitem sets it back.
     */
    private boolean mNetworkFlag = true;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private TextView mTitle;
    public Context mContext;
    private DrawerAdapter mAdapter;
    private CustomFontTextView mSupportButton;
    private CustomFontTextView mSupportIcon;
    private CustomFontTextView mGuideButton;
    private CustomFontTextView mSettingButton;
    private LinearLayout mSupportLayout;
    private LinearLayout mSettingLayout;
    // Position of selected menu
    private int mSelectedDrawer = -1;
    /**
     * Menu entries in display order, built once by init. List row positions, footer indexes and
     * mSelectedDrawer all index into this array, so reordering it changes what each row and footer
     * cell opens.
     */
    public DrawerItem[] mDrawerItems;
    /**
     * Created in the constructor before init, which uses it to inflate the footer; the adapter
     * also inflates rows with it.
     */
    private LayoutInflater inflater;
    /**
     * Set by the DrawerAdapter constructor to the row layout that getView inflates.
     */
    private int layoutResourceId;

    /**
     * Only the opened callback does work: it moves focus to the drawer list and announces it to
     * accessibility services.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // The Handler is bound to the looper of the thread delivering the callback, so the
            // focus request runs 400 ms after the opened event instead of inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerList.requestFocus();
                    // announce the focused drawer list to accessibility services
                    mDrawerList.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }, 400L);
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Registers the drawer listener and creates the inflater before calling init, since init
     * inflates the footer with that inflater and builds everything else.
     */
    public Drawer(Context context, DrawerLayout drawerLayout) {
        // connect data from main activity
        this.mContext = context;
        this.mDrawerLayout = drawerLayout;
        mDrawerLayout.addDrawerListener(mDrawerListener);
        this.inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Builds the item array, finds the ListView in MainActivity's layout, then attaches the
     * footer, the adapter and the row click listener. mContext must be a MainActivity or the cast
     * throws ClassCastException.
     */
    private void init() {
        // initiate drawer items
        mDrawerItems = getDrawerItems();

        // initiate list view and footerView
        this.mDrawerList = (ListView) ((MainActivity) mContext).findViewById(R.id.drawer_list_view);

        // Fails fast with IllegalStateException when the activity layout lacks
        // R.id.drawer_list_view.
        if (mDrawerList == null) {
            throw new IllegalStateException("A layout with a drawerLayout is required to"
                    + "include a ListView with id 'drawerList'");
        }

        final ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.drawer_footer, mDrawerList, false);
        // The footer is added as non-selectable, so its taps go to the click listeners on its
        // cells (handled in onClick) rather than to onItemClick, and row positions stay aligned
        // with the start of mDrawerItems.
        mDrawerList.addFooterView(footer, null, false);

        // These ids must exist in R.layout.drawer_footer, and the casts expect CustomFontTextView
        // and LinearLayout views there.
        this.mGuideButton = (CustomFontTextView) footer.findViewById(R.id.drawer_guide_cell_text);
        this.mSupportButton = (CustomFontTextView) footer.findViewById(R.id.drawer_support_cell_text);
        this.mSupportIcon = (CustomFontTextView) footer.findViewById(R.id.drawer_support_cell_icon);
        this.mSettingButton = (CustomFontTextView) footer.findViewById(R.id.drawer_user_cell_text);
        this.mSupportLayout = (LinearLayout) footer.findViewById(R.id.drawer_support_cell);
        this.mSettingLayout = (LinearLayout) footer.findViewById(R.id.drawer_user_cell);
        // Guide listens on its text view, while Support and Settings listen on their whole cell
        // layouts; onClick switches on exactly these view ids.
        this.mGuideButton.setOnClickListener(this);
        this.mSupportLayout.setOnClickListener(this);
        this.mSettingLayout.setOnClickListener(this);

        // Adapter for drawer list items
        mAdapter = new DrawerAdapter(mContext, R.layout.drawer_list_item);
        mDrawerList.setAdapter(mAdapter);
        // make listener for drawerlist item click
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDrawerList != null) {
                    Log.i(LOG_TAG,"mDrawerList is not null");
                    // While the flag is false, only a row whose text equals the Downloads label
                    // goes through; any other tap just refreshes the adapter so the rows redraw in
                    // their dimmed style.
                    if (mNetworkFlag || ((TextView) view.findViewById(R.id.drawer_list_item_text)).
                            getText().equals((mContext.getString(R.string.menu_downloads)))) {
                        // get selected drawer item
                        DrawerItem drawerItem = mDrawerItems[position];
                        // Restyles the footer for this item first, then checks the row and
                        // switches screens.
                        drawerItem.updateSelectedView();
                        mDrawerList.setItemChecked(position, true);
                        drawerItemSelected(position);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // University mode hides the Support footer cell, though the Support entry still sits in
        // the array at DRAWER_ITEMS_IN_LIST + 1.
        if(UniversityUtil.useUniversityUX() ){
            mSupportLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Get selected mDrawer item's title. If else, return ""
     */
    public String getSelectedTitle() {
        // Returns the selected entry's display name, or an empty string while mSelectedDrawer is
        // still -1; canAccessOffline compares this name with the Downloads and Settings labels.
        return this.mSelectedDrawer >= 0 ? mDrawerItems[this.mSelectedDrawer].getName() : "";
    }

    /**
     * mTitle is only assigned in setActionBarTitle, so this and the other title-visibility setters
     * need that to have run first.
     */
    public void setTitleInvisible() {
        mTitle.setVisibility(View.INVISIBLE);
    }

    public void setTitleVisible() {
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Records the selection without switching fragments or redrawing; the adapter and the footer
     * color methods read mSelectedDrawer the next time they run.
     */
    public void updateSelectedPosition(int pos) {
        this.mSelectedDrawer = pos;
    }

    public int getSelectedPosition() {
        return mSelectedDrawer;
    }

    /**
     * Open Drawer layout
     */
    private void openDrawer() {
        // START opens the drawer on the layout-direction start edge.
        this.mDrawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Response drawer item click event
     */
    public void drawerItemSelected(int position) {
        Log.d(LOG_TAG, "onNavDrawerItemSelected(): " + position);

        // Fragment work uses the activity's platform FragmentManager, the same one the LoginModal
        // is shown on.
        FragmentManager fragmentManager = ((MainActivity) mContext).getFragmentManager();

        // Switches only when another item is picked or when more than one back stack entry exists.
        // Re-picking the current item from its root screen (count 1) only closes the drawer, while
        // re-picking it from a deeper screen (say count 3) rebuilds it at its root.
        if (mSelectedDrawer != position || fragmentManager.getBackStackEntryCount() > 1) {
            mSelectedDrawer = position;
            updateSelectedPosition(mSelectedDrawer);

            DrawerItem drawerItem = mDrawerItems[position];


            // An existing fragment under the item's tag is reused; createFragment runs only when
            // none is found, so side effects inside it, such as the Live TV analytics event,
            // happen just for new instances.
            Fragment frag = fragmentManager.findFragmentByTag(drawerItem.getFragmentTag());
            setActionBarTitle(drawerItem.getName());
            if (frag == null) {
                frag = mDrawerItems[position].createFragment();
            }

            // Pops every back stack entry synchronously, so once the transaction below runs the
            // stack holds a single entry, which is why the check above treats a count above 1 as a
            // deeper screen.
            while (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }

            // Posts a menu-click event only when the analytics manager exists and the list reports
            // a checked row.
            if (AnalyticsManager.getInstance() != null) {
                if (this.mDrawerList != null) {
                    if (this.mDrawerList.getCheckedItemCount() > 0) {
                        AnalyticsEvent.newEvent(Source.MENU)
                                .withName(EventName.MENU_CLICK.append(drawerItem.getName()))
                                .post();
                    }
                }
            }

            // Replaces the container content and pushes one back stack entry named with the same
            // tag used for the lookup above.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, frag, drawerItem.getFragmentTag())
                    .addToBackStack(drawerItem.getFragmentTag())
                    .commit();
        }

        // hide mDrawer
        mDrawerLayout.closeDrawers();
    }

    /**
     * Switches the support action bar to its custom view and writes the title into the toolbar's
     * title TextView, caching that view in mTitle for the visibility setters.
     */
    public void setActionBarTitle(final String title) {
        final ActionBar actionBar = ((MainActivity) mContext).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        Toolbar actionLayout = (Toolbar) ((MainActivity) mContext).findViewById(R.id.toolbar);
        mTitle = (TextView) actionLayout.findViewById(R.id.toolbar_title_text);
        mTitle.setText(title);
    }

    /**
     * Returns an empty string until setActionBarTitle has run.
     */
    public String getActionBarTitle() {
        return mTitle != null ? mTitle.getText().toString() : "";
    }

    public void setActionBarVisibility(boolean isVisible) {
        // GONE, unlike setTitleInvisible, also gives up the title's layout space.
        mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the three warning cells to GONE, then shows at most one of them and sets lock mode
     * and menu activation for the reported status; a status outside the three cases leaves them
     * all hidden. Nothing happens in university mode.
     */
    public void setNetworkWarningVisibility(ConnectivityChangeEvent.AccountChange changeStatus) {
        // university doesn't implement this
        if (!UniversityUtil.useUniversityUX()) {
            final LinearLayout networkLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.drawer_warning_cell);
            final FrameLayout offNetworkLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.drawer_network_cell);
            final FrameLayout offNetAutoAuthLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.drawer_network_auto_auth_cell);
            // Tapping the off-network cell routes to clickOffNetwork through onClick.
            offNetworkLayout.setOnClickListener(this);

            networkLayout.setVisibility(View.GONE);
            offNetworkLayout.setVisibility(View.GONE);
            offNetAutoAuthLayout.setVisibility(View.GONE);

            switch (changeStatus) {
                // In home: the drawer can be closed again and every item is enabled.
                case IN_HOME: {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    networkLayout.setVisibility(View.GONE);
                    activateMenuitem();
                    break;
                }
                case OUT_OF_HOME: {
                    // Out of home without the persisted auto-auth state shows the off-network cell
                    // and keeps all items enabled; with it, the auto-auth cell is shown and the
                    // menu is disabled. The state is read from the persistent cache on each call.
                    if (!SpectrumCache.getInstance().getPersistentCache().isInAutoAuthState()) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        offNetworkLayout.setVisibility(View.VISIBLE);
                        activateMenuitem();
                    } else {
                        offNetAutoAuthLayout.setVisibility(View.VISIBLE);
                        final View commandView = offNetAutoAuthLayout.findViewById(R.id.drawer_sign_in);
                        // The sign-in control opens a LoginModal of type OFF_NET_WITH_DOWNLOADS on
                        // the activity's fragment manager.
                        commandView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginModal modal = LoginModal.newInstance(LoginModal.Type.OFF_NET_WITH_DOWNLOADS);
                                modal.show(((Activity) mContext).getFragmentManager(), LoginModal.FRAGMENT_TAG);
                            }
                        });
                        deactivateMenuitem();

                        // keep the drawer locked open unless the current screen works offline
                        if (!canAccessOffline()) {
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        }
                    }
                    break;
                }
                // No network: shows the warning cell, disables the menu and announces the
                // no-internet description to accessibility services.
                case NO_NETWORK: {
                    networkLayout.setVisibility(View.VISIBLE);
                    deactivateMenuitem();

                    // keep the drawer locked open unless the current screen works offline
                    if (!canAccessOffline()) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    }

                    mDrawerLayout.announceForAccessibility(mContext.getString(R.string.no_internet_content_description));
                    break;
                }
            }
        }
    }
    /**
     * Clears mNetworkFlag and dims the menu: the adapter redraws rows in faded colors, Guide and
     * Support lose their selector backgrounds, and a selected footer item keeps faded blue instead
     * of faded gray. Settings is not restyled here, in line with footerDrawerItemSelected still
     * letting Settings through.
     */
    public void deactivateMenuitem(){
        mNetworkFlag = false;
        mAdapter.notifyDataSetChanged();
        mGuideButton.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mSupportLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // DRAWER_ITEMS_IN_LIST is the Guide index and the next one is Support, so these checks
        // detect a selected footer item; with ten items, mSelectedDrawer 7 marks Guide and 8 marks
        // Support.
        if(mSelectedDrawer == DRAWER_ITEMS_IN_LIST) {
            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.blue3_trans20));
        } else{
            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
        }
        if(mSelectedDrawer == DRAWER_ITEMS_IN_LIST+1) {
            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.blue3_trans20));
        } else{
            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
        }
        mSupportIcon.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));

        // lock the drawer and open it unless the current screen works offline
        if (!canAccessOffline()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            openDrawer();
        }
    }

    /**
     * True when the selected entry's name matches the Downloads or Settings label, the two screens
     * kept usable offline; the match is by displayed name, not by index.
     */
    private boolean canAccessOffline() {
        return getSelectedTitle().equals(mContext.getString(R.string.menu_downloads)) ||
                getSelectedTitle().equals(mContext.getString((R.string.menu_settings)));
    }

    /**
     * Reverse of deactivateMenuitem: sets the flag, restores the selector backgrounds and
     * full-strength colors, blue for a selected Guide or Support. It leaves the drawer lock mode
     * alone; setNetworkWarningVisibility sets that itself.
     */
    public void activateMenuitem(){
        mNetworkFlag = true;
        mAdapter.notifyDataSetChanged();
        mGuideButton.setBackgroundResource(R.drawable.drawer_menu_item_selector);
        mSupportLayout.setBackgroundResource(R.drawable.drawer_menu_item_selector);
        if(mSelectedDrawer == DRAWER_ITEMS_IN_LIST) {
            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
        } else{
            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
        }
        if(mSelectedDrawer == DRAWER_ITEMS_IN_LIST+1) {
            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
        } else{
            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
        }
        mSupportIcon.setTextColor(mContext.getResources().getColor(R.color.gray3));
    }

    /**
     * Set selected mDrawer Item by name
     */
    public void setSelectedItemByName(String name) {
        // The lookup matches fragment tags ignoring case, so callers pass a tag such as
        // "guidefragment", which finds index 7, or 2 in university mode.
        int index = getDrawerItemPosition(name);

        // An unknown tag (index -1) changes nothing. A match updates selection, title and checked
        // row but neither swaps the fragment nor restyles the footer.
        if (index >= 0) {
            updateSelectedPosition(index);

            DrawerItem drawerItem = mDrawerItems[index];
            setActionBarTitle(drawerItem.getName());
            mDrawerList.setItemChecked(index, true);
        }
    }

    /**
     * Sets every footer label to the light font; Settings is always full gray, while Guide and
     * Support are faded gray when mNetworkFlag is false. List entries call this from
     * updateSelectedView so that no footer cell looks selected.
     */
    public void updateFooterView() {
        mSettingButton.setCustomFont(mContext, "RutledgeLight");
        mSettingButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
        mSupportButton.setCustomFont(mContext, "RutledgeLight");
        mGuideButton.setCustomFont(mContext, "RutledgeLight");
        if (!mNetworkFlag) {
            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
        } else {
            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
        }
    }

    /**
     * @return The list of DrawerItems to be shown in this navigation bar
     */
    public DrawerItem[] getDrawerItems() {
        // Builds the ten standard entries in display order: seven list rows, then Guide, Support
        // and Settings, whose positions the footer code derives from DRAWER_ITEMS_IN_LIST.
        DrawerItem[] drawerItems = new DrawerItem[]{
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return MyLibraryFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_mylibrary);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }

                    public String getFragmentTag() {
                        return "MyLibraryFragment";
                    }
                },
                new DrawerItem() {


                    @Override
                    public Fragment createFragment() {
                        // Creating the Live TV fragment also posts a mini player launch event;
                        // drawerItemSelected calls this only when no fragment with this tag
                        // exists.
                        AnalyticsEvent.newEvent(Source.LiveTV)
                                .withName(EventName.LAUNCH_MINI_PLAYER_LIVETV)
                                .withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(),
                                        EventName.LAUNCH_MINI_PLAYER_LIVETV.tag(), 0.0F, null, null, 0).withNoData(null).post();
                        return LiveTvFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_livetv);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }

                    public String getFragmentTag() {
                        return "LiveTvFragment";
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return OnDemandFragment.newInstance(OnDemandSortAndFilterFragment.Type.MOVIES, mContext);
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_movies);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }

                    public String getFragmentTag() {
                        return OnDemandFragment.FRAGMENT_TAG_MOVIES;
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return OnDemandFragment.newInstance(OnDemandSortAndFilterFragment.Type.TV_SHOWS, mContext);
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_tvshows);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }

                    public String getFragmentTag() {
                        return OnDemandFragment.FRAGMENT_TAG_TVSHOWS;
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return DownloadsFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_downloads);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }

                    public String getFragmentTag() {
                        return "DownloadsFragment";
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return SportZoneFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_sportzone);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }

                    public String getFragmentTag() {
                        return "SportZoneFragment";
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return KidZoneFragment.newInstance();
                    }

                    @Override
                    public String getFragmentTag() {
                        return "KidZoneFragment";
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_kidzone);
                    }

                    @Override
                    public void updateSelectedView() {
                        updateFooterView();
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return GuideFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_guide);
                    }

                    @Override
                    public void updateSelectedView() {
                        // Highlights Guide with the medium font in blue and resets Support and
                        // Settings to light gray, without consulting mNetworkFlag.
                        mGuideButton.setCustomFont(mContext, "RutledgeMedium");
                        mSupportButton.setCustomFont(mContext, "RutledgeLight");
                        mSettingButton.setCustomFont(mContext, "RutledgeLight");
                        mGuideButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
                        mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                        mSettingButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                    }

                    public String getFragmentTag() {
                        return "GuideFragment";
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return SupportFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_support);
                    }

                    @Override
                    public void updateSelectedView() {
                        // Highlights Support with the medium font in blue and resets Guide and
                        // Settings to light gray, without consulting mNetworkFlag.
                        mGuideButton.setCustomFont(mContext, "RutledgeLight");
                        mSupportButton.setCustomFont(mContext, "RutledgeMedium");
                        mSettingButton.setCustomFont(mContext, "RutledgeLight");
                        mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                        mSupportButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
                        mSettingButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                    }

                    public String getFragmentTag() {
                        return "SupportFragment";
                    }
                },
                new DrawerItem() {
                    @Override
                    public Fragment createFragment() {
                        return SettingsFragment.newInstance();
                    }

                    @Override
                    public String getName() {
                        return mContext.getString(R.string.menu_settings);
                    }

                    @Override
                    public void updateSelectedView() {
                        // Highlights Settings; Guide and Support get full gray online and faded
                        // gray offline, matching updateFooterView.
                        mSettingButton.setCustomFont(mContext, "RutledgeMedium");
                        mSettingButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
                        mGuideButton.setCustomFont(mContext, "RutledgeLight");
                        mSupportButton.setCustomFont(mContext, "RutledgeLight");
                        if (mNetworkFlag) {
                            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                        } else {
                            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
                            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
                        }
                    }

                    public String getFragmentTag() {
                        return "SettingsFragment";
                    }
                },

        };

        // university uses different items
        if (UniversityUtil.useUniversityUX()) {
            // University mode returns five entries: Live TV and Sport Zone as the two list rows,
            // then the same Guide, Support and Settings footer entries, which makes
            // DRAWER_ITEMS_IN_LIST 2. The ten-entry array built above is discarded in this case.
            return new DrawerItem[]{
                    new DrawerItem() {


                        @Override
                        public Fragment createFragment() {
                            AnalyticsEvent.newEvent(Source.LiveTV)
                                    .withName(EventName.LAUNCH_MINI_PLAYER_LIVETV)
                                    .withLiveTvVideoPlaybackData(Key.ONLY_CONNECTION_TYPE_NOT_REQUIRED.tag(),
                                            EventName.LAUNCH_MINI_PLAYER_LIVETV.tag(), 0.0F, null, null, 0).withNoData(null).post();
                            return LiveTvFragment.newInstance();
                        }

                        @Override
                        public String getName() {
                            return mContext.getString(R.string.menu_livetv);
                        }

                        @Override
                        public void updateSelectedView() {
                            updateFooterView();
                        }

                        public String getFragmentTag() {
                            return "LiveTvFragment";
                        }
                    },
                    new DrawerItem() {
                        @Override
                        public Fragment createFragment() {
                            return SportZoneFragment.newInstance();
                        }

                        @Override
                        public String getName() {
                            return mContext.getString(R.string.menu_sportzone);
                        }

                        @Override
                        public void updateSelectedView() {
                            updateFooterView();
                        }

                        public String getFragmentTag() {
                            return "SportZoneFragment";
                        }
                    },
                    new DrawerItem() {
                        @Override
                        public Fragment createFragment() {
                            return GuideFragment.newInstance();
                        }

                        @Override
                        public String getName() {
                            return mContext.getString(R.string.menu_guide);
                        }

                        @Override
                        public void updateSelectedView() {
                            mGuideButton.setCustomFont(mContext, "RutledgeMedium");
                            mSupportButton.setCustomFont(mContext, "RutledgeLight");
                            mSettingButton.setCustomFont(mContext, "RutledgeLight");
                            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
                            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                            mSettingButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                        }

                        public String getFragmentTag() {
                            return "GuideFragment";
                        }
                    },
                    new DrawerItem() {
                        @Override
                        public Fragment createFragment() {
                            return SupportFragment.newInstance();
                        }

                        @Override
                        public String getName() {
                            return mContext.getString(R.string.menu_support);
                        }

                        @Override
                        public void updateSelectedView() {
                            mGuideButton.setCustomFont(mContext, "RutledgeLight");
                            mSupportButton.setCustomFont(mContext, "RutledgeMedium");
                            mSettingButton.setCustomFont(mContext, "RutledgeLight");
                            mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                            mSupportButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
                            mSettingButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                        }

                        public String getFragmentTag() {
                            return "SupportFragment";
                        }
                    },
                    new DrawerItem() {
                        @Override
                        public Fragment createFragment() {
                            return SettingsFragment.newInstance();
                        }

                        @Override
                        public String getName() {
                            return mContext.getString(R.string.menu_settings);
                        }

                        @Override
                        public void updateSelectedView() {
                            mSettingButton.setCustomFont(mContext, "RutledgeMedium");
                            mSettingButton.setTextColor(mContext.getResources().getColor(R.color.blue3));
                            mGuideButton.setCustomFont(mContext, "RutledgeLight");
                            mSupportButton.setCustomFont(mContext, "RutledgeLight");
                            if (mNetworkFlag) {
                                mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                                mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3));
                            } else {
                                mSupportButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
                                mGuideButton.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
                            }
                        }

                        public String getFragmentTag() {
                            return "SettingsFragment";
                        }
                    },

            };
        } else {
            return drawerItems;
        }
    }

    /**
     * Linear scan returning the first index whose fragment tag equals the argument ignoring case,
     * or -1 when none does; a null argument also yields -1 since equalsIgnoreCase returns false
     * for null.
     */
    public int getDrawerItemPosition(String fragmentTag) {
        int pos = -1;

        for (int i = 0; i < mDrawerItems.length; i++) {
            if (mDrawerItems[i].getFragmentTag().equalsIgnoreCase(fragmentTag)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    public void clickOffNetwork() {
        // Closes the drawer before showing the limited-programming modal, passing "inDrawer" and
        // the home page view source.
        mDrawerLayout.closeDrawers();
        ModalUtil.createLimitedProgrammingModal(mContext, "inDrawer", Source.HOME_PAGE_VIEW);
    }


    /**
     * Runs a footer item when online, or offline only when item_id is the Settings text id, so
     * offline Guide and Support clicks are ignored. Unlike a row tap it checks no list row;
     * notifyDataSetChanged makes the rows restyle around the new selection.
     */
    public void footerDrawerItemSelected(int position, int item_id) {
        if (mNetworkFlag || (item_id == R.id.drawer_user_cell_text)) {
            DrawerItem drawerItem = mDrawerItems[position];
            drawerItem.updateSelectedView();
            mAdapter.notifyDataSetChanged();
            drawerItemSelected(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_network_cell: {
                clickOffNetwork();
                break;
            }
            case R.id.drawer_guide_cell_text: {
                footerDrawerItemSelected(DRAWER_ITEMS_IN_LIST, R.id.drawer_guide_cell_text);
                break;
            }
            case R.id.drawer_support_cell: {
                footerDrawerItemSelected(DRAWER_ITEMS_IN_LIST + 1, R.id.drawer_support_cell_text);
                break;
            }
            case R.id.drawer_user_cell: {
                footerDrawerItemSelected(DRAWER_ITEMS_IN_LIST + 2, R.id.drawer_user_cell_text);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Contract for one menu entry: createFragment builds its screen, getName gives the label and
     * title, getFragmentTag keys fragment lookup, the back stack and getDrawerItemPosition, and
     * updateSelectedView restyles the footer when the entry is picked.
     */
    public interface DrawerItem {
        Fragment createFragment();

        String getName();

        String getFragmentTag();

        void updateSelectedView();
    }

    /**
     * Adapter for drawer list view items
     */
    public class DrawerAdapter extends ArrayAdapter<String> {
        // layout for a single list item
        public DrawerAdapter(Context context, int res) {
            super(context, layoutResourceId);
            mContext = context;
            layoutResourceId = res;
        }

        /**
         * 3 items will be shown in footerview
         */
        @Override
        public int getCount() {
            // Only the leading list entries become rows: ten items minus three gives 7 rows, five
            // minus three gives 2.
            return mDrawerItems.length - DRAWER_ITEMS_OUT_OF_LIST;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; every call still resets text, description,
            // background, font and color, since a recycled row may carry another row's styling.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            ViewHolder holder;
            holder = new ViewHolder();

            // get the View for this item
            holder.txt_menu_name = (CustomFontTextView) convertView.findViewById(R.id.drawer_list_item_text);
            holder.txt_menu_name.setText(mDrawerItems[position].getName());
            String menu_name_content_description;
            // The content description says selected or unselected, with the entry name as its
            // format argument.
            if (mSelectedDrawer == position) {
                menu_name_content_description = mContext.getString(R.string.button_content_description_selected,
                        mDrawerItems[position].getName());
            } else {
                menu_name_content_description = mContext.getString(R.string.button_content_description_unselected,
                        mDrawerItems[position].getName());
            }
            holder.txt_menu_name.setContentDescription(menu_name_content_description);
            holder.txt_menu_name.setBackgroundResource(R.drawable.drawer_menu_item_selector);
            holder.txt_menu_name.setCustomFont(mContext, "RutledgeLight");
            // Offline, every row except Downloads gets faded gray text and a transparent
            // background in place of the selector; otherwise the text is full gray.
            if (!mNetworkFlag && !holder.txt_menu_name.getText().equals(mContext.getString(R.string.menu_downloads))) {
                holder.txt_menu_name.setTextColor(mContext.getResources().getColor(R.color.gray3_trans20));
                holder.txt_menu_name.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            } else {
                holder.txt_menu_name.setTextColor(mContext.getResources().getColor(R.color.gray3));
            }
            // Selected-row styling: offline and not Downloads gives faded blue in the light font,
            // while online, or offline on Downloads, gives the medium font in blue. So offline
            // with Downloads selected, Downloads shows blue medium while Movies shows faded gray.
            if (mSelectedDrawer == position && !mNetworkFlag && !holder.txt_menu_name.getText().equals(mContext.getString(R.string.menu_downloads))) {
                holder.txt_menu_name.setTextColor(mContext.getResources().getColor(R.color.blue3_trans20));
            } else if (mSelectedDrawer == position && mNetworkFlag) {
                holder.txt_menu_name.setCustomFont(mContext, "RutledgeMedium");
                holder.txt_menu_name.setTextColor(mContext.getResources().getColor(R.color.blue3));
            } else if (mSelectedDrawer == position && !mNetworkFlag && holder.txt_menu_name.getText().equals(mContext.getString(R.string.menu_downloads))) {
                holder.txt_menu_name.setCustomFont(mContext, "RutledgeMedium");
                holder.txt_menu_name.setTextColor(mContext.getResources().getColor(R.color.blue3));
            }

            return convertView;
        }

        /**
         * View Holder which describes the item view
         */
        public class ViewHolder {
            private CustomFontTextView txt_menu_name;
        }

    }
}
