/*
 * Channel filter criteria, where each constant tests one Channel by its favorite flag, its
 * streamability, or its membership in a NetworkCategory looked up by name, and also gives display
 * text and a string resource id. The static filter method first keeps only entitled channels
 * unless INCLUDE_UNSUBSCRIBED_TITLES is among the criteria. It then hands the list to Filters.all
 * or Filters.any, chosen by matchAll. Null or empty criteria return just the entitled subset.
 */
package com.lanrofen.tv.filtersort.operations;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.NetworkCategory;
import com.lanrofen.tv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public enum ChannelFilter implements Filter<Channel> {

	/**
	 * setting that affects how other filters are applied, if this filter is not present, do not include unsubscribed
	 */
	INCLUDE_UNSUBSCRIBED_TITLES,
	FAVORITES,
	LIVE_TV,
    LOCAL,
	FAMILY_AND_EDUCATION,
	KID_ZONE,
	LIFESTYLE,
	MOVIES,
	MUSIC,
	NEWS_AND_WEATHER,
	PREMIUM,
	SPORTS;

    /**
     * Filter channels using the given set of criteria, note that if not programmatically overridden,
     * only subscribed channels will be considered.
     */
    public static List<Channel> filter(List<Channel> preFilteredChannels, boolean matchAll, Collection<ChannelFilter> criteria) {
        // Example: no criteria and three channels, two of them entitled, gives those two channels
        // whatever matchAll is.
        if (criteria == null || criteria.isEmpty()) {
            return getEntitledChannels(preFilteredChannels);
        }

        // Accumulate filtered channels
        List<Channel> filteredChannels;
        List<Channel> channelsToBeFiltered;
        Collection<ChannelFilter> criteriaToApply = criteria;
        // The setting is read here; its own filter() returns true, so it never removes a channel
        // under matchAll, and it is left out of any-match when other criteria are present.
        if (criteria.contains(ChannelFilter.INCLUDE_UNSUBSCRIBED_TITLES)) {
            // The whole input list goes on, so channels that are not entitled can still match the
            // other criteria.
            channelsToBeFiltered = preFilteredChannels;
            if (!matchAll) {
                // A copy is edited so the caller's collection is left as it was, and removeAll
                // with a singleton drops every occurrence of the setting, duplicates included.
                List<ChannelFilter> otherCriteria = new ArrayList<ChannelFilter>(criteria);
                otherCriteria.removeAll(Collections.singleton(ChannelFilter.INCLUDE_UNSUBSCRIBED_TITLES));
                // If the setting was the only criterion, it stays in criteriaToApply and matches
                // every channel, so {INCLUDE_UNSUBSCRIBED_TITLES} with matchAll false returns all
                // input channels.
                if (!otherCriteria.isEmpty()) {
                    criteriaToApply = otherCriteria;
                }
            }
        } else {
            channelsToBeFiltered = getEntitledChannels(preFilteredChannels);
        }
        // Example: {SPORTS, MUSIC} with matchAll keeps only channels in both categories; without
        // matchAll it keeps channels in either one.
        filteredChannels = matchAll ? Filters.all(channelsToBeFiltered, criteriaToApply) : Filters.any(channelsToBeFiltered, criteriaToApply);
        return filteredChannels;
    }

    /**
     * Returns a new list of the channels whose getIsEntitled is true, in input order; the input
     * list must not be null.
     */
    private static List<Channel> getEntitledChannels(List<Channel> channels) {
        List<Channel> filteredChannels = new ArrayList<Channel>();
        for (Channel channel : channels) {
            if (channel.getIsEntitled()) {
                filteredChannels.add(channel);
            }
        }
        return filteredChannels;
    }

	@Override
	public boolean filter(Channel t) {
		switch (this) {
		case INCLUDE_UNSUBSCRIBED_TITLES:
			// Note that enabling this filter does not automatically turn off filtering out unsubscribed titles.
			// To include unsubscribed titles this filter must be included in the list of filters to be applied.
			return true;
		case FAVORITES:
			return t.getIsFavorite();
		case LIVE_TV:
			return t.isStreamable();
        case KID_ZONE:
        case PREMIUM:
        case FAMILY_AND_EDUCATION:
        case LIFESTYLE:
        case MOVIES:
        case MUSIC:
        case NEWS_AND_WEATHER:
        case SPORTS:
            // The category is looked up by name again on every call, so each channel checked
            // against each category filter costs one getByName lookup.
            return t.getNetworkCategories().contains(getNetworkCategory());
        case LOCAL:
            return  t.getNetworkCategories().contains(getNetworkCategory());
		default:
			throw new IllegalArgumentException("Unexpected filter: "+name());
		}
	}

    /**
     * Gives the name passed to NetworkCategory.getByName, which is not always the toString text:
     * PREMIUM looks up "Premiums" and MOVIES looks up "Non-Premium Movies". FAVORITES, LIVE_TV and
     * INCLUDE_UNSUBSCRIBED_TITLES fall through the switch and throw.
     */
    private NetworkCategory getNetworkCategory() {
        switch (this){
            case KID_ZONE:
                return NetworkCategory.getByName("Kid Zone");
            case PREMIUM:
                return NetworkCategory.getByName("Premiums");
            case FAMILY_AND_EDUCATION:
                return NetworkCategory.getByName("Family & Education");
            case LIFESTYLE:
                return NetworkCategory.getByName("Lifestyle");
            case MOVIES:
                return NetworkCategory.getByName("Non-Premium Movies");
            case MUSIC:
                return NetworkCategory.getByName("Music");
            case NEWS_AND_WEATHER:
                return NetworkCategory.getByName("News & Weather");
            case SPORTS:
                return NetworkCategory.getByName("Sports");
            case LOCAL:
                return NetworkCategory.getByName("Local");
        }
        throw new IllegalArgumentException("NetworkCategory not known for filter "+name());
    }

	@Override
	public String toString() {
		switch (this) {
		case INCLUDE_UNSUBSCRIBED_TITLES:
			// Uses the shared constant from Filter, so ContentFilter shows the same label for this
			// setting.
			return Filter.INCLUDE_UNSUBSCRIBED_TITLES;
		case FAVORITES:
			return "Favorites";
		case LIVE_TV:
			return "Live TV";
		case KID_ZONE:
			return "Kid Zone";
		case PREMIUM:
			return "Premium";
		case FAMILY_AND_EDUCATION:
			return "Family & Education";
		case LIFESTYLE:
			return "Lifestyle";
		case MOVIES:
			return "Movies";
		case MUSIC:
			return "Music";
		case NEWS_AND_WEATHER:
			return "News & Weather";
		case SPORTS:
			return "Sports";
        case LOCAL:
            return "Local Channels";
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int getDisplayValueId() {
		switch (this) {
		case INCLUDE_UNSUBSCRIBED_TITLES:
			// This resource id is the same one ContentFilter returns for its matching setting.
			return R.string.filter_include_unsubscribed;
		case FAVORITES:
			return R.string.filter_channel_favorites;
		case LIVE_TV:
			return R.string.filter_channel_live_tv;
		case KID_ZONE:
			return R.string.filter_channel_kid_zone;
		case PREMIUM:
			return R.string.filter_channel_premium;
		case FAMILY_AND_EDUCATION:
			return R.string.filter_channel_family_education;
		case LIFESTYLE:
			return R.string.filter_channel_lifestyle;
		case MOVIES:
			return R.string.filter_channel_movies;
		case MUSIC:
			return R.string.filter_channel_music;
		case NEWS_AND_WEATHER:
			return R.string.filter_channel_news_weather;
		case SPORTS:
			return R.string.filter_channel_sports;
        case LOCAL:
            return R.string.filter_channel_local_channels;
		default:
			throw new IllegalArgumentException();
		}
	}

}
