/*
 * Binds the ViewHolder fields of the download queue row to views found by resource id, and clears
 * them again. inject looks up each required view by id and casts it to the field's type. The
 * cancel field is a plain View and needs no cast. reset sets all six fields to null so the holder
 * drops its view references.
 */
package com.lanrofen.tv.downloads.queue;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrofen.tv.R;
import com.lanrofen.tv.downloads.progress.ProgressWheel;
import com.lanrofen.widget.font.CustomFontTextView;

public class DownloadQueueAdapter$ViewHolder$$ViewInjector<T extends DownloadQueueAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the row
    // layout, so a layout without one of these views cannot be bound silently.
    view = finder.findRequiredView(source, R.id.download_queue_title, "field 'title'");
    target.title = finder.castView(view, R.id.download_queue_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.download_queue_description, "field 'description'");
    target.description = finder.castView(view, R.id.download_queue_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.download_queue_completed, "field 'complete'");
    target.complete = finder.castView(view, R.id.download_queue_completed, "field 'complete'");
    view = finder.findRequiredView(source, R.id.download_button_cancel, "field 'cancel'");
    target.cancel = view;
    view = finder.findRequiredView(source, R.id.download_button_download, "field 'download'");
    target.download = finder.castView(view, R.id.download_button_download, "field 'download'");
    view = finder.findRequiredView(source, R.id.progress_wheel, "field 'wheel'");
    target.wheel = finder.castView(view, R.id.progress_wheel, "field 'wheel'");
  }

  @Override public void reset(T target) {
    // Clears the fields in the same set inject fills, so nothing is left pointing at a detached
    // row.
    target.title = null;
    target.description = null;
    target.complete = null;
    target.cancel = null;
    target.download = null;
    target.wheel = null;
  }
}
