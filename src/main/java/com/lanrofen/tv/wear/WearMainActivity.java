/*
 * Drives the watch's main screen: once the round or rectangular layout is inflated, it builds a
 * three-entry menu, a mic button, and loading and error panels that share one bottom slot. On
 * connection it checks for a paired node, then starts the bootstrap task, which gets every
 * forwarded data message and reports sign-in failure, first-load failure or first-load success
 * back here. A saved channel list decides whether loading or the menu shows first, and first
 * success slides the menu in, after a one-time tip. The bottom layout animates between a collapsed
 * strip and full screen height, and menu picks launch favorites, a tuner or speech input.
 */
package com.lanrofen.tv.wear;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.commonwear.view.UxTipView;
import com.lanrofen.tv.R;
import com.lanrofen.tv.wear.analytics.CrashSender;
import com.lanrofen.tv.wear.analytics.WearAnalytic;
import com.lanrofen.tv.wear.task.WearBootstrapTask;
import com.lanrofen.tv.wear.view.IconDescriptionListAdapter;
import com.lanrofen.tv.wear.view.animation.FadeAnimation;
import com.lanrofen.tv.wear.view.animation.RelativeAnimation;
import com.lanrofen.tv.wear.view.text.WearTexViewRegular;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the list's click listener, so taps on items arrive in onClick and taps above the
 * list arrive in onTopEmptyRegionClick.
 */
public class WearMainActivity extends WearBaseActivity implements WearableListView.ClickListener {

    private static final String LOGGING_TAG = WearMainActivity.class.getSimpleName();

    private static final PointF TOP_LEFT = new PointF(0.2f, 0.0f);
    private static final PointF CENTER_LEFT = new PointF(-0.2f, 0.5f);

    private static final String FAKE_SPOKEN_TEXT = "Watch Hot Bench";
    private static final boolean DEBUG_ALWAYS_FIRST_LOAD = false;
    private static final boolean FAKE_VOICE_INPUT = false;

    private static final int MENU_ANIMATION_DURATION_IN_MS = 500;
    private static final int MENU_INTRODUCTION_DURATION_IN_MS = 1500;
    private static final int SPEECH_REQUEST_CODE = 1523;

    /**
     * Menu positions; they must follow the order of the Data array built in resetAdapter.
     */
    private static final int FAVORITE_CHANNELS_INDEX = 0;
    private static final int CHANNEL_TUNER_INDEX = 1;
    private static final int VOICE_INDEX = 2;

    private ViewGroup mRootView;

    private FrameLayout mBottomLayout;
    private FrameLayout mMainMenuLayout;
    private ImageView mHintIcon;
    private View mLoadingLayout;
    private View mErrorLayout;
    private TextView mErrorTextView;
    private WearableListView mMainMenu;
    private RelativeAnimation mBottomAnimator;

    private View mMicButton;
    private FadeAnimation mMicFadeInAnimation;

    private WearBootstrapTask mBootstrapTask;
    private List<WearChannel> mChannelList;

    /**
     * Vertical offset of the bottom layout when collapsed, equal to root height minus bottom
     * layout height; expandMenu and introduceMenu set it, and collapseMenu reuses it to return to
     * the same spot.
     */
    private int mCollapsedMenuY;

    /**
     * Stays false until one scroll callback has arrived after the last resetAdapter; while it is
     * false, a scroll does not expand the menu.
     */
    private boolean mFirstScrollIgnored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_watch);

        // The stub inflates the round or rectangular layout later, so every view field stays null
        // until onLayoutInflated runs, while the channel list and bootstrap task below are set up
        // without waiting for it.
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mRootView = (ViewGroup) findViewById(R.id.rect_root_view);
                // A missing rect_root_view marks the device as round, which later picks the rotary
                // tuner and its icon.
                if (mRootView == null) {
                    WearApplication.setIsRound(true);
                    mRootView = (ViewGroup) findViewById(R.id.round_root_view);
                }

                setupHintIconButton();
                setupMainMenu();
                setupMicButton();
                setupLoadingLayout();
                setupErrorLayout();
                // A missing or empty saved channel list counts as first load, so the loading panel
                // shows until bootstrap succeeds; otherwise the saved menu shows at once.
                showBottomLayoutView(isFirstLoad() ? mLoadingLayout : mMainMenuLayout);
            }
        });

        mChannelList = WearPreferences.getInstance().getChannelList();

        mFirstScrollIgnored = false;

        setupBootstrap();
    }

    @Override
    public void onData(String dataPath, DataMap map){
        super.onData(dataPath, map);
        mBootstrapTask.onDataReceived(mClient, dataPath, map);
    }

    @Override
    public void onConnected(Bundle connectionHints) {
        super.onConnected(connectionHints);

        // Bootstrap starts only when at least one node is connected; with a null or empty node
        // list, the error panel says the phone is not connected and bootstrap does not start.
        Wearable.NodeApi.getConnectedNodes(mClient).setResultCallback(
            new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(NodeApi.GetConnectedNodesResult nodesResult) {
                    List<Node> nodes = nodesResult.getNodes();
                    if (nodes != null && !nodes.isEmpty()) {
                        mBootstrapTask.start(mClient);
                        showBottomLayoutView(isFirstLoad() ? mLoadingLayout : mMainMenuLayout);
                        CrashSender.sendCrashReportsIfAnyExist(WearMainActivity.this, mClient);
                    } else {
                        mErrorTextView.setText(getString(R.string.not_connected_to_phone));
                        showBottomLayoutView(mErrorLayout);
                    }
                }
            });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the task whenever the activity leaves the foreground; only onConnected starts it
        // again.
        mBootstrapTask.stop();
    }

    private void setupBootstrap() {
        // The task gets the channel list loaded in onCreate and whether that list was empty.
        mBootstrapTask = new WearBootstrapTask(mChannelList, isFirstLoad());
        mBootstrapTask.setOnBootstrapTaskComplete(new WearBootstrapTask.OnBootstrapTaskComplete() {
            @Override
            public void onNotSignedIn() {
                // Clears the stored channels, so the next launch counts as a first load, then asks
                // the user to sign in on the phone.
                mChannelList = new ArrayList<>();
                WearPreferences.getInstance().setChannelList(mChannelList);
                startActivity(OpenOnPhoneActivity.create(WearMainActivity.this,
                        getString(R.string.sign_in_error), "Wearable Not Signed In"));
            }

            @Override
            public void onFirstBootstrapFailed(String errorCode) {
                String genericError = getString(R.string.request_failed_message);
                startActivity(MessageActivity.create(WearMainActivity.this, genericError));
            }

            @Override
            public void onFirstBootstrapSuccess() {
                // Rereads the channel list from preferences, so isFirstLoad reflects the new data
                // before the menu is introduced.
                mChannelList = WearPreferences.getInstance().getChannelList();
                introduceUi();
            }
        });
    }

    private void setupMicButton() {
        mMicButton = findViewById(R.id.mic_button);
        mMicFadeInAnimation = new FadeAnimation(mMicButton);

        mMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WearAnalytic("Wearable Voice Tuner Icon", mEventPage)
                        .send(mClient);

                displaySpeechRecognizer();
            }
        });
    }

    private void setupHintIconButton() {
        mHintIcon = (ImageView) findViewById(R.id.hint_icon);
        mHintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint icon toggles: it collapses an expanded menu and expands a collapsed
                // one.
                if (isMenuExpanded()) {
                    collapseMenu();
                } else {
                    expandMenu();
                }
            }
        });
    }

    private void setupLoadingLayout() {
        mLoadingLayout = findViewById(R.id.loading_layout);
    }

    private void setupErrorLayout() {
        mErrorLayout = findViewById(R.id.error_layout);
        mErrorTextView = (TextView) findViewById(R.id.error_text);
    }

    private void setupMainMenu() {
        mBottomLayout = (FrameLayout) findViewById(R.id.wearable_bottom_layout);
        mBottomAnimator = new RelativeAnimation(mBottomLayout);

        mMainMenuLayout = (FrameLayout) findViewById(R.id.wearable_list_layout);

        mMainMenu = (WearableListView) findViewById(R.id.wearable_list);
        resetAdapter();

        mMainMenu.setClickListener(this);
        mMainMenu.addOnScrollListener(new WearableListView.OnScrollListener() {
            @Override
            public void onAbsoluteScrollChange(int y) {
                // The first scroll after the adapter is reset does not expand the menu
                if (!isMenuExpanded() && mFirstScrollIgnored) {
                    expandMenu();
                }

                // Set after the check, so the first callback after a reset is the one that gets
                // skipped.
                mFirstScrollIgnored = true;
            }

            @Override
            public void onCentralPositionChanged(int position){

            }

            @Override
            public void onScroll(int scroll){

            }

            @Override
            public void onScrollStateChanged(int scrollState){

            }
        });
    }

    private void resetAdapter() {
        // Clearing the flag makes the next scroll callback after the new adapter is set count as
        // the ignored one, rather than expanding the menu.
        mFirstScrollIgnored = false;

        // Round screens get the rotary icon and rectangular screens the pad icon, matching the
        // tuner activity that onClick picks.
        int channelTunerIcon = WearApplication.isRound() ?
                R.drawable.ic_menu_channel_input_rotary : R.drawable.ic_menu_channel_input_pad;

        IconDescriptionListAdapter mainMenuAdapter = new IconDescriptionListAdapter(
                this, new IconDescriptionListAdapter.Data[] {
                new IconDescriptionListAdapter.Data(R.drawable.ic_menu_favorites, getString(R.string.favorite_channels)),
                new IconDescriptionListAdapter.Data(channelTunerIcon, getString(R.string.channel_tuner)),
                new IconDescriptionListAdapter.Data(R.drawable.ic_menu_voice2, getString(R.string.voice_tuner))
        });
        mMainMenu.setAdapter(mainMenuAdapter);
    }

    private void showBottomLayoutView(View bottomLayoutView) {
        // Exactly one of the three panels becomes visible and the other two are GONE; passing any
        // other view hides all three.
        mLoadingLayout.setVisibility(bottomLayoutView == mLoadingLayout ? View.VISIBLE : View.GONE);
        mMainMenuLayout.setVisibility(bottomLayoutView == mMainMenuLayout ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(bottomLayoutView == mErrorLayout ? View.VISIBLE : View.GONE);

        // The mic shows only beside the menu; INVISIBLE rather than GONE keeps its space in the
        // layout.
        mMicButton.setVisibility(bottomLayoutView == mMainMenuLayout ? View.VISIBLE : View.INVISIBLE);
    }

    private void introduceUi() {
        // Skipped when the menu is already visible, as on a load with saved channels, so the intro
        // runs only when leaving the loading panel.
        if (mMainMenuLayout.getVisibility() != View.VISIBLE) {
            mLoadingLayout.setVisibility(View.GONE);
            mMicButton.setVisibility(View.VISIBLE);
            // The tip overlay appears until the user dismisses it once; its click handler then
            // calls introduceMenu without the mic fade, because the mic was already made visible
            // here.
            if (WearPreferences.getInstance().haveShownMainWearActivityTip()) {
                introduceMenu(true);
            } else {
                showUxTip();
            }
        }
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // A tap on a collapsed menu only expands it; items are acted on only while the menu fills
        // the screen.
        if (!isMenuExpanded()) {
            expandMenu();
        } else {
            // The item's Integer tag is matched against the index constants; a voice pick launches
            // the recognizer directly and leaves activityIntent null.
            int index = (Integer) viewHolder.itemView.getTag();
            Intent activityIntent = null;

            switch (index) {
                case FAVORITE_CHANNELS_INDEX:
                    new WearAnalytic("Wearable Favorites", mEventPage).send(mClient);

                    List<WearChannel> favorites = WearPreferences.getInstance().getFavoriteChannelList();
                    // With no favorites, the user is pointed to the phone instead of to an empty
                    // favorites screen.
                    if (favorites.isEmpty()) {
                        activityIntent =
                                OpenOnPhoneActivity.create(this, getString(R.string.no_favorites_msg), "Wearable No Favorites");
                    } else {
                        activityIntent = new Intent(this, FavoritesActivity.class);
                    }

                    break;
                case CHANNEL_TUNER_INDEX:
                    if (WearApplication.isRound()) {
                        new WearAnalytic("Wearable Rotary Tuner", mEventPage).send(mClient);

                        activityIntent = new Intent(this, RotaryTunerActivity.class);
                    } else {
                        new WearAnalytic("Wearable Grid Tuner", mEventPage).send(mClient);

                        activityIntent = new Intent(this, GridTunerActivity.class);
                    }

                    break;
                case VOICE_INDEX:
                    new WearAnalytic("Wearable Voice Tuner Text", mEventPage).send(mClient);

                    displaySpeechRecognizer();

                    break;
            }

            if (activityIntent != null) {
                startActivity(activityIntent);
            }
        }
    }

    private void displaySpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful results of this activity's own speech request, and passes the
        // first recognized string to ProcessingVoiceActivity.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            Log.d(LOGGING_TAG, "Received Speech Input: " + spokenText);

            startActivity(ProcessingVoiceActivity.create(this, spokenText));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTopEmptyRegionClick() {
        Log.d(LOGGING_TAG, "Top Empty Region Clicked");

        // Tapping the empty area above the list collapses an expanded menu and does nothing when
        // the menu is collapsed.
        if (isMenuExpanded()) {
            collapseMenu();
        }
    }

    private void expandMenu() {
        // Skipped while the bottom layout already has an animation attached. The collapsed offset
        // is measured from the current heights: a 320 px root and a 120 px bottom give 200, and
        // the values passed run the offset from 200 to 0 and the height from 120 to 320.
        if (mBottomLayout.getAnimation() == null) {
            mCollapsedMenuY = mRootView.getHeight() - mBottomLayout.getHeight();
            mBottomAnimator.setOnAnimationCompleteListener(new RelativeAnimation.OnAnimationCompleteListener() {
                @Override
                public void onComplete() {
                    mHintIcon.setImageResource(R.drawable.ic_menu_carrot);
                }
            });
            mBottomAnimator.animate(MENU_ANIMATION_DURATION_IN_MS, mCollapsedMenuY, 0, mRootView.getHeight() - mCollapsedMenuY, mRootView.getHeight());
        }
    }

    private void collapseMenu() {
        // Ignored while the animator is running. It reverses the expand values using the saved
        // offset (with the numbers above, offset 0 to 200 and height 320 to 120), and on
        // completion resets the adapter, so the scroll that follows does not expand the menu
        // again.
        if(!mBottomAnimator.isRunning()){
            mBottomAnimator.setOnAnimationCompleteListener(new RelativeAnimation.OnAnimationCompleteListener() {
                @Override
                public void onComplete() {
                    mHintIcon.setImageResource(R.drawable.ic_menu_carrot2);
                    resetAdapter();
                }
            });
            mBottomAnimator.animate(MENU_ANIMATION_DURATION_IN_MS, 0, mCollapsedMenuY, mRootView.getHeight(), mRootView.getHeight() - mCollapsedMenuY);
        }
    }

    private void introduceMenu(boolean animateMic) {
        showBottomLayoutView(mMainMenuLayout);

        // The list stays hidden during the slide-in and becomes visible on completion, together
        // with a fresh adapter.
        mMainMenu.setVisibility(View.INVISIBLE);

        mCollapsedMenuY = mRootView.getHeight() - mBottomLayout.getHeight();

        mBottomAnimator.setOnAnimationCompleteListener(new RelativeAnimation.OnAnimationCompleteListener() {
            @Override
            public void onComplete() {
                mHintIcon.setImageResource(R.drawable.ic_menu_carrot2);
                mMainMenu.setVisibility(View.VISIBLE);

                resetAdapter();
            }
        });
        // The offset runs from the root height, just below the screen, to the collapsed offset
        // over 1500 ms, while the height stays at the bottom layout's own height.
        mBottomAnimator.animate(MENU_INTRODUCTION_DURATION_IN_MS, mRootView.getHeight(), mCollapsedMenuY, mBottomLayout.getHeight(), mBottomLayout.getHeight());

        if (animateMic) {
            mMicFadeInAnimation.animate(MENU_INTRODUCTION_DURATION_IN_MS, 0.0f, 1.0f);
        }
    }

    private boolean isMenuExpanded() {
        // The menu counts as expanded when the bottom layout is at least as tall as the root view,
        // which is the height expandMenu animates to.
        return mBottomLayout.getHeight() >= mRootView.getHeight();
    }

    private boolean isFirstLoad() {
        return (mChannelList == null || mChannelList.isEmpty());
    }

    private void showUxTip() {
        // Builds a full-screen overlay that highlights the mic button with an arrow between two
        // fractional points; a single tap stores the tip as shown, removes the overlay and slides
        // the menu in.
        final UxTipView uxTipView = new UxTipView(this);
        uxTipView.getMessageView().setTypeface(WearTexViewRegular.getTypeface(this));
        uxTipView.setMessage(getString(R.string.main_wear_activity_tip));
        uxTipView.setBackgroundResource(R.color.ux_tip_view_background);
        uxTipView.addViewToHighlight(mMicButton);
        uxTipView.addArrow(TOP_LEFT, mMicButton, CENTER_LEFT);
        uxTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WearPreferences.getInstance().setHaveShownMainWearActivityTip(true);

                mRootView.removeView(uxTipView);

                introduceMenu(false);
            }
        });

        mRootView.addView(uxTipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
