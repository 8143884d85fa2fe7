/*
 * Runs searches against the service, turns their raw results into SearchObject lists, and keeps a
 * short most-recent-first list of chosen results in SharedPreferences. search() builds a
 * SearchTask from the headend and lineup ids held in the persistent cache. When the task's
 * callback fires, each result group is mapped through the getSearchObject overloads, and all five
 * lists are posted together as one SearchResultsEvent on the default EventBus. Recents are stored
 * as a single JSON array under one key, and putRecent reads, edits and rewrites that whole array.
 */
package com.lanrofen.tv.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.search.event.SearchResultsEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle persisting and retrieving the search results
 */
public class SearchManager {
    private static final String LOG_TAG = SearchManager.class.getSimpleName();

    private static final String SEARCH_CACHE_FILE = "STVA_Search_Cache.pref";
    private static final String SEARCH_KEY = "KeySearchObjects";

    /**
     * Holds the single in-flight search; each new search() cancels it before replacing it.
     */
    private SearchTask mTask;
    private static final int RECENT_MAX_COUNT = 10;
    private SharedPreferences mSharedPreferences = null;

    public SearchManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(SEARCH_CACHE_FILE, Context.MODE_PRIVATE);
    }

    public void search(final String query) {
        // Cancelling stops the previous task's result from reaching its callback, so a slower
        // earlier query cannot overwrite a newer query's results.
        if (mTask != null) {
            mTask.cancel(true);
        }

        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        String lineupId = cache.getChannelLineupId();
        String headendId = cache.getHeadendId();

        mTask = new SearchTask(query, headendId, lineupId);
        mTask.setCallback(new SearchTask.Callback() {
            @Override
            public void onAllSearchResult(List<Object> allContent, List<Content> moviesAndSeries, List<Title> movies,
                                          List<Content> series, List<Channel> networks) {
                // The query captured by this closure tags the event, and each list is converted on
                // its own, so listeners get all results, movies and series, movies only, series,
                // and networks side by side.
                EventBus.getDefault().post(new SearchResultsEvent(query, getAllSearchObjects(allContent), getContentSearchObjects(moviesAndSeries),
                        getTitleSearchObjects(movies), getSeriesSearchObjects(series), getNetworkSearchObjects(networks)));
            }
        });

        mTask.execute();
    }

    /**
     * Only drops the reference. A task already running is not cancelled, and its callback can
     * still post results.
     */
    public void clear() {
        mTask = null;
    }

    /**
     * Moves the object to the front of the recents, relying on SearchObject.equals (id only) to
     * drop an earlier entry with the same id. Example with 10 stored: if the id is already
     * present, removal leaves 9 and the insert makes 10 again. If it is absent, the oldest entry
     * at index 9 is dropped first, so the list stays at 10.
     */
    public void putRecent(SearchObject object) {
        List<SearchObject> list = getRecents();

        if (!Utils.isEmpty(list)) {
            list.remove(object);

            if (list.size() == RECENT_MAX_COUNT) {
                list.remove(RECENT_MAX_COUNT - 1);
            }
        }

        list.add(0, object);

        Gson gson = new Gson();
        mSharedPreferences.edit().putString(SEARCH_KEY, gson.toJson(list)).commit();
    }

    /**
     * Returns an empty, modifiable list when nothing is stored, so putRecent can insert into it
     * directly; otherwise Gson rebuilds SearchObject instances from the stored JSON.
     */
    public List<SearchObject> getRecents() {
        List<SearchObject> list = new ArrayList<>();
        Gson gson = new Gson();
        String jsonArrayOfObject = mSharedPreferences.getString(SEARCH_KEY, null);

        if (!TextUtils.isEmpty(jsonArrayOfObject)) {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
            // order to build SearchObject items rather than generic maps.
            Type type = new TypeToken<ArrayList<SearchObject>>() {
            }.getType();
            list = gson.fromJson(jsonArrayOfObject, type);
        }

        return list;
    }

    /**
     * Items of any other class are skipped, so the output can be shorter than the input.
     */
    private List<SearchObject> getAllSearchObjects(List<Object> list) {
        List<SearchObject> objects = new ArrayList<>();
        for (Object item : list) {
            SearchObject object = null;
            if (item instanceof Title) {
                object = getSearchObject((Title) item);
            } else if (item instanceof Series) {
                object = getSearchObject((Series) item);
            } else if (item instanceof Channel) {
                object = getSearchObject((Channel) item);
            }

            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    /**
     * Only Title and Series items are kept; a Title that belongs to a series becomes an EPISODE
     * entry.
     */
    private List<SearchObject> getContentSearchObjects(List<Content> list) {
        List<SearchObject> objects = new ArrayList<>();
        SearchObject object;
        for (Content item : list) {
            object = null;
            if (item instanceof Title) {
                object = getSearchObject((Title) item);
            } else if (item instanceof Series) {
                object = getSearchObject((Series) item);
            }

            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    private List<SearchObject> getTitleSearchObjects(List<Title> list) {
        List<SearchObject> objects = new ArrayList<>();
        for (Title item : list) {
            SearchObject object = getSearchObject(item);
            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    private List<SearchObject> getSeriesSearchObjects(List<Content> list) {
        List<SearchObject> objects = new ArrayList<>();
        SearchObject object;
        for (Content item : list) {
            object = null;
            if (item instanceof Title) {
                object = getSearchObject((Title) item);
            } else if (item instanceof Series) {
                object = getSearchObject((Series) item);
            }

            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    private List<SearchObject> getNetworkSearchObjects(List<Channel> list) {
        List<SearchObject> objects = new ArrayList<>();
        for (Channel item : list) {
            SearchObject object = getSearchObject(item);
            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    /**
     * The channel id goes through String.valueOf because SearchObject ids are strings and equality
     * compares them.
     */
    private SearchObject getSearchObject(Channel item) {
        return new SearchObject(SearchObject.Type.CHANNEL, item.getNetworkName(), String.valueOf(item.getId()));
    }

    private SearchObject getSearchObject(Series item) {
        return new SearchObject(SearchObject.Type.SERIES, item.getName(), item.getSeriesId());
    }

    /**
     * Titles inside a series become EPISODE entries that carry the series id and the season and
     * episode numbers. Other titles become TITLE entries that keep their content type, which
     * SearchObject.getContent later uses to pick a label.
     */
    private SearchObject getSearchObject(Title item) {
        SearchObject object;

        if (!item.isPartOfSeries()) {
            // title
            object = new SearchObject(SearchObject.Type.TITLE, item.getContentType(), item.getName(), item.getTitleId());
        } else {
            // episode
            object = new SearchObject(SearchObject.Type.EPISODE, item.getName(), item.getTitleId());
            object.setSeriesId(item.getSeriesId());
            object.setEpisodeNumber(item.getEpisodeNumber());
            object.setSeasonNumber(item.getSeasonNumber());
            // Example: season 2, episode 5, episode name "Pilot" gives "S2 E5 Pilot"; a null
            // episode name gives "S2 E5 " with a trailing space.
            object.setEpisodeDetails("S" + item.getSeasonNumber() + " E" + item.getEpisodeNumber() + " " + (item.getEpisodeName() == null ? "" : item.getEpisodeName()));
        }

        return object;
    }
}
