package com.lanrofen.tv.ondemand;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.tv.filtersort.operations.ChannelSort;
import com.lanrofen.tv.filtersort.operations.ContentSort;
import com.lanrofen.tv.view.ChannelIndex;
import com.lanrofen.widget.view.GridView;

import java.util.ArrayList;
import java.util.List;

//reuse of Channel/ChannelIndex classes for Networks
public class ContentIndexWrapper {

  private ChannelIndex mChannelIndex;
  private GridView mGridView;
  private int mLastScrollPosition;
  private List<Channel> mChannels;
  private boolean mScrollListenerAdded;
  private boolean mReverseSort;

  public ContentIndexWrapper(ChannelIndex channelIndex, GridView gridView) {
    mChannelIndex = channelIndex;
    mGridView = gridView;
    mChannels = new ArrayList<>();
  }

  /**
   * Initializes ChannelIndex and adds listeners
   * @param content List of content
   */
  public void initIndex(List<Content> content) {
    // Rebuilt on every call. Each Channel carries only the content name, which is all the index
    // needs for letter jumps.
    mChannels.clear();
    for(Content c : content) {
      Channel channel = new Channel();
      channel.setNetworkName(c.getName());
      mChannels.add(channel);
    }
    mChannelIndex.setOnChannelIndexListener(mChannelIndexListener);
    // The ScrollListener is attached only once, however often this is called.
    if (!mScrollListenerAdded) {
      mGridView.addOnScrollListener(new ScrollListener());
      mScrollListenerAdded = true;
    }
  }

  public void updateSortKey(ContentSort sortKey) {
    // Any sort other than REVERSE_ALPHABET maps to the index's ALPHABET order.
    mReverseSort = sortKey.equals(ContentSort.REVERSE_ALPHABET);
    if(sortKey.equals(ContentSort.REVERSE_ALPHABET)) {
      mChannelIndex.updateSortKey(ChannelSort.REVERSE_ALPHABET);
    } else {
      mChannelIndex.updateSortKey(ChannelSort.ALPHABET);
    }
  }

  private ChannelIndex.OnChannelIndexListener mChannelIndexListener = new ChannelIndex.OnChannelIndexListener() {
    @Override
    public void jumpToChannelNumber(int channelNumber) {
    }

    @Override
    public void jumpToChannelNetworkSortNameInitial(String channelAlpha) {
      updateGridFromAlphaKey(channelAlpha);
    }
  };

  /**
   * Scrolls to the first entry whose upper-cased initial is at or after the requested letter in the
   * current sort order (ascending, or descending for reverse sort). For "c" with Apple, Bravo, Delta, it scrolls to position
   * 2. If there is no match, it scrolls to one past the last entry.
   */
  private void updateGridFromAlphaKey(String requestedChar) {
    char alphaChar = requestedChar.toUpperCase().charAt(0);
    for (int i = 0; i < mChannels.size(); i++) {
      String sortName = mChannels.get(i).getSortNetworkName();
      if (TextUtils.isEmpty(sortName)) {
        continue;
      }
      char channelChar = sortName.toUpperCase().charAt(0);
      if (mReverseSort ? channelChar <= alphaChar : channelChar >= alphaChar) {
        mGridView.scrollToPosition(i);
        return;
      }
    }
    mGridView.scrollToPosition(mChannels.size());
  }

  private class ScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      int currentScrollPosition = mGridView.getCurrentScrollPosition();
      // Updates the index only when the position changes, not on every pixel scrolled.
      if (mLastScrollPosition != currentScrollPosition && !mChannels.isEmpty()) {
        mLastScrollPosition = resolve(currentScrollPosition);
        Channel channel = mChannels.get(mLastScrollPosition);
        mChannelIndex.showCurrentChannel(channel, -1);
      }
    }

    private int resolve(int currentScrollPosition) {
      // A negative position, or fewer than two channels, resolves to 0. A position past the end
      // clamps to the last entry: with size 5, position 7 becomes 4.
      if (currentScrollPosition < 0 || mChannels.size() < 2) {
        currentScrollPosition = 0;
      } else if (currentScrollPosition >= mChannels.size()) {
        currentScrollPosition = mChannels.size() - 1;
      }
      return currentScrollPosition;
    }
  }
}
