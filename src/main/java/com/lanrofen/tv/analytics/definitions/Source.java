/*
 * Maps each screen or origin constant to a display label, returned by tag(), for use as an
 * analytics source or page name. Labels repeat, since Login and LOGIN_PAGE_VIEW both give Login,
 * so a label does not identify a single constant.
 */
package com.lanrofen.tv.analytics.definitions;

public enum Source {
    Download("Download"),
    Login("Login"),
    LiveTV("Live TV"),
    Settings("Settings"),
    APPLICATION("Application"),
    AssetDetail("Asset Detail"),
    VideoPlayback("Video Playback"),

    LOGIN_PAGE_VIEW("Login"),
    GUIDE_PAGE_VIEW("Guide"),
    SEARCH_PAGE_VIEW("Search"),
    SETTING_PAGE_VIEW("My Account"),
    KID_ZONE_PAGE_VIEW("Kid Zone"),
    SPORT_ZONE_PAGE_VIEW("Sport Zone"),
    LIVE_TV_PAGE_VIEW("Live Grid"),
    MOVIES_PAGE_VIEW("Movies"),
    TV_SHOWS_PAGE_VIEW("TV Shows"),
    ACCOUNT_SUPPORT_PAGE_VIEW("Account & Support"),
    DOWNLOADS_PAGE_VIEW("Downloads"),
    /**
     * ASSET_DETAILS gives AssetDetails with no space, unlike the Asset Detail label of
     * AssetDetail, so the two never compare equal.
     */
    ASSET_DETAILS("AssetDetails"),
    HOME_PAGE_VIEW("Home"),
    TITLE_DETAIL_PAGE_VIEW("Title Detail Full Screen"),
    MOVIE_ASSET_DETAIL_PAGE_VIEW("Movie General Asset Details"),
    SERIES_ASSET_DETAIL_PAGE_VIEW("Series Asset Details Full Page"),
    NETWORK_ASSET_DETAIL_PAGE_VIEW("Network Asset Details"),
    CAST_CREW_DETAIL_PAGE_VIEW("Cast Member Detail"),
    IMAGE_GALLERY_PAGE_VIEW("Image Gallery"),
    MANAGE_DEVICES_PAGE_VIEW("Manage Devices"),
    CLOSED_CAPTIONING_PAGE_VIEW("Preferences"),
    BROWSE_ALL_PAGE_VIEW("Browse All"),
    FAVORITES("Favorites"),
    FEATURE_BANNER_CAROUSEL("Title Detail Screen"),
    PRIVACY_POLICY("Privacy Policy"),
    LICENSE("License"),
    VIEW_CONTENT_WARNINGS("View Content Warnings"),
    MINI_DETAIL("Mini Detail Page"),
    MENU("Menu"),
    VIDEO_PLAYER_FRAGMENT("Video Player Fragment"),
    MODAL("Modal"),
    UNKNOWN("Unknown"),
    SPORT_DAY_PAGE_VIEW("Sport Day");

    /**
     * Holds the label text, which only the constructor sets.
     */
    private String value;

    Source(String value) {
        this.value = value;
    }

    /**
     * Returns the label unchanged, and because valueOf needs the exact mixed-case constant name
     * such as LiveTV, passing the label Live TV fails.
     */
    public String tag(){
        return value;
    }
}
