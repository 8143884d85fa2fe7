/*
 * A ChannelIndex for the favorites grid whose alphabet has a favorites icon entry before the 26
 * letters, or after them in reverse order. Favorite channels highlight that icon instead of their
 * letter. Restyling the entries always switches the first indicator view to the icon font.
 */
package com.lanrofen.tv.mylibrary.favorites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanrofen.core.model.Channel;
import com.lanrofen.tv.R;
import com.lanrofen.tv.view.ChannelIndex;
import com.lanrofen.widget.font.CustomFontTextView;

public class FavoritesIndex extends ChannelIndex
{
   private LinearLayout mAlphaIndicesView;
   private String[] mAlphabet;
   private String[] mAlphabetReverse;
   private CustomFontTextView mFavoriteSymbol;

   public FavoritesIndex(Context context)
   {
      super(context);
      init();
   }

   public FavoritesIndex(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   public FavoritesIndex(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      init();
   }

   private void init()
   {
      // styleTextView(0) sets the icon font once mAlphaIndicesView is known. Before that, the
      // override skips the font.
      mAlphaIndicesView = (LinearLayout) findViewById(R.id.channel_index_alpha_indices);
      styleTextView(0);
   }

   @Override
   public void showCurrentChannel(final Channel channel, final int channelNumberIfNumeric)
   {
      if (channel.getIsFavorite())
      {
         // Ordinal 0 is the favorites icon in the forward alphabet.
         showCurrentIndexOrdinal(0);
      }
      else
      {
         super.showCurrentChannel(channel, channelNumberIfNumeric);
      }
   }

   @Override
   public String[] getAlphabet()
   {
      return getAlphabetForward();
   }

   @Override
   public String[] getAlphabetForward()
   {
      if (mAlphabet == null)
      {
         // Built on first use. Slot 0 holds the icon text and slots 1 to 26 the base ALPHABET, so
         // each letter's ordinal is one higher than in ChannelIndex.
         mAlphabet = new String[27];
         mAlphabet[0] = getContext().getString(R.string.icon_ic_favorites);
         System.arraycopy(ALPHABET, 0, mAlphabet, 1, 26);
      }

      return mAlphabet;
   }

   @Override
   public String[] getAlphabetReverse()
   {
      if (mAlphabetReverse == null)
      {
         mAlphabetReverse = new String[27];
         // The reverse order puts the 26 letters in slots 0 to 25 and the icon last, in slot 26.
         mAlphabetReverse[26] = getContext().getString(R.string.icon_ic_favorites);
         System.arraycopy(ALPHABET_REVERSE, 0, mAlphabetReverse, 0, 26);
      }

      return mAlphabetReverse;
   }

   @Override
   protected void styleTextView(int indexEntryOrdinal)
   {
      super.styleTextView(indexEntryOrdinal);

      if (mAlphaIndicesView != null)
      {
         if (mFavoriteSymbol == null)
         {
            // The first indicator child is taken to be the favorites entry and cached for later
            // restyles.
            mFavoriteSymbol = (CustomFontTextView) mAlphaIndicesView.getChildAt(0);
         }

         mFavoriteSymbol.setFont("stva_icon_font");
      }
   }
}
