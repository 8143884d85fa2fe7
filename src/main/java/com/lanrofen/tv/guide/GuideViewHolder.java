/*
 * Base grid holder for guide cells. It keeps the item view and a ViewType tag, so code holding a
 * mixed set of holders can tell channel, time and delivery cells apart.
 */
package com.lanrofen.tv.guide;

import android.view.View;

import com.lanrofen.widget.grid.GridViewHolder;

/**
 * Guide general cells view holder
 */
public class GuideViewHolder extends GridViewHolder
{
   private final View mView;
   private final ViewType mViewType;

   public enum ViewType
   {
      CHANNEL_VIEW,
      TIME_VIEW,
      DELIVERY_VIEW
   }

   public View getView()
   {
      return mView;
   }

   public ViewType getViewType()
   {
      return mViewType;
   }

   public GuideViewHolder(View itemView, ViewType viewType)
   {
      super(itemView);

      mView = itemView;
      mViewType = viewType;
   }
}
