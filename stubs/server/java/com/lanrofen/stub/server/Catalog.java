/*
 * Stand-in for the provider's catalog, guide, search and sport zone services (part of
 * StandInServer): a small channel lineup, a repeating programme schedule per channel, on-demand
 * movies and series, and the folders that hold them. Every answer is computed from this data and
 * the request.
 */
package com.lanrofen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.lanrofen.stub.server.StandInServer.DAY;
import static com.lanrofen.stub.server.StandInServer.MINUTE;
import static com.lanrofen.stub.server.StandInServer.arr;
import static com.lanrofen.stub.server.StandInServer.fail;
import static com.lanrofen.stub.server.StandInServer.list;
import static com.lanrofen.stub.server.StandInServer.obj;
import static com.lanrofen.stub.server.StandInServer.put;

/**
 * Serves catalog, guide, search, sports and media answers as JSON or bytes, all computed from the
 * fixed providers, titles, series, channels and folders that the constructor builds, plus the
 * request and the current clock. A channel's schedule is its rotation of title ids played end to
 * end, repeating from the epoch, so airings() gives the same showings for the same time window on
 * every call; games are made up on demand from their start minute. handle() splits the path and
 * sends each catalog path to its builder; those builders nest title(), series(), channel() and
 * vod() objects. media() turns a stream URL into an HLS playlist, an ad manifest or one 188-byte
 * segment packet.
 */
final class Catalog {

    static final String HEADEND = "HE1", LINEUP = "LU1", GAME = "GAME";
    private static final String[] TEAMS = {"Rivertown Otters", "Hillside Hawks", "Bayview Comets", "Northgate Bears",
            "Lakeside Pilots", "Eastfield Foxes"};

    static final class Channel {
        final int id, number, provider;
        final String network, name, location;
        final boolean hd, local, kids;
        final String[] rotation;

        Channel(int id, int number, String network, String name, boolean hd, String location, boolean local,
                boolean kids, int provider, String... rotation) {
            this.id = id;
            this.number = number;
            this.network = network;
            this.name = name;
            this.hd = hd;
            this.location = location;
            this.local = local;
            this.kids = kids;
            this.provider = provider;
            this.rotation = rotation;
        }
    }

    static final class Title {
        final String id, name, type, genre, rating, location;
        final int runTime, provider;
        final boolean download;
        String seriesId, episodeName;
        int season, episode;
        long originalDate;
        boolean trickModeRestricted;

        Title(String id, String name, String type, String genre, String rating, int runTime, int provider,
              boolean download, String location) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.genre = genre;
            this.rating = rating;
            this.runTime = runTime;
            this.provider = provider;
            this.download = download;
            this.location = location;
        }
    }

    static final class Series {
        final String id, name, genre, rating;
        final int provider, seasons;
        final List<Title> episodes = new ArrayList<>();

        Series(String id, String name, String genre, String rating, int provider, int seasons) {
            this.id = id;
            this.name = name;
            this.genre = genre;
            this.rating = rating;
            this.provider = provider;
            this.seasons = seasons;
        }
    }

    static final class Folder {
        final String id, name;
        final List<Folder> children = new ArrayList<>();
        final List<String> items;
        int provider;

        Folder(String id, String name, String... items) {
            this.id = id;
            this.name = name;
            this.items = Arrays.asList(items);
        }
    }

    /** One showing of a title on a channel. */
    static final class Airing {
        final Channel channel;
        final Title title;
        final long start, end;

        Airing(Channel channel, Title title, long start, long end) {
            this.channel = channel;
            this.title = title;
            this.start = start;
            this.end = end;
        }

        String deliveryId() {
            return "L" + channel.id + "T" + start / MINUTE;
        }
    }

    private final String mBase;
    final Map<Integer, String> mProviders = new LinkedHashMap<>();
    final Map<Integer, Channel> mChannels = new LinkedHashMap<>();
    final Map<String, Title> mTitles = new LinkedHashMap<>();
    final Map<String, Series> mSeries = new LinkedHashMap<>();
    private final Map<String, Folder> mFolders = new LinkedHashMap<>();
    private final Map<String, Folder> mFeatures = new LinkedHashMap<>();
    /** The name of the campaign banner folder inside My Library's featured folder, or null for none. */
    String mCampaign;

    Catalog(String base) {
        mBase = base;
        mProviders.put(12, "Lanrofen Studios");
        mProviders.put(34, "Kids Net");
        mProviders.put(56, "MovieMax");
        movie("MOV1", "The Long Orbit", "Science Fiction", "PG-13", 120, 56, true, "Everywhere");
        movie("MOV2", "Quiet Valley", "Drama", "PG", 90, 12, false, "OnNet");
        movie("MOV3", "Robot Garden", "Family", "G", 90, 34, true, "Everywhere");
        mTitles.get("MOV3").trickModeRestricted = true; // its network allows no fast-forward
        series("SER1", "Harbor Lights", "Drama", "TV-14", 12, 2, 3, 60);
        series("SER2", "Pixel Pals", "Animation", "TV-Y", 34, 1, 4, 30);
        series("SER3", "City Desk", "News", "TV-G", 12, 1, 4, 30);
        channel(new Channel(101, 2, "WLNF", "Lanrofen Local", true, "Everywhere", true, false, 12,
                "SER3S1E1", "SER1S1E1", "MOV2", "SER3S1E2", "SER1S1E2"));
        channel(new Channel(102, 4, "NEWS24", "News 24", true, "Everywhere", false, false, 12,
                "SER3S1E1", "SER3S1E2", "SER3S1E3", "SER3S1E4"));
        channel(new Channel(103, 7, "SPORT1", "Sport One", true, "OnNet", false, false, 0, GAME));
        channel(new Channel(104, 11, "KIDS", "Kids Net", false, "Everywhere", false, true, 34,
                "SER2S1E1", "SER2S1E2", "SER2S1E3", "MOV3"));
        channel(new Channel(105, 15, "MMAX", "MovieMax", true, "Everywhere", false, false, 56, "MOV1", "MOV2", "MOV3"));
        channel(new Channel(106, 22, "TOONS", "Toons", true, "Everywhere", false, true, 34,
                "SER2S1E4", "SER2S1E1", "SER2S1E2", "SER2S1E3"));
        Folder networks = new Folder("FNETWORKS", "Networks");
        for (int provider : mProviders.keySet()) {
            List<String> items = new ArrayList<>();
            mTitles.values().stream().filter(t -> t.seriesId == null && t.provider == provider).forEach(t -> items.add(t.id));
            mSeries.values().stream().filter(s -> s.provider == provider).forEach(s -> items.add(s.id));
            Folder f = folder(networks, "FNET" + provider, mProviders.get(provider), items.toArray(new String[0]));
            f.provider = provider;
        }
        Folder vod = feature("ipvod2");
        Folder movies = folder(vod, "FMOVIES", "Movies");
        folder(movies, "FMNEW", "New Releases", "MOV1", "MOV3");
        folder(movies, "FMDRAMA", "Drama", "MOV2");
        folder(movies, "FMFAMILY", "Family", "MOV3");
        Folder tv = folder(vod, "FTV", "TV");
        folder(tv, "FTVDRAMA", "Drama", "SER1");
        folder(tv, "FTVNEWS", "News", "SER3");
        folder(tv, "FTVKIDS", "Kids", "SER2");
        vod.children.add(networks);
        mFolders.put(networks.id, networks);
        Folder kids = feature("KidsZone2");
        folder(kids, "KFEATURED", "__Featured__", "SER2", "MOV3");
        folder(kids, "KSHOWS", "Shows", "SER2");
        folder(kids, "KMOVIES", "Movies", "MOV3");
        Folder featured = feature("FeaturedContent2");
        folder(featured, "FEATURED", "__Featured__", "MOV1", "SER1", "MOV3");
        folder(featured, "FPOPULAR", "Popular Movies", "MOV1", "MOV2", "MOV3");
        folder(featured, "FBINGE", "Binge-Worthy TV", "SER1", "SER3");
    }

    private void movie(String id, String name, String genre, String rating, int runTime, int provider, boolean download,
                       String location) {
        mTitles.put(id, new Title(id, name, "Feature Film", genre, rating, runTime, provider, download, location));
    }

    private void series(String id, String name, String genre, String rating, int provider, int seasons, int episodes,
                        int runTime) {
        Series s = new Series(id, name, genre, rating, provider, seasons);
        mSeries.put(id, s);
        for (int season = 1; season <= seasons; season++) {
            for (int e = 1; e <= episodes; e++) {
                Title t = new Title(id + "S" + season + "E" + e, name, "Episode", genre, rating, runTime, provider, true,
                        "Everywhere");
                t.seriesId = id;
                t.season = season;
                t.episode = e;
                t.episodeName = "Episode " + e;
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                c.clear();
                c.set(2017 + season, Calendar.JANUARY, 7 * e);
                t.originalDate = c.getTimeInMillis();
                s.episodes.add(t);
                mTitles.put(t.id, t);
            }
        }
    }

    private void channel(Channel c) {
        mChannels.put(c.id, c);
    }

    private Folder feature(String name) {
        Folder f = new Folder(name, name);
        mFeatures.put(name, f);
        return f;
    }

    private Folder folder(Folder parent, String id, String name, String... items) {
        Folder f = new Folder(id, name, items);
        parent.children.add(f);
        mFolders.put(id, f);
        return f;
    }

    // ---------------------------------------------------------------------------------------
    // Lookups and the schedule

    Title title(String id) {
        Title t = mTitles.get(id);
        if (t == null && id != null && id.matches(GAME + "\\d+")) {
            t = game(Long.parseLong(id.substring(GAME.length())));
        }
        return t;
    }

    /** The game that starts at the given minute on the sport channel. */
    private Title game(long startMinute) {
        int k = (int) (startMinute / 180);
        Title t = new Title(GAME + startMinute, TEAMS[k % 6] + " vs " + TEAMS[(k + 1 + (k / 6) % 5) % 6],
                "Sports event", "Sports", "TV-G", 180, 0, false, "OnNet");
        t.originalDate = startMinute * MINUTE;
        return t;
    }

    /** The title of a VOD delivery id (V + TitleId). */
    Title titleOfDelivery(String deliveryId) {
        Title t = deliveryId != null && deliveryId.startsWith("V") ? mTitles.get(deliveryId.substring(1)) : null;
        if (t == null) {
            throw fail(404, "DELIVERY_NOT_FOUND", "Unknown delivery " + deliveryId);
        }
        return t;
    }

    Channel channelById(String id) {
        Channel c = id != null && id.matches("\\d+") ? mChannels.get(Integer.parseInt(id)) : null;
        if (c == null) {
            throw fail(404, "CHANNEL_NOT_FOUND", "Unknown channel " + id);
        }
        return c;
    }

    Channel channelByNumber(int number) {
        for (Channel c : mChannels.values()) {
            if (c.number == number) {
                return c;
            }
        }
        throw fail(404, "CHANNEL_NOT_FOUND", "Unknown channel number " + number);
    }

    /** The channel's showings that overlap [from, to); each rotation repeats from the epoch. */
    List<Airing> airings(Channel c, long from, long to) {
        int cycle = 0;
        for (String id : c.rotation) {
            cycle += runTime(id);
        }
        List<Airing> out = new ArrayList<>();
        long t = Math.floorDiv(from, cycle * MINUTE) * cycle * MINUTE;
        for (int i = 0; t < to; i = (i + 1) % c.rotation.length) {
            long end = t + runTime(c.rotation[i]) * MINUTE;
            if (end > from) {
                out.add(new Airing(c, GAME.equals(c.rotation[i]) ? game(t / MINUTE) : mTitles.get(c.rotation[i]), t, end));
            }
            t = end;
        }
        return out;
    }

    private int runTime(String id) {
        return GAME.equals(id) ? 180 : mTitles.get(id).runTime;
    }

    /** Showings of the title in the coming two days (a game: its own showing). */
    private List<Airing> upcoming(Title t) {
        long now = System.currentTimeMillis();
        List<Airing> out = new ArrayList<>();
        for (Channel c : mChannels.values()) {
            if (Arrays.asList(c.rotation).contains(t.id) || t.id.startsWith(GAME) && GAME.equals(c.rotation[0])) {
                for (Airing a : airings(c, now, now + 2 * DAY)) {
                    if (a.title.id.equals(t.id) || t.id.startsWith(GAME) && a.start == t.originalDate) {
                        out.add(a);
                    }
                }
            }
        }
        return out;
    }

    private Airing onNow(Channel c) {
        long now = System.currentTimeMillis();
        return airings(c, now, now + 1).get(0);
    }

    static boolean entitled(Accounts.Account a, int provider) {
        return a != null && a.providers.contains(provider);
    }

    // ---------------------------------------------------------------------------------------
    // JSON shapes the parsers read

    private JsonObject image(String name, String type, int width, int height) {
        return obj("ImageUri", mBase + "/img/" + name + ".png", "ImageType", type, "Width", String.valueOf(width),
                "Height", String.valueOf(height));
    }

    private JsonArray posters(String id) {
        return arr(image(id + "_2x3", "Movie Poster", 600, 900), image(id + "_4x3", "Movie Poster", 800, 600));
    }

    private JsonObject provider(int id) {
        return obj("Id", String.valueOf(id), "ProviderName", mProviders.get(id), "IsPremium", id == 56,
                "Image", arr(image("provider" + id + "_dark", "For Dark Background", 360, 270)));
    }

    JsonObject channel(Channel c, Accounts.Account a) {
        return obj("ChannelId", String.valueOf(c.id), "ChannelNumber", String.valueOf(c.number), "Network", c.network,
                "NetworkCode", c.network, "CallSignDisplayLabel", c.name, "Format", c.hd ? "HD" : "SD",
                "Streamable", !"None".equals(c.location), "StreamableLocation", c.location, "Entitled", a != null && a.channels.contains(c.id),
                "NetworkLogoUri", arr(image("ch" + c.id + "_dark", "For Dark Background", 360, 270),
                        image("ch" + c.id + "_light", "For Light Background", 360, 270)),
                "NetworkCategories", c.local ? obj("NetworkCategory", arr("Local")) : null);
    }

    private JsonObject linear(Airing airing, Accounts.Account a, boolean withChannel) {
        return obj("DeliveryId", airing.deliveryId(), "DeliveryType", "Linear", "StartDate", String.valueOf(airing.start),
                "EndDate", String.valueOf(airing.end), "Format", airing.channel.hd ? "HD" : "SD",
                "Entitled", a != null && a.channels.contains(airing.channel.id), "StreamableLocation", airing.channel.location,
                "Channel", withChannel ? channel(airing.channel, a) : null);
    }

    JsonObject vod(Title t, Accounts.Account a) {
        long today = Math.floorDiv(System.currentTimeMillis(), DAY) * DAY;
        JsonArray transport = arr(obj("TransportType", "IP Stream", "Format", "HD"));
        if (t.download) {
            transport.add(obj("TransportType", "Download", "Format", "HD",
                    "FileInfo", obj("Size", t.runTime * 22_500_000L, "Bitrate", 3_000_000)));
        }
        return obj("DeliveryId", "V" + t.id, "DeliveryType", "VOD", "StartDate", String.valueOf(today - 30 * DAY),
                "EndDate", String.valueOf(today + 60 * DAY), "Format", "HD", "Entitled", entitled(a, t.provider),
                "StreamableLocation", t.location, "Provider", provider(t.provider), "Transport", transport,
                "TrickModeRestricted", String.valueOf(t.trickModeRestricted),
                "DownloadMaxOffNetSeconds", t.download ? 30 * DAY / 1000 : null);
    }

    /** A Title; deliveries: its VOD delivery and coming showings, or exactly the given showing. */
    JsonObject title(Title t, Accounts.Account a, boolean deliveries, Airing showing) {
        JsonObject o = obj("TitleId", t.id, "Name", t.name, "TitleType", t.type, "ShortDescription", describe(t),
                "LongDescription", describe(t) + " Rated " + t.rating + ".", "RunTime", String.valueOf(t.runTime),
                "Episode".equals(t.type) || t.id.startsWith(GAME) ? "TVRating" : "MPAARating", t.rating,
                "GenreName", arr(t.genre), "SeriesId", t.seriesId, "EpisodeName", t.episodeName,
                "Season", t.season > 0 ? String.valueOf(t.season) : null,
                "Episode", t.episode > 0 ? String.valueOf(t.episode) : null,
                "OriginalDate", t.originalDate > 0 ? String.valueOf(t.originalDate) : null,
                "StreamableLocation", t.location, "IsAvailableViaVod", t.provider > 0, "DownloadRights", t.download,
                "Image", posters(t.seriesId != null ? t.seriesId : t.id));
        JsonArray list = new JsonArray();
        if (showing != null) {
            list.add(linear(showing, a, false));
        } else if (deliveries) {
            if (t.provider > 0) {
                list.add(vod(t, a));
            }
            upcoming(t).forEach(airing -> list.add(linear(airing, a, true)));
        }
        return list.size() > 0 ? put(o, "Delivery", list) : o;
    }

    /** A title's details add its cast and its photos (Related images). */
    private JsonObject details(JsonObject o, Title t) {
        JsonArray cast = new JsonArray();
        String[] names = {"Avery Stone", "Jordan Reyes"};
        for (int i = 0; i < names.length; i++) {
            cast.add(obj("PersonId", 900 + i, "Ordinal", i + 1, "FullName", names[i], "Role", "Actor",
                    "Character", i == 0 ? "The hero" : "The friend", "Headshot", image("person" + i, "Headshot", 200, 300)));
        }
        o.getAsJsonArray("Image").add(image(t.id + "_photo1", "Related", 800, 600));
        o.getAsJsonArray("Image").add(image(t.id + "_photo2", "Related", 800, 600));
        return put(o, "CastAndCrew", obj("Actor", cast));
    }

    private static String describe(Title t) {
        return t.seriesId != null ? t.name + ", season " + t.season + " episode " + t.episode + "."
                : t.name + " (" + t.genre + (t.provider > 0 ? " film)." : " broadcast).");
    }

    JsonObject series(Series s) {
        JsonArray seasons = new JsonArray();
        for (int n = 1; n <= s.seasons; n++) {
            seasons.add(n);
        }
        return obj("SeriesId", s.id, "Name", s.name, "ShortDescription", s.name + " (" + s.genre + " series).",
                "LongDescription", s.name + " follows its cast over " + s.seasons + " season(s).",
                "TVRating", s.rating, "StartDate", String.valueOf(s.episodes.get(0).originalDate),
                "DownloadRights", true, "StreamableLocation", "Everywhere", "AvailableSeasons", seasons,
                "Image", posters(s.id), "GenreName", arr(s.genre), "Provider", arr(provider(s.provider)));
    }

    /** {"TitleItem":...} or {"SeriesItem":...} for a catalog id. */
    private JsonObject item(String id, Accounts.Account a, boolean deliveries) {
        Series s = mSeries.get(id);
        return s != null ? obj("SeriesItem", series(s)) : obj("TitleItem", title(title(id), a, deliveries, null));
    }

    JsonObject wrapped(String id, Accounts.Account a) {
        return item(id, a, true);
    }

    boolean exists(String id) {
        return mSeries.containsKey(id) || title(id) != null;
    }

    String genreOf(String id) {
        return mSeries.containsKey(id) ? mSeries.get(id).genre : title(id).genre;
    }

    /** Folder contents kept by the request's filters (streamableEverywhere, downloadOnly, size). */
    private JsonArray content(Folder f, StandInServer.Req r, Accounts.Account a) {
        JsonArray out = new JsonArray();
        String size = r.q("maxResults") != null ? r.q("maxResults") : r.q("resultSize");
        for (String id : f.items) {
            Title t = mTitles.get(id);
            boolean everywhere = t == null || "Everywhere".equals(t.location);
            boolean download = t == null || t.download;
            if ((everywhere || !"true".equals(r.q("streamableEverywhere"))) && (download || !"true".equals(r.q("downloadOnly")))
                    && (size == null || out.size() < Integer.parseInt(size))) {
                out.add(item(id, a, "true".equals(r.q("includeDeliveries"))));
            }
        }
        return out;
    }

    private JsonObject folder(Folder f, int depth, StandInServer.Req r, Accounts.Account a) {
        JsonObject o = obj("Id", f.id, "Name", f.name, "FolderCount", String.valueOf(f.children.size()),
                "ContentCount", String.valueOf(f.items.size()), "StreamableLocation", "Everywhere",
                "Provider", f.provider > 0 ? provider(f.provider) : null,
                "Image", f.provider > 0 ? arr(image("provider" + f.provider + "_banner", "Featured Banner", 800, 600)) : null);
        if (depth > 0 && !f.children.isEmpty()) {
            JsonArray children = new JsonArray();
            f.children.forEach(child -> children.add(folder(child, depth - 1, r, a)));
            o.add("Folder", children);
        }
        if (mCampaign != null && "FEATURED".equals(f.id)) {
            o.add("Folder", arr(obj("Id", "FCAMPAIGN", "Name", mCampaign, "FolderCount", "0", "ContentCount", "0",
                    "Image", arr(image("campaign_banner", "Featured Banner", 800, 600)))));
        }
        return f.items.isEmpty() ? o : put(o, "Content", content(f, r, a));
    }

    // ---------------------------------------------------------------------------------------
    // Requests on the catalog service (ParserVersion 1 paths)

    Object handle(StandInServer.Req r, String rest, Accounts.Account a) {
        String[] p = rest.length() > 1 ? rest.substring(1).split("/") : new String[]{""};
        switch (p[0]) {
            case "vod":
                return feature(r, p.length > 2 ? p[2] : "", a);
            case "guide":
                return guide(r, a);
            case "streamableChannels":
            case "kid-zone":
                return streamable(a, "kid-zone".equals(p[0]));
            case "recommendations":
                return recommendations(p.length > 1 ? p[1] : null, a);
            case "catalog":
                return channelContents(r, a);
            case "titles":
                Title t = p.length > 1 ? title(p[1]) : null;
                if (t == null) {
                    throw fail(404, "TITLE_NOT_FOUND", "Unknown title " + (p.length > 1 ? p[1] : ""));
                }
                return obj("TitleItem", details(title(t, a, true, null), t));
            case "series":
                return series(r, p, a);
            case "network":
                return network(p.length > 4 ? p[4] : null);
            default:
                throw fail(404, "NOT_FOUND", "No catalog service at " + rest);
        }
    }

    /** ipvod2, KidsZone2, FeaturedContent2: the root, or ?folderId= with its subfolders to ?depth=. */
    private JsonObject feature(StandInServer.Req r, String name, Accounts.Account a) {
        Folder f = r.q("folderId") != null ? mFolders.get(r.q("folderId")) : mFeatures.get(name);
        if (f == null) {
            throw fail(404, "FOLDER_NOT_FOUND", "Unknown folder " + r.q("folderId"));
        }
        int depth = r.q("depth") != null ? Integer.parseInt(r.q("depth")) : 1;
        JsonArray children = new JsonArray();
        f.children.forEach(child -> children.add(folder(child, depth - 1, r, a)));
        JsonObject o = obj("TotalSize", f.children.size() + f.items.size(), "Folder", children.size() > 0 ? children : null);
        return f.items.isEmpty() ? o : put(o, "Content", content(f, r, a));
    }

    /** A guide chunk: every channel's showings in [startDate, startDate + periodMinutes * periods). */
    private JsonObject guide(StandInServer.Req r, Accounts.Account a) {
        checkLineup(r);
        long from = Long.parseLong(r.q("startDate"));
        long to = from + Long.parseLong(r.q("periodMinutes")) * MINUTE * Long.parseLong(r.q("periods"));
        JsonArray lineup = new JsonArray();
        for (Channel c : mChannels.values()) {
            JsonArray titles = new JsonArray();
            airings(c, from, to).forEach(airing -> titles.add(title(airing.title, a, false, airing)));
            lineup.add(obj("Channel", channel(c, a), "Title", titles));
        }
        return obj("StartDate", String.valueOf(from), "EndDate", String.valueOf(to), "ChannelLineup", lineup);
    }

    private void checkLineup(StandInServer.Req r) {
        if (r.q("headEnd") != null && !HEADEND.equals(r.q("headEnd"))
                || r.q("channelLineupId") != null && !LINEUP.equals(r.q("channelLineupId"))) {
            throw fail(404, "LINEUP_NOT_FOUND", "Unknown headend or lineup");
        }
    }

    /** Streamable channels with the programme on now (kid zone: the kids' channels). */
    private JsonObject streamable(Accounts.Account a, boolean kidsOnly) {
        JsonArray lineup = new JsonArray();
        for (Channel c : mChannels.values()) {
            if (!"None".equals(c.location) && (c.kids || !kidsOnly)) {
                Airing now = onNow(c);
                JsonObject title = title(now.title, a, false, now);
                title.getAsJsonArray("Delivery").get(0).getAsJsonObject().add("Channel", channel(c, a));
                lineup.add(obj("Channel", channel(c, a), "Title", title));
            }
        }
        return obj("TotalSize", lineup.size(), "ChannelLineup", lineup);
    }

    JsonObject entitlements(Accounts.Account a) {
        JsonArray members = new JsonArray();
        for (Channel c : mChannels.values()) {
            members.add(obj("BillingGroup", c.provider == 56 ? "Premium" : "Basic", "ChannelNumber", String.valueOf(c.number),
                    "ChannelName", c.name, "ChannelCallSign", c.network, "Entitled", String.valueOf(a.channels.contains(c.id))));
        }
        JsonArray providers = new JsonArray();
        a.providers.forEach(id -> providers.add(String.valueOf(id)));
        return obj("MemberEntitlement", members, "VodEntitlement", providers);
    }

    /** Home: titles not yet on the watchlist, the account's genres first; per title: its genre first. */
    private JsonObject recommendations(String titleId, Accounts.Account a) {
        List<String> genres = new ArrayList<>();
        List<String> exclude = new ArrayList<>();
        if (titleId != null) {
            if (!exists(titleId)) {
                throw fail(404, "TITLE_NOT_FOUND", "Unknown title " + titleId);
            }
            genres.add(genreOf(titleId));
            exclude.add(titleId);
            exclude.add(String.valueOf(title(titleId) != null ? title(titleId).seriesId : titleId));
        } else if (a != null) {
            a.watchlist.keySet().forEach(id -> genres.add(genreOf(id)));
            exclude.addAll(a.watchlist.keySet());
        }
        List<String> ids = new ArrayList<>();
        mTitles.values().stream().filter(t -> t.seriesId == null).forEach(t -> ids.add(t.id));
        ids.addAll(mSeries.keySet());
        ids.removeAll(exclude);
        ids.sort((x, y) -> Boolean.compare(!genres.contains(genreOf(x)), !genres.contains(genreOf(y))));
        JsonArray content = new JsonArray();
        ids.stream().limit(6).forEach(id -> content.add(item(id, a, true)));
        return obj("TotalSize", String.valueOf(content.size()), "Content", content);
    }

    /** A network page: the channel's showings within lookAheadMin and its provider's VOD titles. */
    private JsonObject channelContents(StandInServer.Req r, Accounts.Account a) {
        JsonArray titles = new JsonArray();
        long now = System.currentTimeMillis();
        if (r.q("channelId") != null) {
            Channel c = channelById(r.q("channelId"));
            long ahead = r.q("lookAheadMin") != null ? Long.parseLong(r.q("lookAheadMin")) : 720;
            airings(c, now, now + ahead * MINUTE).forEach(airing -> titles.add(title(airing.title, a, false, airing)));
        }
        if (r.q("providerId") != null) {
            int provider = Integer.parseInt(r.q("providerId"));
            long max = r.q("maxVodResults") != null ? Long.parseLong(r.q("maxVodResults")) : Long.MAX_VALUE;
            mTitles.values().stream().filter(t -> t.provider == provider && t.seriesId == null).limit(max)
                    .forEach(t -> titles.add(title(t, a, true, null)));
        }
        return obj("AssetCount", titles.size(), "TitleItem", titles);
    }

    /** /series/{id}, /series/{id}/seasons/{n}, /series/{id}/years/{y} */
    private JsonObject series(StandInServer.Req r, String[] p, Accounts.Account a) {
        Series s = p.length > 1 ? mSeries.get(p[1]) : null;
        if (s == null) {
            throw fail(404, "SERIES_NOT_FOUND", "Unknown series " + (p.length > 1 ? p[1] : ""));
        }
        if (p.length < 4) {
            return obj("SeriesItem", series(s));
        }
        JsonArray episodes = new JsonArray();
        int season = 0;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        for (Title t : s.episodes) {
            c.setTimeInMillis(t.originalDate);
            if (String.valueOf("years".equals(p[2]) ? c.get(Calendar.YEAR) : t.season).equals(p[3])) {
                episodes.add(title(t, a, true, null));
                season = t.season;
            }
        }
        if (episodes.size() == 0) {
            throw fail(404, "SEASON_NOT_FOUND", "No episodes for " + p[2] + " " + p[3]);
        }
        return obj("TotalSize", "1", "Season", arr(obj("SeasonNumber", String.valueOf(season), "SeriesId", s.id,
                "Title", episodes)));
    }

    private JsonObject network(String channelId) {
        Channel c = channelById(channelId);
        return obj("Description", c.name + " on channel " + c.number + ".", "Title", c.name, "Callsign", c.network,
                "ChannelId", String.valueOf(c.id), "ChannelType", c.local ? "Local" : "Cable",
                "Image", arr(image("ch" + c.id + "_banner", "Featured Banner", 800, 600)),
                "VodProvider", c.provider > 0 ? arr(provider(c.provider)) : new JsonArray());
    }

    /** Search titles, series and channels whose name holds the searchTerm, ignoring case. */
    JsonObject search(StandInServer.Req r, Accounts.Account a) {
        String term = r.q("searchTerm") == null ? "" : r.q("searchTerm").trim().toLowerCase(Locale.US);
        JsonArray content = new JsonArray();
        if (!term.isEmpty()) {
            mTitles.values().stream().filter(t -> t.seriesId == null && t.name.toLowerCase(Locale.US).contains(term))
                    .forEach(t -> content.add(obj("TitleItem", title(t, a, true, null))));
            mSeries.values().stream().filter(s -> s.name.toLowerCase(Locale.US).contains(term))
                    .forEach(s -> content.add(obj("SeriesItem", series(s))));
            mChannels.values().stream().filter(c -> (c.name + " " + c.network).toLowerCase(Locale.US).contains(term))
                    .forEach(c -> content.add(obj("ChannelItem", channel(c, a))));
        }
        return obj("TotalSize", content.size(), "Content", content);
    }

    /** Games on the sport channel from three hours ago to three days ahead, with status and score by now. */
    JsonObject games(StandInServer.Req r) {
        long now = System.currentTimeMillis();
        JsonArray games = new JsonArray();
        for (Channel c : mChannels.values()) {
            if (!GAME.equals(c.rotation[0])) {
                continue;
            }
            for (Airing airing : airings(c, now - 3 * 60 * MINUTE, now + 3 * DAY)) {
                int k = (int) (airing.start / MINUTE / 180);
                double played = Math.max(0, Math.min(1, (now - airing.start) / (double) (airing.end - airing.start)));
                String status = now < airing.start ? "Not Started" : now < airing.end ? "In Progress" : "Complete";
                if ("true".equals(r.q("inProgressOnly")) && !"In Progress".equals(status)) {
                    continue;
                }
                int quarter = Math.min(4, 1 + (int) (played * 4));
                int left = (int) ((quarter / 4.0 - played) * 48 * 60);
                String[] teams = airing.title.name.split(" vs ");
                games.add(obj("TitleId", airing.title.id, "GameStatus", status, "GameClock", "In Progress".equals(status)
                                ? String.format(Locale.US, "Q%d %d:%02d", quarter, left / 60, left % 60) : "Complete".equals(status) ? "Final" : "",
                        "ExcitementRating", 1 + k % 10, "StartDate", airing.start, "Competition", k % 2 == 0 ? "NBA" : "NHL",
                        "HomeTeamScore", (int) (played * (10 + k % 7)), "AwayTeamScore", (int) (played * (8 + k % 5)),
                        "HomeTeam", team(teams[0]), "AwayTeam", team(teams[1]), "Delivery", arr(linear(airing, null, true))));
            }
        }
        return obj("SportsGame", games);
    }

    /** Two ad breaks, times in ms: two 15 s ads two minutes in, one 30 s ad half way through. */
    private JsonObject adBreaks(Title t) {
        int half = t.runTime * 30_000;
        int[][] ads = {{120_000, 135_000}, {135_000, 150_000}, {half, half + 30_000}};
        JsonArray list = new JsonArray();
        for (int i = 0; i < ads.length; i++) {
            list.add(obj("Tracking", t.id + "AD" + (i + 1), "Start", ads[i][0], "End", ads[i][1], "Duration",
                    ads[i][1] - ads[i][0], "TrickModeRestricted", String.valueOf(t.trickModeRestricted)));
        }
        return obj("AdInsertions", list);
    }

    private JsonObject team(String name) {
        String shortName = name.substring(0, 3).toUpperCase(Locale.US);
        return obj("Name", name, "ShortName", shortName, "Logo", arr(image("team_" + shortName, "Iconic", 100, 100)));
    }

    /**
     * The media behind the stream URLs: an HLS playlist and a few bytes of segment. A live stream has one 6 s segment,
     * a VOD title's stream its run time in segments of at most 30 minutes (seg0.ts, seg1.ts, ...). The playlist's
     * #CAPTION: line is the stream's caption: the channel's or the title's name. A VOD stream's URL with &Targets=...
     * appended is its ad-insertion manifest, naming ads.m3u8, whose &Trickplay=1 form lists the title's ad breaks.
     */
    byte[] media(StandInServer.Req r, String rest) {
        String[] p = rest.substring(1).split("/");
        int seconds = 6;
        String caption;
        if (p.length == 3 && "live".equals(p[0])) {
            caption = channelById(p[1]).name;
        } else if (p.length == 3 && "vod".equals(p[0])) {
            Title t = titleOfDelivery(p[1]);
            seconds = t.runTime * 60; // a VOD title's stream lasts its run time
            caption = t.name;
        } else {
            throw fail(404, "NOT_FOUND", "No media at " + rest);
        }
        if ("vod".equals(p[0]) && p[2].contains("&Targets=")) {
            r.type = "application/vnd.apple.mpegurl";
            return ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=3000000\n" + mBase + "/media/vod/" + p[1] + "/ads.m3u8\n")
                    .getBytes(StandardCharsets.UTF_8);
        } else if ("vod".equals(p[0]) && p[2].startsWith("ads.m3u8&")) {
            return adBreaks(titleOfDelivery(p[1])).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (p[2].endsWith(".m3u8")) {
            r.type = "application/vnd.apple.mpegurl";
            int count = "vod".equals(p[0]) ? Math.max(1, (seconds + 1799) / 1800) : 1;
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (seconds + count - 1) / count
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n#CAPTION:" + caption + "\n");
            for (int i = 0; i < count; i++) {
                list.append("#EXTINF:").append((double) seconds / count).append(",\nseg").append(i).append(".ts\n");
            }
            return (list + ("vod".equals(p[0]) ? "#EXT-X-ENDLIST\n" : "")).getBytes(StandardCharsets.UTF_8);
        }
        r.type = "video/mp2t";
        byte[] packet = new byte[188];
        packet[0] = 0x47;
        return packet;
    }
}
