/*
 * Stand-in for the provider's HTTP/JSON services that the app reaches through its endpoints
 * document: sign-in and session, agreements, entitlements, catalog and guide, viewing history,
 * set-top boxes, DRM sessions and device manager, sport zone, logging, analytics, crash reports
 * and the feedback Parse server. Tests and the start runner start it on 127.0.0.1 on a free port;
 * it answers every request from its own small data and per-account state. Not part of the app.
 */
package com.lanrofen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code StandInServer server = StandInServer.start();} then point the app at
 * {@link #endpointsUrl()} (system property {@code lanrofen.endpoints.url}); {@link #stop()} ends it.
 */
public final class StandInServer {

    public static final String ENDPOINTS_PATH = "/endpoints.json";
    static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;

    /** Endpoint key, path of its service on this server, ParserVersion. */
    private static final String[][] ENDPOINTS = {
            {"regularauth", "/auth", "1"}, {"autoauth", "/autoauth", "1"}, {"video-topology", "/topology", "1"},
            {"customPaths", "/custompaths", "1"}, {"agreementedge", "/agreements", "2"},
            {"accounts", "/accounts", "1"}, {"member", "/member", "1"}, {"client", "/client", "1"},
            {"entitlements", "/entitlements", "1"}, {"video.catalog.edge", "/catalog", "1"},
            {"search-edge", "/search", "1"}, {"viewing-history", "/history", "1"},
            {"watchlistedge", "/watchlist", "2"}, {"catalog.video", "/legacycatalog", "1"},
            {"memberedge", "/memberedge", "2"}, {"parental-controls", "/parental", "1"},
            {"preferences", "/preferences", "1"}, {"deviceEdge", "/stb", "1"}, {"campaignedge", "/campaign", "1"},
            {"sports-zone", "/sports", "2"}, {"eventlogger", "/eventlogger", "1"}, {"imgedge", "/imgedge", "1"},
            {"titleTypeMap", "/titletypemap", "1"}, {"video-sessions.drm", "/vse", "1"},
            {"device-manager", "/devices", "1"}, {"license-rights", "/lrm", "1"}, {"parse", "/parse", "1"},
            {"crashreport", "/crash", "1"}, {"pipeline", "/pipeline", "1"}, {"partnerLocation", "/partner", "1"}};

    /** Zip code and the providers serving it (partner location); the accounts' zip codes are this provider's. */
    private static final String[][] PARTNER_ZIPS = {{"10001", "TWC"}, {"20002", "CHARTER", "BH"}};

    /** Name, type, version of the agreements every account must accept. */
    private static final String[][] AGREEMENTS = {
            {"eula", "EULA", "1", "Terms of use of the stand-in service."},
            {"privacy", "PrivacyPolicy", "3", "How the stand-in service keeps account data."}};

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final DateTimeFormatter PARSE_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final String mBaseUrl;
    final Catalog mCatalog;
    final Accounts mAccounts;
    private final Map<String, Accounts.Account> mSessions = new HashMap<>();
    private final List<JsonObject> mCommands = new ArrayList<>();
    private final List<JsonObject> mEvents = new ArrayList<>();
    private final List<JsonObject> mAnalytics = new ArrayList<>();
    private final List<String> mCrashes = new ArrayList<>();
    private final Map<String, List<JsonObject>> mParse = new HashMap<>();
    private int mSequence;
    private boolean mInHome;
    private String mCurrentVersion = "2.4.5", mMinimumVersion = "2.4.5";
    private final Map<String, String> mExtraEndpoints = new LinkedHashMap<>();
    private final Map<String, Boolean> mFeatures = new LinkedHashMap<>(Map.of("partnerLocation", false, "specu-demo", false));
    private final List<String[]> mExtraAgreements = new ArrayList<>();

    private final java.util.concurrent.atomic.AtomicInteger mAnswered = new java.util.concurrent.atomic.AtomicInteger();

    private StandInServer(HttpServer server) {
        mServer = server;
        mBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        mCatalog = new Catalog(mBaseUrl);
        mAccounts = new Accounts(this);
        seedParse();
        server.createContext("/", this::serve);
        server.setExecutor(mExecutor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static StandInServer start() throws IOException {
        return new StandInServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0));
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** For example http://127.0.0.1:41234 */
    public String baseUrl() {
        return mBaseUrl;
    }

    /** The URL of the endpoints document, the value for the system property lanrofen.endpoints.url. */
    public String endpointsUrl() {
        return mBaseUrl + ENDPOINTS_PATH;
    }

    /** When true the caller (127.0.0.1) is in home: on the network of the auto-auth account "home". */
    public synchronized void setInHome(boolean inHome) {
        mInHome = inHome;
    }

    /** The versions app config answers: the newest version and the minimum viable one (X.Y.Z). */
    public synchronized void setAppVersions(String currentVersion, String minimumVersion) {
        mCurrentVersion = currentVersion;
        mMinimumVersion = minimumVersion;
    }

    /** An extra key of the endpoints document (e.g. oneAppDeprecateApp); a null value removes it. */
    public synchronized void setEndpoint(String key, String value) {
        if (value == null) {
            mExtraEndpoints.remove(key);
        } else {
            mExtraEndpoints.put(key, value);
        }
    }

    /** Turns a feature flag of the endpoints document on or off. */
    public synchronized void setFeature(String feature, boolean enabled) {
        mFeatures.put(feature, enabled);
    }

    /** One more agreement every account must accept (type EULA, PrivacyPolicy or AdultContent). */
    public synchronized void addAgreement(String name, String type, String version, String text) {
        mExtraAgreements.add(new String[]{name, type, version, text});
    }

    /** Puts a campaign banner folder of this name into My Library's featured folder (null removes it). */
    public synchronized void setCampaign(String folderName) {
        mCatalog.mCampaign = folderName;
    }

    /** Set-top box commands received (tune, startVideo, record, inform), each with its AccountNumber. */
    public synchronized List<JsonObject> commands() {
        return new ArrayList<>(mCommands);
    }

    /** Event-logger posts received. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(mEvents);
    }

    /** Analytics pipeline batches received. */
    public synchronized List<JsonObject> analytics() {
        return new ArrayList<>(mAnalytics);
    }

    /** Crash reports received, as sent. */
    public synchronized List<String> crashes() {
        return new ArrayList<>(mCrashes);
    }

    /** Objects of a Parse class, seeded or saved by the app (e.g. feedbackSubmission). */
    public synchronized List<JsonObject> parseObjects(String className) {
        return new ArrayList<>(mParse.getOrDefault(className, Collections.emptyList()));
    }

    /** The ids on an account's watchlist, oldest first. */
    public synchronized List<String> watchlist(String username) {
        return new ArrayList<>(mAccounts.byUsername(username).watchlist.keySet());
    }

    /** An account's preference value (e.g. __FavoriteChannels__), or null. */
    public synchronized String preference(String username, String name) {
        return mAccounts.byUsername(username).preferences.get(name);
    }

    synchronized void record(JsonObject command) {
        mCommands.add(command);
    }

    synchronized String nextId(String prefix) {
        return prefix + (++mSequence);
    }

    // ---------------------------------------------------------------------------------------
    // Requests

    /** One request: method, decoded path and query, body, caller address and response status. */
    static final class Req {
        final String method, path, body, caller;
        final Map<String, String> query;
        final HttpExchange exchange;
        int status = 200;
        String type = "application/json; charset=UTF-8";

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = decodeForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            caller = ex.getRemoteAddress().getAddress().getHostAddress();
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, "BAD_REQUEST", "The body is not a JSON object");
            }
        }

        /** The session token: the app's session header, token query parameter or session cookie. */
        String token() {
            String token = header(com.lanrofen.core.service.ServiceParams.SESSION_HEADER);
            if (token == null) {
                token = q("token");
            }
            String cookie = header("Cookie");
            if (token == null && cookie != null) {
                Matcher m = Pattern.compile("chtrsessionid=([^;]+)").matcher(cookie);
                token = m.find() ? m.group(1).trim() : null;
            }
            return token;
        }
    }

    /** An error answer: HTTP status plus the {"errors":[{"code","messages"}]} body. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static Fail fail(int status, String code, String message) {
        return new Fail(status, code, message);
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status;
        String type = "application/json; charset=UTF-8";
        try {
            Req r = new Req(ex);
            Object answer;
            synchronized (this) {
                answer = route(r);
            }
            out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            status = r.status;
            type = r.type;
        } catch (Fail f) {
            status = f.status;
            out = errors(f.code, f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = errors("SERVER_ERROR", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        mAnswered.incrementAndGet();
    }

    /** How many requests have been answered so far. */
    public int answered() {
        return mAnswered.get();
    }

    static JsonObject errors(String code, String message) {
        return obj("errors", arr(obj("code", code, "messages", arr(message))));
    }

    private Object route(Req r) {
        String[] parts = r.path.split("/", 3);
        String service = parts.length > 1 ? parts[1] : "";
        String rest = parts.length > 2 ? "/" + parts[2] : "";
        switch (service) {
            case "endpoints.json":
                return endpoints();
            case "auth":
                return "/session-info".equals(rest) ? sessionInfo(r) : login(r, false);
            case "autoauth":
                return "/login".equals(rest) ? login(r, true) : obj("IpAuthenticationAllowed", onNet(r),
                        "Reason", onNet(r) ? "InHome" : "OffNet");
            case "topology":
                return topology(r);
            case "custompaths":
                return obj("dotComUrls", arr(obj("key", "CustomFeaturedBanner", "value", mBaseUrl + "/img/custom_banner.png",
                        "link-enabled-android", false)));
            case "agreements":
            case "accounts":
            case "member":
                return agreements(r, need(r));
            case "client":
                if (!rest.matches("/config/android(-u|-a)?")) {
                    throw fail(404, "NOT_FOUND", "No config at " + rest);
                }
                return obj("CurrentVersion", mCurrentVersion, "AppVersion", mMinimumVersion, "OsVersion", "4.1");
            case "entitlements":
                return mCatalog.entitlements(need(r));
            case "catalog":
                return mCatalog.handle(r, rest, session(r));
            case "search":
                return mCatalog.search(r, session(r));
            case "sports":
                return mCatalog.games(r);
            case "campaign":
                return obj("status", need(r).campaignEligible ? "ELIGIBLE" : "INELIGIBLE");
            case "eventlogger":
                mEvents.add(r.json());
                return new JsonObject();
            case "pipeline":
                if ("GET".equals(r.method)) {
                    return obj("enabled", true, "requestTimeout", 30000, "flushTimeout", 10000, "flushSize", 20,
                            "messageSize", 65536, "queueSize", 200, "requestConcurrency", 1, "storageSize", 500,
                            "heartbeat", 60000, "endPoint", mBaseUrl + "/pipeline", "domain", "tv", "customer", "standin");
                }
                mAnalytics.add(r.json());
                return new JsonObject();
            case "crash":
                mCrashes.add(r.body);
                return new JsonObject();
            case "titletypemap":
                return obj("Series", "TV Series", "Sports event", "Sports", "Special", "Special", "Sports non-event", "Sports",
                        "Feature Film", "Movie", "TV Movie", "Movie", "Theatre Event", "Event", "Paid Programming", "Paid",
                        "Miniseries", "Miniseries", "Short Film", "Short");
            case "parse":
                return parse(r, rest);
            case "partner":
                return partner(r, rest);
            case "img":
            case "imgedge":
                r.type = "image/png";
                return PNG.clone();
            case "media":
                return mCatalog.media(r, rest);
            default:
                return mAccounts.handle(service, rest, r);
        }
    }

    private JsonObject endpoints() {
        JsonArray keys = new JsonArray();
        for (String[] e : ENDPOINTS) {
            keys.add(obj("Key", e[0], "Value", mBaseUrl + e[1], "ParserVersion", Integer.parseInt(e[2])));
        }
        mExtraEndpoints.forEach((k, v) -> keys.add(obj("Key", k, "Value", v, "ParserVersion", 1)));
        JsonArray features = new JsonArray();
        mFeatures.forEach((f, on) -> features.add(obj("Feature", f, "Enabled", on)));
        return obj("KeyValue", keys, "FeatureFlag", features);
    }

    // ---------------------------------------------------------------------------------------
    // Sign-in, session, topology, agreements

    Accounts.Account session(Req r) {
        String token = r.token();
        return token == null ? null : mSessions.get(token);
    }

    Accounts.Account need(Req r) {
        Accounts.Account account = session(r);
        if (account == null) {
            throw fail(401, "UNAUTHORIZED", "No valid session");
        }
        return account;
    }

    /** The auto-auth account whose home network the caller is on, if any. */
    private Accounts.Account homeAccount(Req r) {
        for (Accounts.Account a : mAccounts.all()) {
            if (mInHome && r.caller.equals(a.homeAddress)) {
                return a;
            }
        }
        return null;
    }

    /** In home (on the provider's network): the caller is on an auto-auth account's home network. */
    boolean onNet(Req r) {
        return homeAccount(r) != null;
    }

    /** POST /login: a form signs in; an empty body with a session signs out (logout shares the URL). */
    private JsonObject login(Req r, boolean auto) {
        Map<String, String> form = decodeForm(r.body);
        Accounts.Account account;
        if (auto) {
            account = homeAccount(r);
            if (account == null || !form.containsKey("userId")) {
                throw fail(401, "AUTO_AUTH_NOT_AVAILABLE", "The caller is not on a home network");
            }
        } else if (!form.containsKey("username")) {
            mSessions.remove(r.token());
            return obj("Code", "OK");
        } else {
            account = mAccounts.byUsername(form.get("username"));
            if (account == null || !account.password.equals(form.get("password"))) {
                throw fail(401, "BAD_CREDENTIALS", "The username or password is incorrect");
            }
        }
        String token = nextId("T" + account.number + "S");
        mSessions.put(token, account);
        long now = System.currentTimeMillis();
        return obj("AuthResponse", obj("Username", account.username, "Token", token, "Expiration", now + DAY,
                "ExpirationCookie", String.valueOf(now + DAY), "AccountNumber", account.number, "ZipCode", account.zip,
                "Fullname", account.fullName, "IssueDate", String.valueOf(now)));
    }

    private JsonObject sessionInfo(Req r) {
        Accounts.Account a = need(r);
        return obj("Account", obj("AccountNumber", a.number, "AccountType", "Member", "AccountBillingStatus", "Current",
                "Phone", "false", "Internet", "true", "Video", "true", "VideoType", "ExpandedBasic", "NonBulkMDU", "false",
                "EOID", "0001", "Username", a.username, "HeadOfHousehold", "true", "HeadOfHouseholdHint", "Account holder",
                "OnNet", String.valueOf(onNet(r)),
                "TimeZoneOffset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis())),
                "DeleteAppCacheDate", "0"));
    }

    private JsonObject topology(Req r) {
        Accounts.Account a = need(r);
        if (!a.number.equals(r.q("accountNumber"))) {
            throw fail(403, "ACCOUNT_MISMATCH", "The account number is not the session's");
        }
        return obj("HeadendId", Catalog.HEADEND, "HeadendCode", "HC1", "ChannelLineupId", Catalog.LINEUP);
    }

    /** GET lists the agreements (only those not yet consented unless includeAll); PUT records consent. */
    private JsonObject agreements(Req r, Accounts.Account a) {
        if ("PUT".equals(r.method)) {
            Matcher names = Pattern.compile("AgreementName(?:\"\\s*:\\s*\"|>)([^\"<]+)").matcher(r.body);
            Matcher versions = Pattern.compile("AgreementVersion(?:\"\\s*:\\s*\"|>)([^\"<]+)").matcher(r.body);
            while (names.find() && versions.find()) {
                a.consents.put(names.group(1), versions.group(1));
            }
            return obj("Code", "Ok");
        }
        boolean all = "true".equals(r.q("includeAll"));
        boolean text = !"true".equals(r.q("excludeAgreementText"));
        JsonArray list = new JsonArray();
        List<String[]> agreements = new ArrayList<>(List.of(AGREEMENTS));
        agreements.addAll(mExtraAgreements);
        for (String[] g : agreements) {
            if (all || !g[2].equals(a.consents.get(g[0]))) {
                list.add(obj("AgreementName", g[0], "AgreementType", g[1], "AgreementVersion", g[2],
                        "AgreementText", text ? g[3] : null));
            }
        }
        return obj("TotalSize", list.size(), "Agreement", list);
    }

    /**
     * GET /zipcode/{zip}: the providers serving the zip code. POST /address {"Street","Zipcode"}: of a
     * zip code served by several, the one serving the street (its house number picks it).
     */
    private JsonObject partner(Req r, String rest) {
        JsonObject body = "POST".equals(r.method) ? r.json() : null;
        String zip = body != null ? body.get("Zipcode").getAsString() : rest.substring(rest.lastIndexOf('/') + 1);
        List<String> partners = new ArrayList<>();
        for (Accounts.Account a : mAccounts.all()) {
            if (a.zip.equals(zip) && partners.isEmpty()) {
                partners.add("CHARTER");
            }
        }
        for (String[] z : PARTNER_ZIPS) {
            if (z[0].equals(zip)) {
                partners.addAll(List.of(z).subList(1, z.length));
            }
        }
        if (body != null && partners.size() > 1) {
            Matcher number = Pattern.compile("\\d+").matcher(body.get("Street").getAsString());
            partners = List.of(partners.get(number.find() ? Integer.parseInt(number.group()) % partners.size() : 0));
        }
        JsonArray routing = new JsonArray();
        partners.forEach(p -> routing.add(obj("partnerType", p)));
        return obj("routingLocation", routing);
    }

    // ---------------------------------------------------------------------------------------
    // Parse REST (feedback): /parse/classes/<Class>[/<objectId>]; queries come as POST with _method GET

    private void seedParse() {
        String[] categories = {"Playback", "Guide", "Other"};
        for (int i = 0; i < categories.length; i++) {
            saveParse("feedbackCategory", obj("name", categories[i], "order", i + 1));
        }
        JsonObject rule = obj("osType", "Android", "enabledStartingHour", 0, "enabledStartingMinute", 0,
                "enabledEndingHour", 23, "enabledEndingMinute", 59, "modalShowIfUserSelectedLaterDays", 7,
                "modalShowIfUserSentFeedbackDays", 30, "frequency", 5);
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            rule.addProperty("enabledFor" + day, true);
        }
        saveParse("displayRules", rule);
    }

    private JsonObject saveParse(String className, JsonObject object) {
        String at = PARSE_DATE.format(java.time.Instant.ofEpochMilli(System.currentTimeMillis()));
        JsonObject saved = object.deepCopy();
        put(saved, "objectId", nextId("obj"));
        put(saved, "createdAt", at);
        put(saved, "updatedAt", at);
        mParse.computeIfAbsent(className, k -> new ArrayList<>()).add(saved);
        return saved;
    }

    private JsonObject parse(Req r, String rest) {
        String[] p = rest.split("/");
        // Only paths under /classes are served; any other Parse route, such as cloud functions,
        // config or batch, gets an empty object with status 200, whereas Parse Server runs those
        // routes.
        if (p.length < 3 || !"classes".equals(p[1])) {
            return new JsonObject();
        }
        JsonObject body = r.body.isEmpty() ? new JsonObject() : r.json();
        String method = body.has("_method") ? body.remove("_method").getAsString() : r.method;
        List<JsonObject> rows = mParse.getOrDefault(p[2], Collections.emptyList());
        // Only POST writes. PUT and DELETE fall through to the read below, so an object is neither
        // updated nor deleted; a PUT or DELETE on /classes/<Class>/<objectId> returns the stored
        // object unchanged, unlike Parse Server, which applies the change.
        if ("POST".equals(method)) {
            // The body is saved as given with no schema check. Parse Server rejects a field whose
            // type differs from the one the class already holds, but here any shape is accepted.
            JsonObject saved = saveParse(p[2], body);
            r.status = 201;
            return obj("objectId", saved.get("objectId"), "createdAt", saved.get("createdAt"));
        }
        List<JsonObject> found = new ArrayList<>();
        String whereText = body.has("where") ? body.get("where").getAsString() : r.q("where");
        JsonObject where = whereText == null ? new JsonObject() : JsonParser.parseString(whereText).getAsJsonObject();
        for (JsonObject row : rows) {
            boolean match = p.length < 4 || p[3].equals(row.get("objectId").getAsString());
            for (Map.Entry<String, JsonElement> w : where.entrySet()) {
                // Only plain equality on primitive values is applied. A constraint whose value is
                // an object, such as {"$gt":5} or {"$in":[...]}, or a pointer or date, is skipped
                // and lets every row match. Parse Server evaluates those operators.
                match &= !w.getValue().isJsonPrimitive() || w.getValue().equals(row.get(w.getKey()));
            }
            if (match) {
                found.add(row);
            }
        }
        String order = body.has("order") ? body.get("order").getAsString() : r.q("order");
        if (order != null) {
            String key = order.split(",")[0].replace("-", "");
            // Sorting uses only the first comma-separated key and compares values as their JSON
            // text, so 10 sorts before 9 and a missing field sorts as "null". Parse Server sorts
            // on every listed key and compares numbers numerically.
            Comparator<JsonObject> by = Comparator.comparing(o -> String.valueOf(o.get(key)));
            found.sort(order.startsWith("-") ? by.reversed() : by);
        }
        String limit = body.has("limit") ? body.get("limit").getAsString() : r.q("limit");
        // With no limit, every matching row is returned, while Parse Server caps a query at 100
        // results by default; skip, count and keys are not read here at all.
        if (limit != null && found.size() > Integer.parseInt(limit)) {
            found = found.subList(0, Integer.parseInt(limit));
        }
        if (p.length > 3) {
            if (found.isEmpty()) {
                r.status = 404;
                return obj("code", 101, "error", "Object not found.");
            }
            return found.get(0);
        }
        return obj("results", list(found));
    }

    // ---------------------------------------------------------------------------------------
    // JSON helpers: obj("Key", value, ...) skips null values; strings, numbers, booleans, elements.

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value != null) {
            o.add(key, element(value));
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(element(item));
        }
        return a;
    }

    static JsonArray list(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(element(item));
        }
        return a;
    }

    private static JsonElement element(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Runs a server until killed, for a look with curl: java ... StandInServer */
    public static void main(String[] args) throws IOException {
        System.out.println(start().endpointsUrl());
    }
}
