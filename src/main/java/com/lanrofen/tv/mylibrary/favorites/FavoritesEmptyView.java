/*
 * The favorites screen's empty-state view, built on EmptyShelf. After the base setup it hides the
 * inherited title, and it lets the caller attach a click handler to the inherited mFavorites view.
 */
package com.lanrofen.tv.mylibrary.favorites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanrofen.tv.mylibrary.EmptyShelf;

public class FavoritesEmptyView extends EmptyShelf
{
   public FavoritesEmptyView(Context context)
   {
      super(context);
   }

   public FavoritesEmptyView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public FavoritesEmptyView(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   public FavoritesEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
   {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   /**
    * Replaces any previous listener. FavoritesFragment uses this to switch into edit mode.
    */
   public void setButtonClickListener(View.OnClickListener onClickListener)
   {
      mFavorites.setOnClickListener(onClickListener);
   }

   @Override
   protected void init(Context context)
   {
      super.init(context);
      // GONE takes the title out of the layout, so it also gives up its space.
      mTitle.setVisibility(GONE);
   }
}
