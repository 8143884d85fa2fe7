/*
 * Holds references to every view of the video player screen and prepares them once at
 * construction. The constructor binds the fields through ButterKnife, then pads and resizes the
 * top and bottom overlays using the status and navigation bar heights from MainActivity. Phones
 * get one arrangement and all other devices get another. Last, it loads the play and pause icon
 * strings and sets the caption and SAP buttons, in both full and mini player form, from the flags
 * stored in the persistent cache.
 */
package com.lanrofen.tv.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.video.MarkedSeekBar;
import com.nexstreaming.nexplayerengine.NexEIA708CaptionView;
import com.nexstreaming.nexplayerengine.NexVideoViewFactory;

public class VideoPlayerViewHolder {
    @InjectView(R.id.video_player_container)
    public RelativeLayout containerView;
    @InjectView(R.id.video_player_overlay)
    public RelativeLayout overlayView;
    @InjectView(R.id.video_player_overlay_top)
    public RelativeLayout overlayTopView;
    @InjectView(R.id.video_player_close)
    public CustomFontTextView closeButton;
    @InjectView(R.id.video_player_title)
    public CustomFontTextView titleView;
    @InjectView(R.id.video_player_sendtv)
    public CustomFontTextView sendTvButton;
    @InjectView(R.id.video_player_sendtv_label)
    public CustomFontTextView sendTvLabel;
    @InjectView(R.id.video_player_caption)
    public ImageView captionButton;
    @InjectView(R.id.video_player_sap)
    public ImageView sapButton;
    @InjectView(R.id.video_player_toggle)
    public CustomFontTextView toggleButton;
    @InjectView(R.id.video_player_series_episode_title)
    public CustomFontTextView episodeTitle;
    @InjectView(R.id.video_player_episode_number)
    public CustomFontTextView episodeNumber;
    @InjectView(R.id.title_container)
    public RelativeLayout titleContainer;
    @InjectView(R.id.caption_view)
    public NexEIA708CaptionView captionView;
    @InjectView(R.id.progress_bar)
    public ProgressBar progressBar;
    @InjectView(R.id.video_player_overlay_bottom)
    public LinearLayout overlayBottomView;
    @InjectView(R.id.video_player_elapsed)
    public CustomFontTextView elapsedView;
    @InjectView(R.id.video_player_seekbar)
    public MarkedSeekBar seekBarView;
    @InjectView(R.id.video_player_remaining)
    public CustomFontTextView remainingView;
    @InjectView(R.id.video_player_overlay_bottom_linear)
    public RelativeLayout linearOverlayBottom;
    @InjectView(R.id.video_player_start_time)
    public CustomFontTextView linearStartTimeView;
    @InjectView(R.id.video_player_end_time)
    public CustomFontTextView linearEndTimeView;
    @InjectView(R.id.video_player_progress_bar_linear)
    public ProgressBar linearProgressBar;
    @InjectView(R.id.video_player_live_stream_text)
    public CustomFontTextView liveStreamText;
    @InjectView(R.id.mini_player_caption)
    public ImageView miniPlayerCaptionButton;
    @InjectView(R.id.mini_player_sap)
    public ImageView miniPlayerSapButton;
    @InjectView(R.id.video_player_view)
    public NexVideoViewFactory.INexVideoView videoView;
    @InjectView(R.id.live_tv_video_loading)
    public LinearLayout liveTvPlayerLoadingView;
    @InjectView(R.id.live_tv_video_loading_text)
    public CustomFontTextView liveTvPlayerLoadingText;
    @InjectView(R.id.video_error)
    public LinearLayout playerErrorView;
    @InjectView(R.id.video_error_message)
    public CustomFontTextView videoErrorMessage;
    @InjectView(R.id.live_tv_network_logo)
    public ImageView liveTvNetworkLogo;
    @InjectView(R.id.boxcutter)
    public ScrollView boxcutterOverlay;
    @InjectView(R.id.stream_url)
    public CustomFontTextView streamUrl;
    @InjectView(R.id.segment_duration)
    public CustomFontTextView segmentDuration;
    @InjectView(R.id.drm_type)
    public CustomFontTextView drmType;
    @InjectView(R.id.available_profiles)
    public CustomFontTextView availableProfiles;
    @InjectView(R.id.current_profile)
    public CustomFontTextView currentProfile;
    @InjectView(R.id.meausured_bit_rate)
    public CustomFontTextView measuredBitRate;
    @InjectView(R.id.available_buffer)
    public CustomFontTextView availableBuffer;
    @InjectView(R.id.buffer_size)
    public CustomFontTextView bufferSize;
    @InjectView(R.id.buffered_size)
    public CustomFontTextView bufferedSize;
    @InjectView(R.id.network_bandwidth)
    public CustomFontTextView networkBandwidth;

    /**
     * Heights in pixels as returned by MainActivity. The two linearOverlayBottom values are set
     * only on non-phone devices and stay 0 on phones.
     */
    int statusBarHeight, navigationBarHeight, linearOverlayBottomHeightReal, linearOverlayBottomHeightAdjusted;

    /**
     * Icon glyph strings loaded once in the constructor from resources and kept for later reads.
     */
    public String videoPlayerPlayButton;
    public String videoPlayerPauseButton;
    
    /**
     * context must be a MainActivity or the casts below throw a ClassCastException, and view must
     * contain every bound id.
     */
    public VideoPlayerViewHolder(Context context, View view) {
        // Binding comes first because every step below reads the injected fields. A missing view
        // fails here, before any padding is applied.
        ButterKnife.inject(this, view);

        statusBarHeight = ((MainActivity) context).getStatusBarHeight();
        navigationBarHeight = ((MainActivity) context).getNavigationBarHeight();

        // The params objects are read before the branch and written back after it, so height
        // changes made inside the branch take effect only at the setLayoutParams calls below.
        ViewGroup.LayoutParams topParams = overlayTopView.getLayoutParams();
        ViewGroup.LayoutParams bottomParams = overlayBottomView.getLayoutParams();
        ViewGroup.LayoutParams linearBottomParams = linearOverlayBottom.getLayoutParams();

        if (!((MainActivity) context).isPhone()) {
            overlayTopView.setPadding(0, statusBarHeight, 0, 0);

            // Grows the bottom bar by the navigation bar height and pads its bottom by the same
            // amount, so its content keeps the original space. With a 100 px bar and a 48 px
            // navigation bar, the bar becomes 148 px with 48 px of bottom padding.
            bottomParams.height += navigationBarHeight;
            overlayBottomView.setPadding(0, 0, 0, navigationBarHeight);

            // Both heights of the linear bottom bar are recorded, but the bar itself is not
            // resized here. For a 120 px bar and a 48 px navigation bar they are 120 and 168.
            linearOverlayBottomHeightReal = linearBottomParams.height;
            linearOverlayBottomHeightAdjusted = linearOverlayBottomHeightReal + navigationBarHeight;

        } else {
            // On phones the navigation bar height goes into the right padding of both overlays
            // instead of into extra height, and the bottom bar keeps its layout height.
            overlayTopView.setPadding(0, statusBarHeight, navigationBarHeight, 0);
            // The top params are applied here and again below after the height change; the second
            // call carries the final height.
            overlayTopView.setLayoutParams(topParams);

            overlayBottomView.setPadding(0, 0, navigationBarHeight, 0);
        }

        // Runs on both device types. The top overlay always gains statusBarHeight in height,
        // while its top padding holds the status bar height.
        topParams.height += statusBarHeight;
        overlayTopView.setLayoutParams(topParams);

        // Applies bottomParams, which change only on non-phone devices; on phones this reapplies
        // the unchanged values.
        overlayBottomView.setLayoutParams(bottomParams);

        videoPlayerPlayButton = context.getString(R.string.icon_ic_play_f);
        videoPlayerPauseButton =  context.getString(R.string.icon_ic_pause_f);

        // The cache is read once, so these buttons show the flags as they stood at construction,
        // and later changes to the flags are not picked up here.
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        boolean ccEnabled = cache.isClosedCaptioningEnabled();
        boolean sapEnabled = cache.isSapEnabled();
        // The enabled or disabled word is substituted into the closed captioning format string,
        // and the same text is set on both caption buttons for accessibility services.
        String ccDescription = String.format(context.getString(R.string.video_player_closed_captioning), (ccEnabled) ? context.getString(R.string.enabled) : context.getString(R.string.disabled));
        captionButton.setContentDescription(ccDescription);
        // The selected state mirrors the stored flag on both the full and the mini player button.
        captionButton.setSelected(ccEnabled);
        miniPlayerCaptionButton.setContentDescription(ccDescription);
        miniPlayerCaptionButton.setSelected(ccEnabled);
        
        // Follows the same pattern as captions, using the SAP flag and the SAP format string.
        String sapDescription = String.format(context.getString(R.string.video_player_sap), (sapEnabled) ? context.getString(R.string.enabled) : context.getString(R.string.disabled));  
        sapButton.setContentDescription(sapDescription);
        sapButton.setSelected(sapEnabled);
        miniPlayerSapButton.setContentDescription(sapDescription);
        miniPlayerSapButton.setSelected(sapEnabled);


    }
}
