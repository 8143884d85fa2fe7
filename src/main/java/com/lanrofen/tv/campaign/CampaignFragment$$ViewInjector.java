/*
 * Binds the four campaign views from a layout into a CampaignFragment's fields and wires both
 * buttons to the fragment's single onClick handler, then clears those fields on reset. inject must
 * run before the fragment touches any of the fields, and after reset they are null again.
 */
package com.lanrofen.tv.campaign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontButton;
import com.lanrofen.widget.font.CustomFontTextView;

public class CampaignFragment$$ViewInjector<T extends com.lanrofen.tv.campaign.CampaignFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and the method where one is bound, in the error
    // ButterKnife reports when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.campaign_heading, "field 'mCampaignHeading'");
    target.mCampaignHeading = (CustomFontTextView) finder.castView(view, R.id.campaign_heading, "field 'mCampaignHeading'");
    view = finder.findRequiredView(source, R.id.campaign_body, "field 'mCampaignBody'");
    target.mCampaignBody = (CustomFontTextView) finder.castView(view, R.id.campaign_body, "field 'mCampaignBody'");
    view = finder.findRequiredView(source, R.id.campaign_button1, "field 'mCampaignButton1' and method 'onClick'");
    target.mCampaignButton1 = (CustomFontButton) finder.castView(view, R.id.campaign_button1, "field 'mCampaignButton1'");
    // DebouncingOnClickListener drops clicks that arrive right after a handled one, so a rapid
    // double tap reaches onClick once; both buttons share target.onClick, which tells them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.campaign_button2, "field 'mCampaignButton2' and method 'onClick'");
    target.mCampaignButton2 = (CustomFontButton) finder.castView(view, R.id.campaign_button2, "field 'mCampaignButton2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the four view fields are cleared; the listeners set in inject stay on the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.mCampaignHeading = null;
    target.mCampaignBody = null;
    target.mCampaignButton1 = null;
    target.mCampaignButton2 = null;
  }
}
