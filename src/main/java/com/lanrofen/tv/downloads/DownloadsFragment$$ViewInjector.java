/*
 * Binds the views of the downloads layout to the matching fields of a DownloadsFragment, and
 * clears those fields again. inject looks up each view by resource id in the given source through
 * the ButterKnife Finder, casts it to the field's declared type and assigns it. reset sets the
 * same fields back to null. DownloadsFragment.onCreateView calls ButterKnife.inject(this, view),
 * which is the entry point that reaches inject here.
 */
package com.lanrofen.tv.downloads;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;

public class DownloadsFragment$$ViewInjector<T extends com.lanrofen.tv.downloads.DownloadsFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so each of these ids must exist in the source. The quoted
   * field description passed alongside each id is what the Finder reports when a lookup or cast
   * fails. The fields are filled in declaration order, and the single local view is reused for
   * each step.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair follows the same two steps: locate the view by id, then castView converts it to
    // the concrete widget type of the target field.
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_layout, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.current_download_poster, "field 'mCurrentDownloadPoster'");
    target.mCurrentDownloadPoster = finder.castView(view, R.id.current_download_poster, "field 'mCurrentDownloadPoster'");
    view = finder.findRequiredView(source, R.id.current_download_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.current_download_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.current_download_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.current_download_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.current_download_percent_complete, "field 'mDownloadPercentComplete'");
    target.mDownloadPercentComplete = finder.castView(view, R.id.current_download_percent_complete, "field 'mDownloadPercentComplete'");
    view = finder.findRequiredView(source, R.id.current_download_data_complete, "field 'mDownloadDataComplete'");
    target.mDownloadDataComplete = finder.castView(view, R.id.current_download_data_complete, "field 'mDownloadDataComplete'");
    view = finder.findRequiredView(source, R.id.current_download_pause_refresh_icon, "field 'mPauseResumeIcon'");
    target.mPauseResumeIcon = finder.castView(view, R.id.current_download_pause_refresh_icon, "field 'mPauseResumeIcon'");
    view = finder.findRequiredView(source, R.id.current_download_cancel_icon, "field 'mCancelIcon'");
    target.mCancelIcon = finder.castView(view, R.id.current_download_cancel_icon, "field 'mCancelIcon'");
    view = finder.findRequiredView(source, R.id.current_progress_wheel, "field 'mCurrentProgressWheel'");
    target.mCurrentProgressWheel = finder.castView(view, R.id.current_progress_wheel, "field 'mCurrentProgressWheel'");
    view = finder.findRequiredView(source, R.id.download_queue_list, "field 'mDownloadQueue'");
    target.mDownloadQueue = finder.castView(view, R.id.download_queue_list, "field 'mDownloadQueue'");
    view = finder.findRequiredView(source, R.id.completed_downloads_grid, "field 'mCompletedDownloadsGrid'");
    target.mCompletedDownloadsGrid = finder.castView(view, R.id.completed_downloads_grid, "field 'mCompletedDownloadsGrid'");
    view = finder.findRequiredView(source, R.id.current_download_container, "field 'mCurrentDownloadContainer'");
    target.mCurrentDownloadContainer = finder.castView(view, R.id.current_download_container, "field 'mCurrentDownloadContainer'");
    view = finder.findRequiredView(source, R.id.queue_no_connect_container, "field 'mNoConnectionView'");
    target.mNoConnectionView = finder.castView(view, R.id.queue_no_connect_container, "field 'mNoConnectionView'");
    view = finder.findRequiredView(source, R.id.iconic_image, "field 'mIconicImage'");
    target.mIconicImage = finder.castView(view, R.id.iconic_image, "field 'mIconicImage'");
    view = finder.findRequiredView(source, R.id.downloads_content_container, "field 'mDownloadsContentContainer'");
    target.mDownloadsContentContainer = finder.castView(view, R.id.downloads_content_container, "field 'mDownloadsContentContainer'");
    view = finder.findRequiredView(source, R.id.downloads_empty_state, "field 'mEmptyStateView'");
    target.mEmptyStateView = finder.castView(view, R.id.downloads_empty_state, "field 'mEmptyStateView'");
    view = finder.findRequiredView(source, R.id.available_storage, "field 'mAvailableStorage'");
    target.mAvailableStorage = finder.castView(view, R.id.available_storage, "field 'mAvailableStorage'");
    view = finder.findRequiredView(source, R.id.network_provider_logo, "field 'mNetworkProviderLogo'");
    target.mNetworkProviderLogo = finder.castView(view, R.id.network_provider_logo, "field 'mNetworkProviderLogo'");
    // The gradient field is declared as a plain View, so the found view is assigned directly with
    // no cast.
    view = finder.findRequiredView(source, R.id.network_logo_gradient, "field 'mNetworkLogoGradient'");
    target.mNetworkLogoGradient = view;
  }

  /**
   * Nulls all nineteen fields that inject assigns, one for one. After this runs, any access to
   * these fields must handle null. DownloadsFragment checks mNetworkProviderLogo and
   * mNetworkLogoGradient for null before using them.
   */
  @Override public void reset(final T target) {
    target.mLoadingView = null;
    target.mCurrentDownloadPoster = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mDownloadPercentComplete = null;
    target.mDownloadDataComplete = null;
    target.mPauseResumeIcon = null;
    target.mCancelIcon = null;
    target.mCurrentProgressWheel = null;
    target.mDownloadQueue = null;
    target.mCompletedDownloadsGrid = null;
    target.mCurrentDownloadContainer = null;
    target.mNoConnectionView = null;
    target.mIconicImage = null;
    target.mDownloadsContentContainer = null;
    target.mEmptyStateView = null;
    target.mAvailableStorage = null;
    target.mNetworkProviderLogo = null;
    target.mNetworkLogoGradient = null;
  }
}
