/*
 * Moves the current page into the previous page and resets the current page. closePage copies five
 * fields from the current page into the previous page and then persists a new, empty CurrentPage.
 * updatePage runs closePage only when the persisted current page has data, and then persists the
 * given page.
 */
package com.torlelor.asset.pipeline.state;

import android.util.Log;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.view.CurrentPage;

public class ViewLogic {

  private final static String LOG_TAG = ViewLogic.class.getSimpleName();

  public void closePage() {
    savePreviousPage();
    cleanCurrentPage();
  }

  private void savePreviousPage() {
    try {
      // Each field is copied and persisted one by one, so an exception partway leaves the earlier
      // fields copied; the page is still cleaned afterwards, because the exception is caught here.
      String name = Analytics.getInstance().getState().getView().getCurrentPage().getName();
      Analytics.getInstance().getState().getView().getPreviousPage().persistName(name);
      String section = Analytics.getInstance().getState().getView().getCurrentPage().getSection();
      Analytics.getInstance().getState().getView().getPreviousPage().persistSection(section);
      String subSection = Analytics.getInstance().getState().getView().getCurrentPage().getSubSection();
      Analytics.getInstance().getState().getView().getPreviousPage().persistSubSection(subSection);
      String pageId = Analytics.getInstance().getState().getView().getCurrentPage().getPageId();
      Analytics.getInstance().getState().getView().getPreviousPage().persistPageId(pageId);
      Integer pageLoadTime = Analytics.getInstance().getState().getView().getCurrentPage().getPageLoadTime();
      Analytics.getInstance().getState().getView().getPreviousPage().persistPageLoadTime(pageLoadTime);
    } catch (Exception e) {
      Log.e(LOG_TAG, e.getMessage(), e);
    }
  }

  private void cleanCurrentPage() {
    // With no state there is nothing to reset, so the method returns quietly.
    if (Analytics.getInstance().getState() != null) {
      Analytics.getInstance().getState().getView().persistCurrentPage(new CurrentPage());
    }
  }

  public void updatePage(CurrentPage currentPage) {
    try {
      // The check uses the persisted copy. On a first page view its data is empty, so the previous
      // page stays untouched; on a later view, the old page first becomes the previous page.
      if (!Analytics.getInstance().getPersisted().getState().getView().getCurrentPage().getData().isEmpty()) {
        closePage();
      }
      Analytics.getInstance().getState().getView().persistCurrentPage(currentPage);
    } catch (Exception e) {
      Log.e(LOG_TAG, e.getMessage(), e);
    }
  }
}
