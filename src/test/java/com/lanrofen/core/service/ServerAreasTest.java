/*
 * Each test calls one area of the service through the app's request classes and parsers. Before
 * every test, signIn points ServiceHelper at the server's endpoints, logs in as demo, stores the
 * token and fetches the account's video topology. The tests reuse that login's token and account
 * number and the topology's headend and lineup ids. A few also check what the server recorded,
 * through mServer.commands() and mServer.events().
 */
package com.lanrofen.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.drm.vse.VseResult;
import com.lanrofen.core.service.model.result.LoginResult;
import com.lanrofen.drm.services.StvaDrmApi;
import com.lanrofen.host.AppHost;
import com.lanrofen.stub.server.StandInServer;
import com.lanrofen.tv.service.CacheEndpointsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each area of the TV service, signed in as the demo account, through the app's own request
 * classes and parsers against the stand-in server. The app's Application is left out: these are
 * the requests alone, as its tasks and loaders make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerAreasTest {

    /**
     * Server from AppHost, used for its endpoints URL and to read back the commands and events it
     * received.
     */
    private StandInServer mServer;
    /**
     * Login of the demo account; its token and account number feed later requests.
     */
    private LoginResult mLogin;
    /**
     * Holds the headend and channel lineup ids needed by the guide, lineup and search requests.
     */
    private VideoTopologyRequest.VideoTopologyResult mTopology;

    /**
     * Runs before each test, so every test signs in anew.
     */
    @Before
    public void signIn() {
        mServer = AppHost.server();
        ServiceHelper.initialize(mServer.endpointsUrl(), new CacheEndpointsProvider(RuntimeEnvironment.getApplication()),
                "test", false);
        // Endpoints are set before any request URL is built from ServiceHelper.
        ServiceHelper.getInstance().setEndpoints(ServiceHelper.getInstance().getEndpoints().getEndpoints());
        mLogin = new LoginRequest(ServiceHelper.getLoginUrl()).execute("demo", "password");
        // The token is stored before the topology request and each test's requests.
        ServiceHelper.getInstance().setToken(mLogin.getAuthToken());
        mTopology = new VideoTopologyRequest(ServiceHelper.getVideoTopologyUrl()).execute(mLogin.getAccountNumber());
    }

    @Test
    public void accountsAndSession() {
        // A100 is the account number the demo account is expected to have.
        assertEquals("A100", new SessionInfoRequest(ServiceHelper.getSessionInfoUrl()).execute().getAccount().getAccountNumber());
        assertNotNull(mTopology.getChannelLineupId());
        // A wrong password must give a non-zero status and no token; elsewhere in this class
        // status 0 marks success.
        LoginResult wrong = new LoginRequest(ServiceHelper.getLoginUrl()).execute("demo", "wrong");
        assertNotEquals(0, wrong.getStatus());
        assertNull(wrong.getAuthToken());
    }

    @Test
    public void guideAndLineup() throws Exception {
        assertTrue(new EntitlementsRequest(ServiceHelper.getEntitlementsUrl()).execute().getChannelNumbers().contains(2));
        File chunk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chunk");
        GuideDataRequest guide = new GuideDataRequest(ServiceHelper.getInstance().getGuideDataUrl());
        // One 120-minute period, so the guide covers two hours.
        guide.setGuidePeriodMinutes(120);
        guide.setNumberOfPeriods(1);
        // Floors the current time to a two-hour boundary, as 7200000 ms is 120 minutes: 10,000,000
        // gives 7,200,000.
        guide.setStartTime(System.currentTimeMillis() / 7200000L * 7200000L);
        // The response is written to a file first, then parsed from that file below.
        assertEquals(0, guide.executeFileWrite(mTopology.getHeadendId(), mTopology.getChannelLineupId(), chunk).getStatus());
        GuideDataRequest.GuideDataResponseParser parser = new GuideDataRequest.GuideDataResponseParser();
        parser.parse(new FileInputStream(chunk));
        // Six guide entries are expected for that one period.
        assertEquals(6, parser.getResult().size());
        Map<Channel, Title> onNow = new StreamableChannelsRequest(ServiceHelper.getStreamableChannelsUrl())
                .execute(mTopology.getHeadendId(), mTopology.getChannelLineupId()).getChannelLineup();
        assertFalse(onNow.isEmpty());
    }

    @Test
    public void onDemandCatalogueAndSearch() {
        List<String> folders = names(new OnDemandRequest(ServiceHelper.getOnDemandCatalogUrl()).execute().getFolder().getChildren());
        assertTrue(folders.toString(), folders.contains("Movies"));
        // The search URL carries the headend and lineup ids; the query orbit must rank The Long
        // Orbit first among movies.
        SearchRequest.SearchResult found = new SearchRequest(ServiceHelper.getSearchUrl(mTopology.getHeadendId(),
                mTopology.getChannelLineupId())).execute("orbit");
        assertEquals("The Long Orbit", found.getMoviesResults().get(0).getName());
    }

    @Test
    public void perAccountStateChangesAreReadBack() {
        // Adds MOV3, which the read-back watchlist must then list by its name, Robot Garden.
        assertEquals(0, new UpdateWatchlistRequest(WatchlistAction.ADD_TO_WATCHLIST).execute(new Title("MOV3")).getStatus());
        List<Content> watchlist = new WatchlistRequest(ServiceHelper.getWatchlistUrl()).execute().getFolder().getChildren();
        assertTrue(names(watchlist).contains("Robot Garden"));
        FavoriteChannelsRequest favorites = new FavoriteChannelsRequest(ServiceHelper.getFavoritesUrl());
        // A separate request reads the favorites back, so the check goes through the server, not
        // the first object.
        favorites.executePutFavorites("102");
        assertEquals("[102]", new FavoriteChannelsRequest(ServiceHelper.getFavoritesUrl()).execute().getFavorites().toString());
    }

    @Test
    public void setTopBoxes() {
        List<Device> boxes = new DeviceRequest(ServiceHelper.getSetTopBoxUrl()).executeList().getDeviceList();
        assertEquals("Living Room", boxes.get(0).getAlias());
        // Tunes the first box to channel 4 using its MAC address.
        assertEquals(0, new DeviceRequest(ServiceHelper.getSetTopBoxUrl()).executeTuneLinear(boxes.get(0).getMacAddress(), 4).getStatus());
        // The tune is the only command the server should have received.
        assertEquals(1, mServer.commands().size());
    }

    @Test
    public void drmService() {
        // The DRM API is wired by hand with the helper's URL builder and the login token.
        StvaDrmApi drm = new StvaDrmApi();
        drm.setUrlBuilder(ServiceHelper.getInstance().getUrlBuilder());
        drm.setToken(mLogin.getAuthToken());
        assertNotNull(drm.getActivationToken("device1").getActivationToken());
        assertNotNull(drm.getDevices(mLogin.getAccountNumber()).getDeviceList());
        // device1 was given an activation token but has no session rights, so the request fails
        // with a non-zero status and no URL.
        VseResult unregistered = drm.createLiveTvSession("device1", "101");
        assertNotEquals(0, unregistered.getStatus());
        assertNull(unregistered.getUrl());
    }

    @Test
    public void sportCampaignAppConfigAndLogging() {
        // The games URL is the sport zone endpoint plus /games.
        String games = ServiceHelper.getInstance().getUrlBuilder().buildUri(ServiceHelper.getSportZoneEndpointConfig(), "/games");
        assertFalse(new SportsZoneRequest(games).execute(false).getGames().isEmpty());
        assertTrue(new CampaignEdgeBannerEligibilityRequest(ServiceHelper.getCampaignEdgeUrl()).execute());
        assertEquals("2.4.5", new AppConfigRequest(ServiceHelper.getAppConfigUrl()).execute().getCurrentVersion());
        JsonObject event = new JsonObject();
        event.addProperty("Message", "area test");
        new EventLoggerRequest(ServiceHelper.getEventLoggerUrl()).execute(event);
        // Checks the logged message reached the server's event record.
        assertTrue(mServer.events().toString().contains("area test"));
    }

    /**
     * Collects names in list order, one per content item.
     */
    private static List<String> names(List<Content> contents) {
        List<String> names = new ArrayList<>();
        contents.forEach(content -> names.add(content.getName()));
        return names;
    }
}
