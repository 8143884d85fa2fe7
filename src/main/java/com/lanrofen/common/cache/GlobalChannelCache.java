/*
 * Keeps one process-wide index of channels, the user's favorites and the live deliveries that
 * belong to them. initialize() creates the single instance and getInstance() returns null until it
 * has run. Channels arrive through putFromDb or putFromNetwork; the network path also queues a
 * database upsert. put() and favorite changes build updated copies of the id, name, number and
 * favorite collections and swap them in, so a collection a caller already holds keeps its old
 * contents. Live data comes from setLiveStreamableDeliveries and refreshLiveDeliveries, which find
 * channels through getChannelById. Favorites are saved to the server or to SharedPreferences,
 * depending on a product flag.
 */
package com.lanrofen.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrofen.common.Inject;
import com.lanrofen.common.Log;
import com.lanrofen.common.R;
import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.commands.ChannelCommand;
import com.lanrofen.common.global.CommonFlags;
import com.lanrofen.common.services.ServiceManager;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.NetworkCategory;
import com.lanrofen.core.util.ChannelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GlobalChannelCache {
    private static final String LOGGING_TAG = "GlobalChannelCache";

    private static GlobalChannelCache sInstance;

    public void setSharedPreferences(SharedPreferences prefs) {
        mSharedPreferences = prefs;
    }

    public static GlobalChannelCache getInstance() {
        return sInstance;
    }

    /**
     * Only the first call builds the instance; later calls are ignored, including the preferences
     * they pass.
     */
    public static void initialize(Context context, SharedPreferences prefs) {
        if (sInstance == null) {
            sInstance = new GlobalChannelCache(context);
            sInstance.setSharedPreferences(prefs);
        }
    }

    /**
     * Callers set this through setAreChannelsLoaded; clear() sets it back to false.
     */
    private boolean mChannelsLoaded = false;

    private Map<Integer, Channel> mChannelsById = new HashMap<>();
    /**
     * The TreeSet treats channels whose comparator result is zero as the same element, so two
     * channels with the same sort name occupy one entry here.
     */
    private NavigableSet<Channel> mChannelsAlphabeticalSorted = new TreeSet<>(new ChannelNameComparator());
    /**
     * A channel with several numbers is stored under each of them.
     */
    private SortedMap<Integer, Channel> mChannelsByNumber = new TreeMap<>();
    private Set<Channel> mChannelsFavorites = new HashSet<>();
    private TreeSet<NetworkCategory> mNetworkCategories = new TreeSet<>();
    private ConcurrentHashMap<Channel, Delivery> mLiveStreamableDeliveryByChannel = new ConcurrentHashMap<>();
    /**
     * Stays null until refreshLiveDeliveries gets a non-empty list; until then getCurrentDelivery
     * logs and returns null.
     */
    private Map<Channel, Delivery> mCurrentDeliveryByChannel;
    private Map<NetworkCategory, List<Delivery>> mLiveStreamableDeliveriesByNetworkCategory = null;
    /**
     * Earliest end date among the last list passed to setLiveStreamableDeliveries; null when that
     * list was empty.
     */
    private Date mNextLiveStreamableEnd = null;
    /**
     * A HashSet, so no viewing order is kept and adding the same channel twice has no effect.
     */
    private Set<Channel> mRecentlyViewedChannels = new HashSet<>();
    private SharedPreferences mSharedPreferences;

    private Context mContext;

    private GlobalChannelCache(Context context) {
        mContext = context;
    }

    public static class BroadcastKeys {
        public static final String FAVORITES_UPDATED = "FAVORITES_UPDATED";
    }

    public static class ChannelNameComparator implements Comparator<Channel>
    {
        public int compare(Channel channel1, Channel channel2)
        {
            return channel1.getSortNetworkName().compareTo(channel2.getSortNetworkName());
        }
    }

    public boolean getAreChannelsLoaded() {
        return mChannelsLoaded;
    }

    public void setAreChannelsLoaded(boolean arechannelsLoaded) {
        this.mChannelsLoaded = arechannelsLoaded;
    }

    /**
     * The values view belongs to the map in use now. A later put swaps in a new map, so this view
     * does not show channels added afterwards. It also includes placeholder channels created by
     * lookup misses.
     */
    public Collection<Channel> getChannels()      {
        return mChannelsById.values();
    }

    /**
     * Returns a copy in sort-name order, so the caller can change it freely.
     */
    public List<Channel> getChannelsAlphabetical() {
        ArrayList<Channel> channels = new ArrayList<>(mChannelsAlphabeticalSorted);
        return channels;
    }

    /**
     * Returns the map itself, but put() never changes a map in place, so the caller keeps a fixed
     * snapshot.
     */
    public SortedMap<Integer, Channel> getChannelsByNumber()      {
        return mChannelsByNumber;
    }

    public Set<Channel> getChannelsFavorites() { return mChannelsFavorites; }

    public Map<NetworkCategory, List<Delivery>> getLiveStreamableDeliveriesByNetworkCategory() { return mLiveStreamableDeliveriesByNetworkCategory; }

    public List<Channel> getRecentlyViewedChannels() {
        return new ArrayList<>(mRecentlyViewedChannels);
    }

    public void setRecentlyViewedChannels(List<Channel> channels) {
        mRecentlyViewedChannels.clear();
        mRecentlyViewedChannels.addAll(channels);
    }

    public void removeChannelFromRecentlyWatched(int channelId) {
        // An id with no entry passes null, and removing null leaves the set unchanged.
        mRecentlyViewedChannels.remove(mChannelsById.get(channelId));
    }

    public void addChannelToRecentlyWatched(int channelId) {
        // An id with no entry passes null, and the HashSet accepts null as an element.
        mRecentlyViewedChannels.add(mChannelsById.get(channelId));
    }

    /**
     * Unknown channels are dropped. For a name or number already present, the first Channel object
     * stays and a later put does not replace it. The id maps to the channel put last, so it also
     * replaces a placeholder that a lookup miss left.
     */
    private void put(Channel channel) {
        if (channel.isUnknown()) {
            return;
        }

        // Compares references, so putting the same object again skips the copy. A different object
        // with the same id, such as a placeholder, is replaced.
        if (mChannelsById.get(channel.getId()) != channel) {
            HashMap<Integer, Channel> channelsById = new HashMap<>(mChannelsById);
            channelsById.put(channel.getId(), channel);
            mChannelsById = channelsById;
        }

        if (!mChannelsAlphabeticalSorted.contains(channel)) {
            TreeSet<Channel> channelsAlphabeticalSorted = new TreeSet<>(mChannelsAlphabeticalSorted);
            channelsAlphabeticalSorted.add(channel);
            mChannelsAlphabeticalSorted = channelsAlphabeticalSorted;
        }

        // A number already held by another channel keeps that channel, even if this channel also
        // lists it.
        for (Integer channelNumber : channel.getChannelNumbers()) {
            if (!mChannelsByNumber.containsKey(channelNumber)) {
                TreeMap<Integer, Channel> channelsByNumber = new TreeMap<>(mChannelsByNumber);
                channelsByNumber.put(channelNumber, channel);
                mChannelsByNumber = channelsByNumber;
            }
        }

        ChannelUtils.isFoxChannel(channel);

        // The channel's own flag is passed, so isTogglingFavorite is false. Only the favorites set
        // is updated and nothing is saved.
        updateFavoriteForChannel(channel, channel.getIsFavorite());

        // Unlike the other indexes, this set is changed in place.
        for (NetworkCategory category : channel.getNetworkCategories()) {
            if (!mNetworkCategories.contains(category)) {
                mNetworkCategories.add(category);
            }
        }
    }

    public void putFromDb(Channel channel) {
        put(channel);
    }

    public void putFromNetwork(Channel channel) {
        put(channel);
        // The in-memory indexes are updated before the upsert command is queued on the database.
        CommandDatabase.getInstance().enqueueCommand(ChannelCommand.upsert(channel));
    }

    /**
     * For example, a channel that is not a favorite and is set to true counts as a toggle: it goes
     * into a new favorites set and the change is saved. Setting it to true again changes nothing
     * and saves nothing.
     */
    public void updateFavoriteForChannel(Channel channel, boolean newIsFavorite) {
        // Read before setIsFavorite overwrites the old value.
        boolean isTogglingFavorite = (newIsFavorite != channel.getIsFavorite());
        channel.setIsFavorite(newIsFavorite);

        if (newIsFavorite) {
            if (!mChannelsFavorites.contains(channel)) {
                HashSet<Channel> favorites = new HashSet<>(mChannelsFavorites);
                favorites.add(channel);
                mChannelsFavorites = favorites;
            }
        } else if (mChannelsFavorites.contains(channel)) {
            HashSet<Channel> favorites = new HashSet<>(mChannelsFavorites);
            favorites.remove(channel);
            mChannelsFavorites = favorites;
        }

        if (isTogglingFavorite) {
            storeFavoriteChannelsStatus();
        }
    }

    public Channel getChannelById(Integer channelId) {
        return getChannelById(channelId, null);
    }

    /**
     * Never returns null. On a miss, the default channel or a new Channel(id) is stored under the
     * id, so later lookups return that same object until put() replaces it.
     */
    public Channel getChannelById(Integer channelId, Channel defaultChannel) {
        Channel channel = mChannelsById.get(channelId);
        if (channel == null) {
            if (defaultChannel != null) {
                channel = defaultChannel;
            } else {
                channel = new Channel(channelId);
            }

            HashMap<Integer, Channel> channelsById = new HashMap<>(mChannelsById);
            channelsById.put(channelId, channel);
            mChannelsById = channelsById;
        }
        return channel;
    }

    /**
     * Scans every channel, placeholders included; the result follows the HashMap's iteration
     * order.
     */
    public List<Channel> getChannelsForNetworkCategory(NetworkCategory cat) {
        List<Channel> channels = new ArrayList<>();

        for (Channel channel : this.mChannelsById.values()) {
            for (NetworkCategory category : channel.getNetworkCategories()) {
                if (category.equals(cat)) {
                    channels.add(channel);
                    break;
                }
            }
        }
        return channels;
    }

    public synchronized Map<Channel, Delivery> getCurrentDeliveriesForStreamableChannels() {
        // Copied under the lock, so callers can iterate it while the cache is refilled.
        return new HashMap<>(mLiveStreamableDeliveryByChannel);
    }

    public Date getNextDeliveryEnd() {
        return mNextLiveStreamableEnd;
    }

    public synchronized List<Delivery> getLiveStreamableDeliveries() {
        return new ArrayList<>(mLiveStreamableDeliveryByChannel.values());
    }

    /**
     * The per-channel map, the category map and next end time are rebuilt from this list alone.
     */
    public synchronized void setLiveStreamableDeliveries(List<Delivery> liveStreamableDeliveries) {
        TreeMap<NetworkCategory, List<Delivery>> liveStreamableDeliveriesByNetworkCategory = new TreeMap<>();
        // The bucket is looked up by the localized string resource, so its name follows the device
        // language.
        NetworkCategory uncategorized = NetworkCategory.getByName(mContext.getResources().getString(R.string.live_tv_row_title_uncategorized));
        // The uncategorized bucket is always present, even when empty, so the get() in the loop
        // below cannot return null.
        liveStreamableDeliveriesByNetworkCategory.put(uncategorized, new ArrayList<Delivery>());

        ConcurrentHashMap<Channel, Delivery> liveStreamableDeliveryByChannel = new ConcurrentHashMap<>();

        Date nextDeliveryEnd = null;
        for (Delivery delivery : liveStreamableDeliveries) {
            // A delivery whose channel id is unknown adds a placeholder channel to the id map.
            // That channel has no categories here, so the delivery goes to the uncategorized
            // bucket.
            Channel channel = getChannel(delivery);

            boolean foundNetworkCategory = false;
            // A channel in several categories puts its delivery into each category list.
            // contains() keeps an equal delivery from being added twice to one list.
            for (NetworkCategory networkCategory : channel.getNetworkCategories()) {
                foundNetworkCategory = true;

                List<Delivery> deliveriesInCat = liveStreamableDeliveriesByNetworkCategory.get(networkCategory);
                if (deliveriesInCat == null) {
                    deliveriesInCat = new ArrayList<>();
                    liveStreamableDeliveriesByNetworkCategory.put(networkCategory, deliveriesInCat);
                }
                if (!deliveriesInCat.contains(delivery)) {
                    deliveriesInCat.add(delivery);
                }
            }
            if (!foundNetworkCategory) {
                liveStreamableDeliveriesByNetworkCategory.get(uncategorized).add(delivery);
            }

            // If two deliveries share a channel, the later one wins here, but both may stay in the
            // category lists.
            liveStreamableDeliveryByChannel.put(channel, delivery);

            Date deliveryEndDate = delivery.getEndDate();
            // For end times of 30, 15 and 60 minutes from now, the loop keeps 15. The first
            // delivery always sets the value because nextDeliveryEnd starts as null.
            if (nextDeliveryEnd == null || deliveryEndDate.before(nextDeliveryEnd)) {
                nextDeliveryEnd = deliveryEndDate;
            }
        }

        // The results are built in locals and assigned only at the end, so these fields never
        // point at a map this method is still filling.
        this.mLiveStreamableDeliveryByChannel = liveStreamableDeliveryByChannel;
        this.mNextLiveStreamableEnd = nextDeliveryEnd;
        this.mLiveStreamableDeliveriesByNetworkCategory = liveStreamableDeliveriesByNetworkCategory;
    }

    public synchronized void refreshLiveDeliveries(List<Delivery> currentPeriodDeliveries) {
        // An empty list keeps the previous map of current deliveries; the method only logs.
        if (currentPeriodDeliveries.isEmpty()) {
            Log.e(LOGGING_TAG, "refreshLiveDeliveries current period empty");
        } else {
            Log.d(LOGGING_TAG, "refreshLiveDeliveries from " +  currentPeriodDeliveries.size());
            HashMap<Channel, Delivery> deliveriesByChannel = new HashMap<>();
            for (Delivery delivery : currentPeriodDeliveries) {
                // Only deliveries marked as playing count. A later playing delivery for the same
                // channel overwrites an earlier one.
                if (delivery.getIsPlaying()) {
                    deliveriesByChannel.put(getChannel(delivery), delivery);
                }
            }
            this.mCurrentDeliveryByChannel = deliveriesByChannel;
        }
    }

    public Channel getChannel(Delivery delivery) {
        return getChannelById(delivery.getChannelId());
    }

    public synchronized Delivery getLiveStreamableDelivery(Channel channel) {
        return mLiveStreamableDeliveryByChannel.get(channel);
    }

    public synchronized Delivery getCurrentDelivery(Channel channel)
    {
        if (mCurrentDeliveryByChannel == null)
        {
            Log.e(LOGGING_TAG, "getCurrentDelivery mCurrentDeliveryByChannel:null");
            return null;
        }
        else
        {
            return mCurrentDeliveryByChannel.get(channel);
        }
    }

    /**
     * Most collections are replaced by new empty ones, so collections callers already hold keep
     * their contents. The network categories and current deliveries are emptied in place, and
     * recently viewed channels are kept. The next end time becomes the current time, and a command
     * is queued to clear the stored channels.
     */
    public synchronized void clear() {

        if (mChannelsById != null) {
            mChannelsById = new HashMap<>();
        }

        if (mChannelsByNumber != null) {
            mChannelsByNumber = new TreeMap<>();
        }

        if (mChannelsAlphabeticalSorted != null) {
            mChannelsAlphabeticalSorted = new TreeSet<>(new ChannelNameComparator());
        }

        if (mChannelsFavorites != null) {
            mChannelsFavorites = new HashSet<>();
        }

        if (mNetworkCategories != null) {
            mNetworkCategories.clear();
        }

        if (mCurrentDeliveryByChannel != null) {
            mCurrentDeliveryByChannel.clear();
        }

        if (mLiveStreamableDeliveryByChannel != null) {
            mLiveStreamableDeliveryByChannel = new ConcurrentHashMap<>();
        }

        if (mLiveStreamableDeliveriesByNetworkCategory != null) {
            mLiveStreamableDeliveriesByNetworkCategory = new HashMap<>();
        }

        mNextLiveStreamableEnd = new Date();
        mChannelsLoaded = false;

        CommandDatabase.getInstance().enqueueCommand(ChannelCommand.clearChannels());
    }

    private void storeFavoriteChannelsStatus() {
        // The flag chooses the path: the server path hands the work to ServiceManager, and the
        // local path writes the ids to SharedPreferences.
        if (CommonFlags.PRODUCT_FLAGS.STORE_FAVORITES_ON_SERVER) {
            ServiceManager serviceManager = Inject.get(ServiceManager.class);
            serviceManager.doAsyncPutFavoriteChannels();
        } else {
            if(mSharedPreferences == null)
            {
                throw new IllegalStateException("If you are storing favorites locally, you must call" +
                        "GlobalChannelCache.getInstance().setSharedPreferences(prefs)");
            }

            // Builds ids followed by commas, for example ids 5 and 9 give "5,9,". String.split
            // drops the trailing empty piece when the string is read back.
            StringBuilder sb = new StringBuilder();

            for(Channel channel : mChannelsFavorites)
            {
                sb.append(channel.getId());
                sb.append(",");
            }
            setFavoriteChannelsForLocalStoreOnly(sb.toString());
        }
    }

    private void setFavoriteChannelsForLocalStoreOnly(String favorites){
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("FavoriteChannels", favorites);
        editor.apply();
    }

    /**
     * Retrieves favorite channels from local shared preferences store.
     */
    public void loadFavoriteChannelsFromLocalStore() {
        String favoriteChannelsString = getFavoriteChannelsFromLocalStore();
        setFavoriteChannelsFromDelimitedString(favoriteChannelsString, ",");
    }

    private String getFavoriteChannelsFromLocalStore() {
        // Needs setSharedPreferences to have been called; otherwise mSharedPreferences is null
        // here.
        return mSharedPreferences.getString("FavoriteChannels", "");
    }

    public void setFavoriteChannelsFromJson(JSONObject jObj) {
        // Reads the comma-delimited ids from the object's "Value" field.
        String favoriteChannelsString = jObj.optString("Value");
        setFavoriteChannelsFromDelimitedString(favoriteChannelsString, ",");
    }

    /**
     * Supplies a comma delimited list of favorite channel ids.
     */
    public String getFavoriteChannelsAsCommaDelimitedString() {
        // Unlike the locally stored form, this has no trailing comma. The ids follow the HashSet's
        // order.
        StringBuilder sb = new StringBuilder();
        boolean appendingToValue = false;

        for(Channel c : mChannelsFavorites) {
            if(appendingToValue) {
                sb.append(",");
            } else {
                appendingToValue = true;
            }
            sb.append(c.getId());
        }

        return sb.toString();
    }

    public void setFavoriteChannelsFromDelimitedString(String favoriteChannels, String delimiter) {
        // Existing favorites are unmarked first. The set is then cleared in place, so a set
        // returned earlier by getChannelsFavorites changes too. Nothing is saved here.
        for (Channel oldFavorite : mChannelsFavorites) {
            oldFavorite.setIsFavorite(false);
        }
        mChannelsFavorites.clear();

        for (String favoriteChannelString : favoriteChannels.split(delimiter)) {
            if (favoriteChannelString == null || favoriteChannelString.isEmpty()) {
                continue;
            }

            // A piece that is not a number throws NumberFormatException, which stops the loop and
            // leaves the set partly filled.
            int favoriteChannelId = Integer.valueOf(favoriteChannelString);

            // A miss here leaves a placeholder channel in the id map even if the check below
            // rejects it.
            Channel favoriteChannel = getChannelById(favoriteChannelId);

            // Only channels with at least one number and a network name are accepted; others are
            // logged and skipped.
            if(!favoriteChannel.getChannelNumbers().isEmpty() && favoriteChannel.getNetworkName() != null) {
                favoriteChannel.setIsFavorite(true);
                mChannelsFavorites.add(favoriteChannel);
            } else {
                Log.e(LOGGING_TAG, "Favorite channel " + favoriteChannelId + " is not a known channel. Ignoring");
            }
        }
    }
}
