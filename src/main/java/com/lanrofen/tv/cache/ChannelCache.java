package com.lanrofen.tv.cache;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.util.ChannelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds all channels, the favorite ids, the favorites resolved from those ids, and the last
 * watched channels; each setter re-syncs the isFavorite flags on the channels it holds.
 */
public class ChannelCache {
    private static final String LOG_TAG = ChannelCache.class.getSimpleName();

    //cached channel associated data
    //all channels
    private Set<Channel> mAllChannels;
    //list of fav id's
    private List<String> mFavoriteChannelIds;
    //the actual fav channels
    private List<Channel> mFavoriteChannels;
    //last watched channels
    private List<Channel> mLastWatchedChannels;


    public Set<Channel> getAllChannels() {
        return mAllChannels;
    }

    public List<String> getFavoriteChannelIds() {
        return mFavoriteChannelIds;
    }

    public List<Channel> getFavoriteChannels() {
        return mFavoriteChannels;
    }

    public List<Channel> getLastWatchedChannels() {
        return mLastWatchedChannels;
    }

    /**
     * Rebuilds the favorites from the new ids whenever all channels are present, then refreshes
     * the favorite flags.
     */
    public void setFavoriteChannelIds(List<String> favoritesChannelIds) {
        this.mFavoriteChannelIds = favoritesChannelIds;
        this.attemptToSetupFavoriteChannels();
        updateChannels();
    }

    /**
     * Rebuilds only with ids and a non-empty channel set, and returns whether it did; otherwise
     * the previous favorites list, possibly null, stays. Ids with no matching channel are skipped.
     */
    private boolean attemptToSetupFavoriteChannels() {
        boolean favChannelsArePopulated = false;

        //need fav id's and all channels
        if (mFavoriteChannelIds != null && mAllChannels != null && !mAllChannels.isEmpty()) {

            //create fav channels
            mFavoriteChannels = new ArrayList<Channel>();

            for (String fav : mFavoriteChannelIds) {

                Channel channel = ChannelUtils.channelWithId(mAllChannels, fav);

                if (channel != null) {
                    mFavoriteChannels.add(channel);
                }
            }

            favChannelsArePopulated = true;
        }//end if

        return (favChannelsArePopulated);
    }

    public void setLastWatchedChannels(List<Channel> lastWatchedChannels) {
        this.mLastWatchedChannels = lastWatchedChannels;
        updateChannels();
    }


    public void setAllChannels(Set<Channel> allChannels) {
        this.mAllChannels = allChannels;
        this.attemptToSetupFavoriteChannels();
        updateChannels();
    }

    public boolean isChannelListEmpty() {
        return (mAllChannels == null || mAllChannels.isEmpty());
    }

    private void updateChannels() {

        // Builds favorites only if none exist yet; setAllChannels and setFavoriteChannelIds
        // rebuild the favorites list themselves.
        if (mFavoriteChannelIds != null && this.mFavoriteChannels == null && this.mAllChannels != null) {

            attemptToSetupFavoriteChannels();
        }

        //if fav and all are populated, update the fav flags
        if (mAllChannels != null && this.mFavoriteChannels != null) {
            //now that the fav channels are populated, go update the is fav flag in all channels
            for (Channel c : mAllChannels) {

                // contains relies on Channel.equals, so flags match by equality, not by instance.
                final boolean isFav = mFavoriteChannels.contains(c);

                c.setIsFavorite(isFav);
            }
        }

        if (mLastWatchedChannels != null && this.mFavoriteChannels != null) {
            //now that the fav channels are populated, go update the is fav flag in last watched
            for (Channel c : mLastWatchedChannels) {

                final boolean isFav = mFavoriteChannels.contains(c);

                c.setIsFavorite(isFav);
            }
        }
    }

    /**
     * The collections are emptied in place before being dropped, so lists the caller passed in or
     * got from the getters become empty too.
     */
    public void clear() {
        //clear existing data
        if (this.mAllChannels != null) {
            this.mAllChannels.clear();
            this.mAllChannels = null;
        }

        if (this.mFavoriteChannels != null) {
            this.mFavoriteChannels.clear();
            this.mFavoriteChannels = null;
        }

        if (this.mLastWatchedChannels != null) {
            this.mLastWatchedChannels.clear();
            this.mLastWatchedChannels = null;
        }

        if (mFavoriteChannelIds != null) {
            this.mFavoriteChannelIds.clear();
            this.mFavoriteChannelIds = null;
        }
    }


    /**
     * Requires setAllChannels to have been called with a non-null set; only the first equal
     * channel is updated.
     */
    public void setNetworkDescription(Channel channel, String networkDescription) {
        //look for channel
        Iterator<Channel> i = mAllChannels.iterator();

        while (i.hasNext()) {

            Channel c = i.next();

            if(c.equals(channel)) {
                //update value
                c.setNetworkDescription(networkDescription);
                //the value was set, get out
                break;
            }
        }
    }

    /**
     * Same precondition as setNetworkDescription; returns null when no equal channel is found.
     */
    public String getNetworkDescription(Channel channel) {
        String networkDescription = null;

        //look for channel
        Iterator<Channel> i = mAllChannels.iterator();

        while (i.hasNext()) {

            Channel c = i.next();

            if(c.equals(channel)) {
                //get description
                networkDescription = c.getNetworkDescription();
                //the channel was found, get out
                break;
            }
        }

        return networkDescription;
    }
}
