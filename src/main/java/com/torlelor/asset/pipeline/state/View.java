/*
 * Holds the view part of the state: the modal, the current page and the previous page. getData
 * nests their non-empty maps under resource-string keys. Each persist method stores its argument
 * here and, when a persisted store exists, hands the same reference to the persisted view's plain
 * setter, which only assigns, so the write-through does not recurse. Plain setters change only
 * this instance.
 */
package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.view.CurrentPage;
import com.torlelor.asset.pipeline.view.PreviousPage;

import java.io.Serializable;
import java.util.HashMap;

public class View implements Serializable {

  /**
   * Reused across getData calls, so callers all share one map, and it is rewritten on each call.
   */
  private HashMap<String, Object> mData = new HashMap<>();
  private Modal mModal = new Modal();
  private CurrentPage mCurrentPage = new CurrentPage();
  private PreviousPage mPreviousPage = new PreviousPage();
  /**
   * Transient, so it is null after deserialization; getData fetches it again before using it.
   */
  private transient Context mContext = Analytics.getInstance().getContext();


  public View() {
  }

  public View(Modal modal) {
    this.mModal = modal;
  }

  public View(Modal modal, CurrentPage currentPage, PreviousPage previousPage) {
    this.mModal = modal;
    this.mCurrentPage = currentPage;
    this.mPreviousPage = previousPage;
  }

  public View(CurrentPage currentPage, PreviousPage previousPage) {
    this.mCurrentPage = currentPage;
    this.mPreviousPage = previousPage;
  }

  /**
   * Only non-empty parts are written, and the map is cleared first. A part that becomes empty or
   * null leaves no entry in the returned map.
   */
  public HashMap<String, Object> getData() {
    mContext =  Analytics.getInstance().getContext();
    mData.clear();
    if (mModal != null && !mModal.getData().isEmpty()) {
      mData.put(mContext.getString(R.string.pipeline_modal), mModal.getData());
    }
    if (mCurrentPage != null && !mCurrentPage.getData().isEmpty()) {
      mData.put(mContext.getString(R.string.pipeline_current_page), mCurrentPage.getData());
    }
    if (mPreviousPage != null && !mPreviousPage.getData().isEmpty()) {
      mData.put(mContext.getString(R.string.pipeline_previous_page), mPreviousPage.getData());
    }
    return mData;
  }

  public CurrentPage getCurrentPage() {
    return mCurrentPage;
  }

  public void setCurrentPage(CurrentPage currentPage) {
    this.mCurrentPage = currentPage;
  }
  /**
   * Both views end up holding the same CurrentPage object, so later changes to that page are seen
   * in both.
   */
  public void persistCurrentPage(CurrentPage currentPage) {
    this.mCurrentPage = currentPage;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getState().getView().setCurrentPage(currentPage);
    }
  }

  public PreviousPage getPreviousPage() {
    return mPreviousPage;
  }

  public void persistPreviousPage(PreviousPage previousPage) {
    this.mPreviousPage = previousPage;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getState().getView().setPreviousPage(previousPage);
    }
  }

  public void setPreviousPage(PreviousPage previousPage) {
    this.mPreviousPage = previousPage;
  }

  public Modal getModal() {
    return mModal;
  }

  public void setModal(Modal modal) {
    this.mModal = modal;
  }

  public void persistModal(Modal modal) {
    this.mModal = modal;
    if (Analytics.getInstance().getPersisted() != null) {
      Analytics.getInstance().getPersisted().getState().getView().setModal(modal);
    }
  }

}
