/*
 * Grid cell for a channel row header; it holds the channel and whether the given account may live
 * stream it.
 */
package com.lanrofen.tv.guide;

import com.lanrofen.core.model.Account;
import com.lanrofen.core.model.Channel;

/**
 * Provide channel data to adapter
 */
public class GridModelChannel extends GridModelBase
{
   private final Channel mChannel;
   private final boolean mCanLiveStream;

   public Channel getChannel()
   {
      return mChannel;
   }

   public boolean canLiveStream()
   {
      return mCanLiveStream;
   }

   protected GridModelChannel(Channel channel, Account account, int col, int row, int wide, int tall)
   {
      super(col, row, wide, tall);

      mChannel = channel;
      // Computed once from the account at construction; the model has no setter to update it
      // afterwards.
      mCanLiveStream = channel.allowLiveStream(account);
   }
}
