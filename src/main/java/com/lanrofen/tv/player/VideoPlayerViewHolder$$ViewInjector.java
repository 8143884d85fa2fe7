/*
 * Binds each view field of a VideoPlayerViewHolder to the view with the matching resource id under
 * a given source, and clears those same fields again. inject looks up every id through the
 * ButterKnife Finder and casts the found view to the field's declared type before assigning it.
 * reset sets the same fields back to null. inject has to run before any code reads the fields, and
 * reset covers the same field list, so no view reference outlives the layout it came from.
 */
package com.lanrofen.tv.player;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

/**
 * The type bound on T lets this injector write the holder's public fields directly, and it also
 * accepts any subclass of the holder as the target.
 */
public class VideoPlayerViewHolder$$ViewInjector<T extends VideoPlayerViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is whatever the Finder searches, such as a View or an Activity. Every binding here is
   * required, so the first id the Finder cannot locate aborts with an exception whose message
   * quotes the field text. Fields earlier in the order stay assigned and later ones stay
   * unassigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is consumed by the castView call right
    // after it. The order of the pairs only decides which failure is reported first.
    View view;
    // The quoted field text only feeds error messages; it names the target field so that a missing
    // id in the layout can be traced back to it.
    view = finder.findRequiredView(source, R.id.video_player_container, "field 'containerView'");
    // castView hands the found View back as the field's declared type, here RelativeLayout. If the
    // layout holds a different widget under this id, this step throws.
    target.containerView = finder.castView(view, R.id.video_player_container, "field 'containerView'");
    view = finder.findRequiredView(source, R.id.video_player_overlay, "field 'overlayView'");
    target.overlayView = finder.castView(view, R.id.video_player_overlay, "field 'overlayView'");
    view = finder.findRequiredView(source, R.id.video_player_overlay_top, "field 'overlayTopView'");
    target.overlayTopView = finder.castView(view, R.id.video_player_overlay_top, "field 'overlayTopView'");
    view = finder.findRequiredView(source, R.id.video_player_close, "field 'closeButton'");
    target.closeButton = finder.castView(view, R.id.video_player_close, "field 'closeButton'");
    view = finder.findRequiredView(source, R.id.video_player_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.video_player_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.video_player_sendtv, "field 'sendTvButton'");
    target.sendTvButton = finder.castView(view, R.id.video_player_sendtv, "field 'sendTvButton'");
    view = finder.findRequiredView(source, R.id.video_player_sendtv_label, "field 'sendTvLabel'");
    target.sendTvLabel = finder.castView(view, R.id.video_player_sendtv_label, "field 'sendTvLabel'");
    // The caption and SAP buttons are bound here and again through the mini_player ids further
    // down. The holder gives both pairs the same selected state and description.
    view = finder.findRequiredView(source, R.id.video_player_caption, "field 'captionButton'");
    target.captionButton = finder.castView(view, R.id.video_player_caption, "field 'captionButton'");
    view = finder.findRequiredView(source, R.id.video_player_sap, "field 'sapButton'");
    target.sapButton = finder.castView(view, R.id.video_player_sap, "field 'sapButton'");
    view = finder.findRequiredView(source, R.id.video_player_toggle, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.video_player_toggle, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.video_player_series_episode_title, "field 'episodeTitle'");
    target.episodeTitle = finder.castView(view, R.id.video_player_series_episode_title, "field 'episodeTitle'");
    view = finder.findRequiredView(source, R.id.video_player_episode_number, "field 'episodeNumber'");
    target.episodeNumber = finder.castView(view, R.id.video_player_episode_number, "field 'episodeNumber'");
    view = finder.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
    target.titleContainer = finder.castView(view, R.id.title_container, "field 'titleContainer'");
    // This id must hold the player library's caption view class, because the field is typed as
    // that class rather than as a plain View.
    view = finder.findRequiredView(source, R.id.caption_view, "field 'captionView'");
    target.captionView = finder.castView(view, R.id.caption_view, "field 'captionView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.video_player_overlay_bottom, "field 'overlayBottomView'");
    target.overlayBottomView = finder.castView(view, R.id.video_player_overlay_bottom, "field 'overlayBottomView'");
    view = finder.findRequiredView(source, R.id.video_player_elapsed, "field 'elapsedView'");
    target.elapsedView = finder.castView(view, R.id.video_player_elapsed, "field 'elapsedView'");
    // The seek bar field is typed as the app's MarkedSeekBar widget, so a stock SeekBar under this
    // id would not fit the field.
    view = finder.findRequiredView(source, R.id.video_player_seekbar, "field 'seekBarView'");
    target.seekBarView = finder.castView(view, R.id.video_player_seekbar, "field 'seekBarView'");
    view = finder.findRequiredView(source, R.id.video_player_remaining, "field 'remainingView'");
    target.remainingView = finder.castView(view, R.id.video_player_remaining, "field 'remainingView'");
    // From here through the live stream text come the views of a second bottom bar, which the
    // holder measures separately from overlayBottomView.
    view = finder.findRequiredView(source, R.id.video_player_overlay_bottom_linear, "field 'linearOverlayBottom'");
    target.linearOverlayBottom = finder.castView(view, R.id.video_player_overlay_bottom_linear, "field 'linearOverlayBottom'");
    view = finder.findRequiredView(source, R.id.video_player_start_time, "field 'linearStartTimeView'");
    target.linearStartTimeView = finder.castView(view, R.id.video_player_start_time, "field 'linearStartTimeView'");
    view = finder.findRequiredView(source, R.id.video_player_end_time, "field 'linearEndTimeView'");
    target.linearEndTimeView = finder.castView(view, R.id.video_player_end_time, "field 'linearEndTimeView'");
    view = finder.findRequiredView(source, R.id.video_player_progress_bar_linear, "field 'linearProgressBar'");
    target.linearProgressBar = finder.castView(view, R.id.video_player_progress_bar_linear, "field 'linearProgressBar'");
    view = finder.findRequiredView(source, R.id.video_player_live_stream_text, "field 'liveStreamText'");
    target.liveStreamText = finder.castView(view, R.id.video_player_live_stream_text, "field 'liveStreamText'");
    view = finder.findRequiredView(source, R.id.mini_player_caption, "field 'miniPlayerCaptionButton'");
    target.miniPlayerCaptionButton = finder.castView(view, R.id.mini_player_caption, "field 'miniPlayerCaptionButton'");
    view = finder.findRequiredView(source, R.id.mini_player_sap, "field 'miniPlayerSapButton'");
    target.miniPlayerSapButton = finder.castView(view, R.id.mini_player_sap, "field 'miniPlayerSapButton'");
    // videoView is typed as an interface from the player library, so the view found under this id
    // must implement that interface for the assignment to succeed.
    view = finder.findRequiredView(source, R.id.video_player_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_player_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.live_tv_video_loading, "field 'liveTvPlayerLoadingView'");
    target.liveTvPlayerLoadingView = finder.castView(view, R.id.live_tv_video_loading, "field 'liveTvPlayerLoadingView'");
    view = finder.findRequiredView(source, R.id.live_tv_video_loading_text, "field 'liveTvPlayerLoadingText'");
    target.liveTvPlayerLoadingText = finder.castView(view, R.id.live_tv_video_loading_text, "field 'liveTvPlayerLoadingText'");
    view = finder.findRequiredView(source, R.id.video_error, "field 'playerErrorView'");
    target.playerErrorView = finder.castView(view, R.id.video_error, "field 'playerErrorView'");
    view = finder.findRequiredView(source, R.id.video_error_message, "field 'videoErrorMessage'");
    target.videoErrorMessage = finder.castView(view, R.id.video_error_message, "field 'videoErrorMessage'");
    view = finder.findRequiredView(source, R.id.live_tv_network_logo, "field 'liveTvNetworkLogo'");
    target.liveTvNetworkLogo = finder.castView(view, R.id.live_tv_network_logo, "field 'liveTvNetworkLogo'");
    // The boxcutter overlay is a ScrollView, and every field bound after it is a
    // CustomFontTextView.
    view = finder.findRequiredView(source, R.id.boxcutter, "field 'boxcutterOverlay'");
    target.boxcutterOverlay = finder.castView(view, R.id.boxcutter, "field 'boxcutterOverlay'");
    // The remaining bindings fill text views for stream details such as URL, DRM type, profiles,
    // bit rate, buffer and bandwidth. They are required like the rest, so the layout must contain
    // them whether or not they are shown.
    view = finder.findRequiredView(source, R.id.stream_url, "field 'streamUrl'");
    target.streamUrl = finder.castView(view, R.id.stream_url, "field 'streamUrl'");
    view = finder.findRequiredView(source, R.id.segment_duration, "field 'segmentDuration'");
    target.segmentDuration = finder.castView(view, R.id.segment_duration, "field 'segmentDuration'");
    view = finder.findRequiredView(source, R.id.drm_type, "field 'drmType'");
    target.drmType = finder.castView(view, R.id.drm_type, "field 'drmType'");
    view = finder.findRequiredView(source, R.id.available_profiles, "field 'availableProfiles'");
    target.availableProfiles = finder.castView(view, R.id.available_profiles, "field 'availableProfiles'");
    view = finder.findRequiredView(source, R.id.current_profile, "field 'currentProfile'");
    target.currentProfile = finder.castView(view, R.id.current_profile, "field 'currentProfile'");
    view = finder.findRequiredView(source, R.id.meausured_bit_rate, "field 'measuredBitRate'");
    target.measuredBitRate = finder.castView(view, R.id.meausured_bit_rate, "field 'measuredBitRate'");
    view = finder.findRequiredView(source, R.id.available_buffer, "field 'availableBuffer'");
    target.availableBuffer = finder.castView(view, R.id.available_buffer, "field 'availableBuffer'");
    view = finder.findRequiredView(source, R.id.buffer_size, "field 'bufferSize'");
    target.bufferSize = finder.castView(view, R.id.buffer_size, "field 'bufferSize'");
    view = finder.findRequiredView(source, R.id.buffered_size, "field 'bufferedSize'");
    target.bufferedSize = finder.castView(view, R.id.buffered_size, "field 'bufferedSize'");
    view = finder.findRequiredView(source, R.id.network_bandwidth, "field 'networkBandwidth'");
    target.networkBandwidth = finder.castView(view, R.id.network_bandwidth, "field 'networkBandwidth'");
  }

  /**
   * Clears every field that inject sets, in the same order, so the holder drops its references to
   * the layout's views. Nothing is looked up and the views themselves are left untouched, so this
   * works even after the layout is gone.
   */
  @Override public void reset(T target) {
    target.containerView = null;
    target.overlayView = null;
    target.overlayTopView = null;
    target.closeButton = null;
    target.titleView = null;
    target.sendTvButton = null;
    target.sendTvLabel = null;
    target.captionButton = null;
    target.sapButton = null;
    target.toggleButton = null;
    target.episodeTitle = null;
    target.episodeNumber = null;
    target.titleContainer = null;
    target.captionView = null;
    target.progressBar = null;
    target.overlayBottomView = null;
    target.elapsedView = null;
    target.seekBarView = null;
    target.remainingView = null;
    target.linearOverlayBottom = null;
    target.linearStartTimeView = null;
    target.linearEndTimeView = null;
    target.linearProgressBar = null;
    target.liveStreamText = null;
    target.miniPlayerCaptionButton = null;
    target.miniPlayerSapButton = null;
    target.videoView = null;
    target.liveTvPlayerLoadingView = null;
    target.liveTvPlayerLoadingText = null;
    target.playerErrorView = null;
    target.videoErrorMessage = null;
    target.liveTvNetworkLogo = null;
    target.boxcutterOverlay = null;
    target.streamUrl = null;
    target.segmentDuration = null;
    target.drmType = null;
    target.availableProfiles = null;
    target.currentProfile = null;
    target.measuredBitRate = null;
    target.availableBuffer = null;
    target.bufferSize = null;
    target.bufferedSize = null;
    // After this line every view field of the holder is null, and using one before another inject
    // call throws a NullPointerException.
    target.networkBandwidth = null;
  }
}
