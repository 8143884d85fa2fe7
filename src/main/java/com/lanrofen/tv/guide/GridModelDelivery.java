/*
 * Snapshot of one guide program cell. It places a delivery in the grid and precomputes
 * entitlement, streamability, title text and flags at construction, so the adapter reads only
 * plain fields. GuideDataHelper.minimizeLineup creates these for each channel row and passes in
 * the reminder flag already resolved.
 */
package com.lanrofen.tv.guide;

import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.util.EntitlementUtil;
import com.lanrofen.core.util.TextUtils;

/**
 * Provide data item model to adapter
 */
public class GridModelDelivery extends GridModelBase
{
   private boolean mHasReminder;
   private boolean mIsEntitled;
   private boolean mIsStreamable;
   private String mTitle;
   private String mSubtitle;
   private boolean mIsNew;
   private boolean mIsOnDemand;
   private Delivery mDelivery;

   public boolean hasReminder()
   {
      return mHasReminder;
   }

   public boolean isEntitled()
   {
      return mIsEntitled;
   }

   public boolean isStreamable()
   {
      return mIsStreamable;
   }

   public String getTitle()
   {
      return mTitle;
   }

   public String getSubtitle()
   {
      return mSubtitle;
   }

   public boolean isNew()
   {
      return mIsNew;
   }

   public boolean isOnDemand()
   {
      return mIsOnDemand;
   }

   public Delivery getDelivery()
   {
      return mDelivery;
   }

   /**
    * Every field is set once here and has no setter, so a change in entitlement or reminders needs
    * a new model.
    */
   GridModelDelivery(Delivery delivery, Channel channel, Account account, boolean hasReminder, int col, int row, int wide, int tall)
   {
      super(col, row, wide, tall);

      mHasReminder = hasReminder;
      mIsEntitled = EntitlementUtil.getIsEntitled(delivery, channel);
      mIsStreamable = EntitlementUtil.canLiveStream(account, delivery, channel);

      mTitle = TextUtils.emptyIfNull(delivery.getTitle().getName());
      mSubtitle = TextUtils.emptyIfNull(delivery.getTitle().getEpisodeName());

      // A null isNew value counts as not new.
      mIsNew = (delivery.getIsNew() != null && delivery.getIsNew());
      mIsOnDemand = delivery.getTitle().getIsAvailableViaVod();
      mDelivery = delivery;
   }
}
