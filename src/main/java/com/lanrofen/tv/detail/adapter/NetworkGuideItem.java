/*
 * Describes one guide row: its view type, plus either a delivery for airing rows or a text for
 * header and date rows.
 */
package com.lanrofen.tv.detail.adapter;

import com.lanrofen.core.model.Delivery;

public class NetworkGuideItem
{
   public final static int GUIDE_ITEM = 1;
   public final static int GUIDE_FIRST_ITEM = 2;
   public final static int GUIDE_SELECTED_ITEM = 3;
   public final static int GUIDE_HEADER = 4;
   /**
    * These values serve as RecyclerView view types and also select the adapter's bind branch.
    */
   public final static int GUIDE_DATE = 7;

   private int mViewType = 0;
   private String mTitle;
   private Delivery mDelivery;

   public NetworkGuideItem(Delivery delivery, boolean isFirst)
   {
      mDelivery = delivery;
      if(isFirst){
         mViewType = GUIDE_FIRST_ITEM;
      } else {
         mViewType = GUIDE_ITEM;
      }
   }

   /**
    * Text rows start as headers; setDateItem turns one into a date separator.
    */
   public NetworkGuideItem(String title) {
      mTitle = title;
      mViewType = GUIDE_HEADER;
   }

   /**
    * Only the type changes; the text stays and is shown by the date holder.
    */
   public void setDateItem()
   {
      mViewType = GUIDE_DATE;
   }

   public boolean isSelected(){
      return GUIDE_SELECTED_ITEM == mViewType;
   }

   public int getViewType(){
      return mViewType;
   }

   public Delivery getDelivery(){
      return mDelivery;
   }

   public String getTitle(){
      return mTitle;
   }
}
