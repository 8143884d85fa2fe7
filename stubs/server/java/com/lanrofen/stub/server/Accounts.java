/*
 * Stand-in for the provider's per-account services (part of StandInServer): watchlist, viewing
 * history and bookmarks, preferences (favourite channels), parental controls, set-top boxes, DRM
 * video sessions, the DRM device manager and download rights. The state is kept per account and
 * changed by the requests.
 */
package com.lanrofen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lanrofen.stub.server.StandInServer.DAY;
import static com.lanrofen.stub.server.StandInServer.MINUTE;
import static com.lanrofen.stub.server.StandInServer.fail;
import static com.lanrofen.stub.server.StandInServer.list;
import static com.lanrofen.stub.server.StandInServer.obj;

/**
 * Keeps every account's state in memory and changes it in place, so one request's changes show in
 * every later answer until the server is built again. handle picks a service by name, and the
 * account it passes on comes from mServer.need(r). A failure is thrown as the exception returned
 * by fail, carrying a status and a code, and is never returned as an answer.
 */
final class Accounts {

    /**
     * A preference name whose value is a comma-separated list of channel ids. A PUT checks each id
     * with channelById before it stores the value.
     */
    static final String FAVORITES = "__FavoriteChannels__";
    /** The provider's channel where a box upgrades the account's service (not in the lineup). */
    static final int UPGRADE_CHANNEL = 2495;
    /** The provider's channel where a box shows the campaign's offer (not in the lineup). */
    static final int CAMPAIGN_CHANNEL = 2424;

    /** A set-top box of an account. */
    static final class Box {
        /**
         * The MAC address identifies the box in every request and is matched case-insensitively by
         * box(). alias and isDefault are the only fields a request can change.
         */
        final String mac, serial, model;
        final boolean dvr;
        String alias;
        boolean isDefault;

        Box(String mac, String serial, String model, boolean dvr, String alias, boolean isDefault) {
            this.mac = mac;
            this.serial = serial;
            this.model = model;
            this.dvr = dvr;
            this.alias = alias;
            this.isDefault = isDefault;
        }
    }

    static final class Account {
        final String username, password, number, zip, fullName, homeAddress;
        final boolean campaignEligible;
        /**
         * Ids of the channels the account may stream live. /live checks this set.
         */
        final Set<Integer> channels = new TreeSet<>();
        final Set<Integer> providers = new TreeSet<>();
        final Map<String, String> consents = new HashMap<>();
        /**
         * Title id to the time it was added. The LinkedHashMap's insertion order is the recency
         * order: re-adding an id removes it first so it moves to the end, and newestFirst reverses
         * that order.
         */
        final Map<String, Long> watchlist = new LinkedHashMap<>();
        final Map<String, String> preferences = new LinkedHashMap<>();
        /** Recently watched VOD deliveries: bookmark offset (milliseconds) and date. */
        final Map<String, long[]> recent = new LinkedHashMap<>();
        /**
         * Channel id to when it was last tuned, kept newest last in the same way as watchlist.
         */
        final Map<Integer, Long> lastChannels = new LinkedHashMap<>();
        final List<Box> boxes = new ArrayList<>();
        /**
         * DRM device id to the registration JSON as sent, plus an accountId property.
         */
        final Map<String, JsonObject> drmDevices = new LinkedHashMap<>();

        Account(String username, String password, String number, String zip, String fullName, String homeAddress,
                boolean campaignEligible) {
            this.username = username;
            this.password = password;
            this.number = number;
            this.zip = zip;
            this.fullName = fullName;
            this.homeAddress = homeAddress;
            this.campaignEligible = campaignEligible;
        }
    }

    private final StandInServer mServer;
    private final Catalog mCatalog;
    /**
     * Keyed by username. Insertion order keeps all() in creation order.
     */
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    /**
     * Session id to the account that opened it. A keepalive or terminate is accepted only when the
     * session's account is the one asking.
     */
    private final Map<String, Account> mVideoSessions = new HashMap<>();

    /**
     * Reads server.mCatalog at once, so the server's catalog must exist before this is built. The
     * seed data takes its times from one clock reading.
     */
    Accounts(StandInServer server) {
        mServer = server;
        mCatalog = server.mCatalog;
        long now = System.currentTimeMillis();
        Account demo = add(new Account("demo", "password", "A100", "12345", "Demo Viewer", null, true));
        demo.channels.addAll(mCatalog.mChannels.keySet());
        demo.providers.addAll(Arrays.asList(12, 34, 56));
        // The order of the puts, not the timestamps, decides the listing order. SER2 goes in last,
        // so the watchlist lists SER2 first, then MOV1.
        demo.watchlist.put("MOV1", now - 2 * DAY);
        demo.watchlist.put("SER2", now - DAY);
        demo.preferences.put(FAVORITES, "101,104");
        demo.recent.put("VSER1S1E1", new long[]{600_000, now - DAY});
        // Channel 102 is put in first and 101 last, so the last-channel history lists 101, watched
        // 60 minutes ago, ahead of 102.
        demo.lastChannels.put(102, now - 180 * MINUTE);
        demo.lastChannels.put(101, now - 60 * MINUTE);
        demo.boxes.add(new Box("00:1A:2B:3C:4D:01", "SN1001", "DVR-500", true, "Living Room", true));
        demo.boxes.add(new Box("00:1A:2B:3C:4D:02", "SN1002", "HD-200", false, "Bedroom", false));
        // Auto-auth account: signed in by the caller's address when the server is told it is in home.
        Account home = add(new Account("home", "homepass", "A200", "54321", "Home Viewer", "127.0.0.1", false));
        home.channels.addAll(mCatalog.mChannels.keySet());
        // The home account has every channel but 105, so a live request for 105 from it gets 403
        // CHANNEL_NOT_ENTITLED.
        home.channels.remove(105);
        home.providers.addAll(Arrays.asList(12, 34));
        home.boxes.add(new Box("00:1A:2B:3C:4D:11", "SN2001", "DVR-500", true, "Den", true));
    }

    /**
     * A second account with the same username replaces the first.
     */
    private Account add(Account a) {
        mAccounts.put(a.username, a);
        return a;
    }

    Collection<Account> all() {
        return mAccounts.values();
    }

    /**
     * A null username gives null without a lookup.
     */
    Account byUsername(String username) {
        return username == null ? null : mAccounts.get(username);
    }

    Object handle(String service, String rest, StandInServer.Req r) {
        switch (service) {
            case "history":
                return history(r, rest, mServer.need(r));
            case "watchlist":
                return watchlist(r, rest, mServer.need(r));
            case "legacycatalog":
                // A legacy path such as /watchlist/MOV1 is handed on as rest "/MOV1", so both
                // services share one watchlist.
                if (rest.startsWith("/watchlist")) {
                    return watchlist(r, rest.substring("/watchlist".length()), mServer.need(r));
                }
                break;
            case "memberedge":
            case "parental":
                return parental(r, mServer.need(r));
            case "preferences":
                return preferences(r, mServer.need(r));
            case "stb":
                return setTopBoxes(r, rest, mServer.need(r));
            case "vse":
                return videoSession(r, rest, mServer.need(r));
            case "devices":
                return deviceManager(r, rest, mServer.need(r));
            case "lrm":
                if ("/vod/downloads".equals(rest)) {
                    return downloadRights(r, mServer.need(r));
                }
                break;
            default:
                break;
        }
        // Reached by legacycatalog or lrm with any other rest, and by any unknown service.
        throw fail(404, "NOT_FOUND", "No service at " + r.path);
    }

    /**
     * Gives null for a null object, a missing key or a JSON null, and otherwise the value as a
     * string.
     */
    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * Copies the entries in reverse insertion order and keeps at most maxCount of them. With
     * entries a, b, c and maxCount "2" the result is [c, b]. A null maxCount keeps all of them. A
     * non-numeric value throws NumberFormatException from parseInt.
     */
    private static <K, V> List<Map.Entry<K, V>> newestFirst(Map<K, V> map, String maxCount) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.reverse(entries);
        int max = maxCount == null ? entries.size() : Math.min(entries.size(), Integer.parseInt(maxCount));
        return entries.subList(0, max);
    }

    // ---------------------------------------------------------------------------------------
    // Watchlist, viewing history, preferences, parental controls

    private JsonObject watchlist(StandInServer.Req r, String rest, Account a) {
        if ("POST".equals(r.method)) {
            JsonObject body = r.json();
            // TitleId is used whenever the key is present, and SeriesId only when it is absent.
            String id = body.has("TitleId") ? str(body, "TitleId") : str(body, "SeriesId");
            if (id == null || !mCatalog.exists(id)) {
                throw fail(404, "TITLE_NOT_FOUND", "Unknown title " + id);
            }
            // The id is removed before the put so a title added again moves to the newest position
            // with a new date.
            a.watchlist.remove(id);
            a.watchlist.put(id, System.currentTimeMillis());
            return new JsonObject();
        } else if ("DELETE".equals(r.method)) {
            // The id is whatever follows the slash. An empty rest gives "", which is never a key,
            // so the answer is 404.
            String id = rest.length() > 1 ? rest.substring(1) : "";
            if (a.watchlist.remove(id) == null) {
                throw fail(404, "NOT_IN_WATCHLIST", "Not on the watchlist: " + id);
            }
            return new JsonObject();
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Long> e : newestFirst(a.watchlist, null)) {
            JsonObject item = obj("DateAdded", String.valueOf(e.getValue()));
            // Each item starts with DateAdded, and every property of the wrapped title is copied
            // in after it.
            mCatalog.wrapped(e.getKey(), a).entrySet().forEach(x -> item.add(x.getKey(), x.getValue()));
            items.add(item);
        }
        return obj("TotalSize", items.size(), "Watchlist", items);
    }

    /** /assets, /assets/{deliveryId}, /assets/bookmark/{deliveryId}, /channels, /channels/{channelId} */
    private JsonObject history(StandInServer.Req r, String rest, Account a) {
        // "/assets/bookmark/VSER1S1E1" splits to [assets, bookmark, VSER1S1E1]. An empty or bare
        // "/" rest gives [""], which matches no branch and ends in the 404 below.
        String[] p = rest.length() > 1 ? rest.substring(1).split("/") : new String[]{""};
        long now = System.currentTimeMillis();
        if ("assets".equals(p[0]) && p.length == 3 && "bookmark".equals(p[1])) {
            // The returned title is not used. The call comes before the PUT, so any failure it
            // raises for an unknown delivery leaves recent unchanged.
            mCatalog.titleOfDelivery(p[2]);
            if ("PUT".equals(r.method)) {
                a.recent.remove(p[2]);
                // A missing offset makes parseLong throw NumberFormatException. Storing a bookmark
                // also makes the delivery the newest recently watched one.
                a.recent.put(p[2], new long[]{Long.parseLong(r.q("offset")), now});
                return obj("Code", "Ok");
            }
            // A delivery never watched answers bookmark 0 and the current time, and nothing is
            // stored.
            long[] seen = a.recent.getOrDefault(p[2], new long[]{0, now});
            return obj("TotalSize", 1, "ViewedItem", StandInServer.arr(obj("Bookmark", String.valueOf(seen[0]),
                    "DateAdded", String.valueOf(seen[1]))));
        } else if ("assets".equals(p[0]) && p.length == 2 && "DELETE".equals(r.method)) {
            if (a.recent.remove(p[1]) == null) {
                throw fail(404, "NOT_FOUND", "Not recently watched: " + p[1]);
            }
            return new JsonObject();
        } else if ("assets".equals(p[0]) && p.length == 1) {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, long[]> e : newestFirst(a.recent, r.q("maxCount"))) {
                items.add(obj("DateAdded", String.valueOf(e.getValue()[1]), "Bookmark", String.valueOf(e.getValue()[0]),
                        "TitleItem", mCatalog.title(mCatalog.titleOfDelivery(e.getKey()), a, true, null)));
            }
            return obj("TotalSize", items.size(), "ViewedItem", items);
        } else if ("channels".equals(p[0]) && p.length == 2 && "DELETE".equals(r.method)) {
            // The path id is turned into the channel's numeric id before the remove, because
            // lastChannels is keyed by that id.
            if (a.lastChannels.remove(mCatalog.channelById(p[1]).id) == null) {
                throw fail(404, "NOT_FOUND", "Not a last channel: " + p[1]);
            }
            return new JsonObject();
        } else if ("channels".equals(p[0]) && p.length == 1) {
            // DELETE on the whole list clears it and then answers the empty list with TotalSize 0.
            if ("DELETE".equals(r.method)) {
                a.lastChannels.clear();
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<Integer, Long> e : newestFirst(a.lastChannels, r.q("maxCount"))) {
                items.add(obj("DateAdded", String.valueOf(e.getValue()),
                        "Channel", mCatalog.channel(mCatalog.mChannels.get(e.getKey()), a)));
            }
            return obj("TotalSize", items.size(), "ViewedItem", items);
        }
        throw fail(404, "NOT_FOUND", "No viewing history at " + rest);
    }

    /** GET lists the preferences; PUT (XML Preferences) stores them and answers the list. */
    private JsonObject preferences(StandInServer.Req r, Account a) {
        if ("PUT".equals(r.method)) {
            // Each non-greedy Name/Value pair is taken in order, and DOTALL lets values span
            // lines. Values are stored trimmed and without XML unescaping. If a favourite id fails
            // channelById, the pairs before it stay stored.
            Matcher m = Pattern.compile("<Name>(.*?)</Name>\\s*<Value>(.*?)</Value>", Pattern.DOTALL).matcher(r.body);
            while (m.find()) {
                if (FAVORITES.equals(m.group(1))) {
                    for (String id : m.group(2).split(",")) {
                        if (!id.trim().isEmpty()) {
                            mCatalog.channelById(id.trim());
                        }
                    }
                }
                a.preferences.put(m.group(1), m.group(2).trim());
            }
        }
        JsonArray list = new JsonArray();
        a.preferences.forEach((name, value) -> {
            // An empty value stays stored but is left out of the answer, so storing "" hides a
            // preference.
            if (!value.isEmpty()) {
                // CreatedTime is the time of this answer, not the time the value was stored.
                list.add(obj("Name", name, "Value", value, "CreatedTime", String.valueOf(System.currentTimeMillis())));
            }
        });
        return obj("TotalSize", list.size(), "Preference", list);
    }

    /** Unlocks kid zone when the credential (JSON or XML body) is the account's password. */
    private JsonObject parental(StandInServer.Req r, Account a) {
        String credential;
        // A body starting with "{" is read as JSON, and anything else as XML.
        if (r.body.trim().startsWith("{")) {
            credential = str(r.json(), "Credential");
        } else {
            Matcher m = Pattern.compile("<Credential>(.*?)</Credential>", Pattern.DOTALL).matcher(r.body);
            // &amp; is decoded last, so "&amp;lt;" becomes the text "&lt;", not "<".
            credential = m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&") : null;
        }
        // A missing credential is null, which never equals the password, so it gets 401 too.
        if (!a.password.equals(credential)) {
            throw fail(401, "INVALID_CREDENTIAL", "The password is incorrect");
        }
        return obj("Code", "Ok");
    }

    // ---------------------------------------------------------------------------------------
    // Set-top boxes

    private Box box(Account a, String mac) {
        for (Box b : a.boxes) {
            // String.valueOf turns a null mac into "null". That matches no box, so the answer is
            // 404 rather than a NullPointerException.
            if (b.mac.equalsIgnoreCase(String.valueOf(mac))) {
                return b;
            }
        }
        throw fail(404, "DEVICE_NOT_FOUND", "No set-top box " + mac + " on the account");
    }

    private JsonObject boxes(Account a) {
        JsonArray list = new JsonArray();
        for (Box b : a.boxes) {
            // Every box gets the three base abilities. DVR boxes also get the two recording ones
            // and 14 recording days ahead, where other boxes get 0.
            JsonArray abilities = StandInServer.arr("CanPlayLive", "CanPlayVOD", "CanInform");
            if (b.dvr) {
                abilities.add("CanRecord");
                abilities.add("CanListRecordings");
            }
            list.add(obj("SerialNumber", b.serial, "MacAddress", b.mac, "Make", "Lanrofen", "Model", b.model, "DVR", b.dvr,
                    "HD", true, "HDOnly", false, "EBIFEnabled", false, "RecordingDaysAhead", b.dvr ? 14 : 0, "Alias", b.alias,
                    "DefaultDevice", b.isDefault, "CompanionAbilities", obj("CompanionCapability", abilities)));
        }
        return obj("TotalSize", list.size(), "AccountId", a.number, "Device", list);
    }

    /** GET lists the boxes; PUT runs a command (kept in commands()); PUT /{mac} renames or sets primary. */
    private JsonObject setTopBoxes(StandInServer.Req r, String rest, Account a) {
        // Only GET lists. Any other method goes on to either the box preferences or the command
        // handling.
        if ("GET".equals(r.method)) {
            return boxes(a);
        }
        JsonObject body = r.json();
        // A rest such as "/00:1A:2B:3C:4D:02" addresses one box's preferences. A bare rest means
        // the body holds a command.
        if (rest.length() > 1) {
            Box b = box(a, rest.substring(1));
            if (!"setEquipPrefs".equals(str(body, "RequestAction"))) {
                throw fail(400, "BAD_REQUEST", "Unknown RequestAction");
            }
            if (str(body, "Alias") != null) {
                b.alias = str(body, "Alias");
            }
            if (str(body, "DefaultDevice") != null) {
                // parseBoolean is false for anything but "true", ignoring case. Setting true first
                // clears every box's flag, while setting false clears only this box's, so an
                // account can end up with no default box.
                boolean primary = Boolean.parseBoolean(str(body, "DefaultDevice"));
                if (primary) {
                    a.boxes.forEach(other -> other.isDefault = false);
                }
                b.isDefault = primary;
            }
            return boxes(a);
        }
        Box b = box(a, str(body, "MacAddress"));
        String action = String.valueOf(str(body, "Action"));
        switch (action) {
            case "record":
                // A recording needs a DVR box and a StartTime. It is refused as a duplicate when
                // an earlier recorded record command has the same MAC, StartTime and Channel.
                if (!b.dvr || !body.has("StartTime")) {
                    throw fail(400, "CANNOT_RECORD", "The box cannot record or no StartTime was given");
                }
                for (JsonObject done : mServer.commands()) {
                    if ("record".equals(str(done, "Action")) && b.mac.equals(str(done, "MacAddress"))
                            && done.get("StartTime").equals(body.get("StartTime")) && done.get("Channel").equals(body.get("Channel"))) {
                        throw fail(409, "ALREADY_SCHEDULED", "The box already records this airing");
                    }
                }
                // fall through: a recording needs a known channel too
            case "tune":
                // A missing Channel becomes -1 and goes to the lineup check. The upgrade and
                // campaign channels skip that check only for tune: tuning 2495 passes without a
                // lookup, while recording 2495 is checked.
                int number = body.has("Channel") ? body.get("Channel").getAsInt() : -1;
                if (number != UPGRADE_CHANNEL && number != CAMPAIGN_CHANNEL || "record".equals(action)) {
                    mCatalog.channelByNumber(number);
                }
                break;
            case "startVideo":
                String location = String.valueOf(str(body, "LocationUri"));
                mCatalog.titleOfDelivery(location.startsWith("vod://") ? location.substring(6) : null);
                break;
            case "inform":
                break;
            default:
                throw fail(400, "UNKNOWN_ACTION", "Unknown action " + action);
        }
        // The command is copied before AccountNumber is added, so the request body stays as sent.
        // The recorded command is what later duplicate checks read through commands().
        JsonObject command = body.deepCopy();
        command.addProperty("AccountNumber", a.number);
        mServer.record(command);
        return new JsonObject();
    }

    // ---------------------------------------------------------------------------------------
    // DRM: video sessions, device manager, download rights

    private JsonObject videoSession(StandInServer.Req r, String rest, Account a) {
        String deviceId = r.q("deviceId");
        long now = System.currentTimeMillis();
        switch (rest) {
            case "/activation":
            case "/deviceIdOnly/activation":
                if (deviceId == null) {
                    throw fail(400, "BAD_REQUEST", "deviceId is required");
                }
                // The same account number and deviceId always give the same code, the hex form of
                // the String hash of the two joined.
                return obj("Result", "ACT" + Integer.toHexString((a.number + deviceId).hashCode()));
            case "/live": {
                Catalog.Channel c = mCatalog.channelById(r.q("sourceId"));
                // Checks run in order: known channel, channel entitlement, in-home for OnNet
                // channels, then the device's "live" entitlement. Only after all of them is the
                // channel recorded as watched.
                if (!a.channels.contains(c.id)) {
                    throw fail(403, "CHANNEL_NOT_ENTITLED", "The account is not entitled to channel " + c.number);
                }
                if ("OnNet".equals(c.location) && !mServer.onNet(r)) {
                    throw fail(403, "OUT_OF_HOME", "The channel streams only in home");
                }
                deviceEntitled(a, deviceId, "live");
                a.lastChannels.remove(c.id);
                a.lastChannels.put(c.id, now);
                return session(a, "/media/live/" + c.id + "/master.m3u8", String.valueOf(c.id));
            }
            case "/vod": {
                String deliveryId = r.q("materialId");
                Catalog.Title t = mCatalog.titleOfDelivery(deliveryId);
                boolean download = "download".equals(r.q("tokenType"));
                // A download needs the title to allow downloads as well as provider entitlement.
                // It skips the in-home check and needs "d2g" on the device, where playback needs
                // "vod".
                if (!Catalog.entitled(a, t.provider) || download && !t.download) {
                    throw fail(403, "TITLE_NOT_ENTITLED", "The account may not " + (download ? "download " : "play ") + t.name);
                }
                if (!download && "OnNet".equals(t.location) && !mServer.onNet(r)) {
                    throw fail(403, "OUT_OF_HOME", "The title streams only in home");
                }
                deviceEntitled(a, deviceId, download ? "d2g" : "vod");
                if (!download) {
                    // Playback keeps any earlier bookmark offset and refreshes its date, moving
                    // the delivery to newest. Downloads leave recent untouched.
                    long[] seen = a.recent.remove(deliveryId);
                    a.recent.put(deliveryId, new long[]{seen == null ? 0 : seen[0], now});
                }
                return session(a, "/media/vod/" + deliveryId + "/master.m3u8", deliveryId);
            }
            default:
                // A session of another account answers 404 as if it did not exist. KEEPALIVE
                // changes nothing, while TERMINATE forgets the session so later calls on it get
                // 404.
                String id = rest.length() > 1 ? rest.substring(1) : "";
                if (!"PUT".equals(r.method) || mVideoSessions.get(id) != a) {
                    throw fail(404, "SESSION_NOT_FOUND", "No video session " + id);
                }
                String action = String.valueOf(str(r.json(), "Action"));
                if ("TERMINATE".equals(action)) {
                    mVideoSessions.remove(id);
                } else if (!"KEEPALIVE".equals(action)) {
                    throw fail(400, "UNKNOWN_ACTION", "Unknown action " + action);
                }
                return new JsonObject();
        }
    }

    private JsonObject session(Account a, String path, String contentId) {
        // The auth token and the stream URL are both derived from the new session id and the
        // server's base URL.
        String id = mServer.nextId("VS");
        mVideoSessions.put(id, a);
        return obj("DrmStreamSession", obj("Id", id, "HeartbeatIntervalInSeconds", 30, "Url", mServer.baseUrl() + path,
                "DrmAuthToken", "DRM" + id, "ContentId", contentId));
    }

    private void deviceEntitled(Account a, String deviceId, String entitlement) {
        // An absent or unregistered deviceId gets the same 403 as a device lacking the
        // entitlement.
        JsonObject device = deviceId == null ? null : a.drmDevices.get(deviceId);
        if (device == null || !entitlements(device.get("deviceEntitlements")).contains(entitlement)) {
            throw fail(403, "DEVICE_NOT_ENTITLED", "Device not Entitled");
        }
    }

    /**
     * deviceEntitlements may be a single object or an array of objects. Anything else, or null,
     * gives an empty set. An entry without deviceEntName is counted as "null".
     */
    private static Set<String> entitlements(JsonElement list) {
        Set<String> names = new TreeSet<>();
        if (list != null && list.isJsonObject()) {
            names.add(String.valueOf(str(list.getAsJsonObject(), "deviceEntName")));
        } else if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(e -> names.add(String.valueOf(str(e.getAsJsonObject(), "deviceEntName"))));
        }
        return names;
    }

    /** At most five devices of an account may hold the download (d2g) entitlement. */
    private static void checkDownloadLimit(Account a, String deviceId, JsonElement wanted) {
        // The device itself is left out of the count, so changing its own entitlements never
        // counts against it. With five other devices holding d2g, a sixth that asks for d2g gets
        // 403, while one asking only for vod passes.
        long others = a.drmDevices.entrySet().stream().filter(e -> !e.getKey().equals(deviceId)
                && entitlements(e.getValue().get("deviceEntitlements")).contains("d2g")).count();
        if (others >= 5 && entitlements(wanted).contains("d2g")) {
            throw fail(403, "D2G_LIMIT", "Five devices of the account already hold downloads");
        }
    }

    /** PUT register; GET /account/{acct}, /{id}, /{id}/entitlement/{ent}; PUT /{id}/entitlements; DELETE /{id}/entitlements/{ent} */
    private JsonObject deviceManager(StandInServer.Req r, String rest, Account a) {
        // An empty or bare "/" rest gives no segments, which means registration.
        String[] p = rest.length() > 1 ? rest.substring(1).split("/") : new String[0];
        if (p.length == 0 && "PUT".equals(r.method)) {
            // The body must nest the device under "device". If that key is missing, str gets null
            // and the answer is 400.
            JsonObject device = r.json().getAsJsonObject("device");
            String id = str(device, "deviceId");
            if (id == null) {
                throw fail(400, "BAD_REQUEST", "deviceId is required");
            } else if (a.drmDevices.containsKey(id)) {
                throw fail(409, "DEVICE_EXISTS", "A device is available with given deviceId " + id);
            }
            checkDownloadLimit(a, id, device.get("deviceEntitlements"));
            // What is stored is a copy of the sent device, so later changes to the request body do
            // not reach it.
            JsonObject stored = device.deepCopy();
            stored.addProperty("accountId", a.number);
            a.drmDevices.put(id, stored);
            return new JsonObject();
        } else if (p.length == 2 && "account".equals(p[0])) {
            // The account number in the path must be the session account's own. The devices of
            // another account cannot be listed.
            if (!a.number.equals(p[1])) {
                throw fail(403, "ACCOUNT_MISMATCH", "The account number is not the session's");
            }
            return devices(a.drmDevices.values());
        }
        JsonObject device = p.length > 0 ? a.drmDevices.get(p[0]) : null;
        if (device == null) {
            throw fail(404, "Data Not Found", "No such device on the account");
        } else if (p.length == 1) {
            return devices(Collections.singletonList(device));
        } else if (p.length == 2 && "entitlements".equals(p[1]) && "PUT".equals(r.method)) {
            JsonElement wanted = r.json().getAsJsonObject("entitlement").get("deviceEntitlements");
            checkDownloadLimit(a, p[0], wanted);
            device.add("deviceEntitlements", wanted.deepCopy());
            return new JsonObject();
        } else if (p.length == 3 && "entitlements".equals(p[1]) && "DELETE".equals(r.method)) {
            // Deleting rebuilds the entitlements as an array of {deviceEntName} objects sorted by
            // name, so any other fields of the entries are dropped.
            JsonArray kept = new JsonArray();
            Set<String> names = entitlements(device.get("deviceEntitlements"));
            if (!names.remove(p[2])) {
                throw fail(404, "ENTITLEMENT_NOT_FOUND", "Given entitlement not available");
            }
            names.forEach(name -> kept.add(obj("deviceEntName", name)));
            device.add("deviceEntitlements", kept);
            return new JsonObject();
        } else if (p.length == 3 && "entitlement".equals(p[1])) {
            // Answers whether the named entitlement is held, as a boolean.
            return obj("result", entitlements(device.get("deviceEntitlements")).contains(p[2]));
        }
        throw fail(404, "NOT_FOUND", "No device manager service at " + rest);
    }

    private static JsonObject devices(Collection<JsonObject> devices) {
        // An empty collection answers 404 rather than an empty list, so an account with no devices
        // gets Data Not Found.
        if (devices.isEmpty()) {
            throw fail(404, "Data Not Found", "No devices are registered");
        }
        return obj("deviceList", obj("device", list(devices)));
    }

    /** Each delivery is valid when it is a known downloadable title the account is entitled to. */
    private JsonObject downloadRights(StandInServer.Req r, Account a) {
        JsonArray items = new JsonArray();
        // Ids are separated by "|". A missing parameter becomes the single id "null", answered
        // NOT_FOUND. A delivery id is "V" plus the title key, so "VMOV1" looks up MOV1.
        for (String id : String.valueOf(r.q("deliveryIds")).split("\\|")) {
            Catalog.Title t = id.startsWith("V") ? mCatalog.mTitles.get(id.substring(1)) : null;
            // Codes are checked in order: unknown title, then no download rights, then provider
            // entitlement. Every item that is not valid is answered with the DELETE client action.
            String code = t == null ? "NOT_FOUND" : !t.download ? "NO_DOWNLOAD_RIGHTS"
                    : Catalog.entitled(a, t.provider) ? "VALID" : "NOT_ENTITLED";
            boolean valid = "VALID".equals(code);
            items.add(obj("itemId", id, "valid", valid, "validationMessage", valid ? "Download allowed" : "Download not allowed",
                    "validationCode", code, "clientActionCode", valid ? "NONE" : "DELETE"));
        }
        return obj("itemResponses", items);
    }
}
