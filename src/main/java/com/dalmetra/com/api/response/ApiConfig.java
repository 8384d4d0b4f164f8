/*
 * Plain public fields hold the backend configuration, with one nested class per JSON object and no
 * logic. Each field's JSON key is its @c value, which ApiClient.gson's naming strategy reads, so
 * Java names often differ from keys and a key must be searched for by its string. A key missing
 * from the JSON leaves its field at the Java default of null, 0 or false.
 */
package com.dalmetra.com.api.response;

import com.dalmetra.com.media.ExtractorSettings;

import java.util.ArrayList;

import j.a.d.v.c;

public class ApiConfig {
    /**
     * Read from "tbz"; pass must be numeric since passme is an int, or parsing fails.
     */
    public static class TbzInfo {
        @c("url")
        public String url;
        @c("package_name")
        public String packageName;
        @c("version_name")
        public String versionName;
        @c("pass")
        public int passme;
    }

    /**
     * Strings under "api2", kept raw with no checking here.
     */
    public static class ApiUrls {
        @c("url")
        public String url;
        @c("test_url")
        public String testUrl;
        @c("test_url2")
        public String testUrl2;
        @c("watch_url")
        public String watchUrl;
        @c("save_url")
        public String saveUrl;
        @c("hccv")
        public String hccv;
        @c("head1")
        public String head1;
        @c("head2")
        public String head2;
        @c("tcsrr")
        public String tcsrr;
        @c("c")
        public String c;
        @c("cs")
        public String cs;
        @c("slr")
        public String slr;
        @c("isr")
        public String isr;
        @c("cqeseq")
        public String cqeseq;
    }

    public static class ApiEndpoints {
        @c("video")
        public String video;
        @c("audio")
        public String audio;
        @c("thumbnail")
        public String thumbnail;
    }

    public static class AdsConfig {
        @c("banner")
        public String nativeId;
        @c("banner_img")
        public String bannerImage;
        @c("banner_trigger_url")
        public String bannerUrl;
        @c("main")
        public String interstitialId;
        @c("id")
        public String appId;
        @c("publisher_id")
        public String publisherId;
        @c("search")
        public String nativeAdUnitId;
        @c("search_img")
        public String imageAdUrl;
        @c("search_trigger_url")
        public String searchTriggerUrl;
        @c("download")
        public String popupId;
        @c("download_link")
        public String url;
        @c("download_interval")
        public int showLimit;
        @c("download_ad_type")
        public String type;
    }

    /**
     * The integer keys interstitial_ads and background_ads land in type and popupMode; no range is
     * checked here.
     */
    public static class CustomAds {
        @c("interstitial_ads_duration")
        public int countdownSeconds;
        @c("interstitial_ads")
        public int type;
        @c("interstitial_ads_url")
        public String adUrl;
        @c("background_ads")
        public int popupMode;
        @c("background_ads_url")
        public String popupUrl;
        @c("interstitial_ads_ua")
        public String userAgent;
        @c("background_ads_ua")
        public String popupUserAgent;
        @c("interstitial_ads_refresh_duration")
        public int reloadIntervalSeconds;
    }

    /**
     * A missing "mp4" or "mp3" key leaves its list null rather than empty.
     */
    public static class Extractors {
        @c("mp4")
        public ArrayList<ExtractorSettings> videoExtractors;
        @c("mp3")
        public ArrayList<ExtractorSettings> audioExtractors;
    }

    /**
     * Holds flags, the latest version code and nested dialog settings; homeLists and popups are
     * null, not empty, when their keys are missing.
     */
    public static class Configuration {
        @c("are_buttons_enabled")
        public boolean showButtons;
        @c("is_watch_enabled")
        public boolean watchVideoEnabled;
        @c("is_mp4_active")
        public boolean mp4DownloadEnabled;
        @c("downloads_disabled")
        public boolean downloadsDisabled;
        @c("new_version_code")
        public int latestVersionCode;
        @c("privacy_policy_url")
        public String privacyPolicyUrl;
        @c("new_version")
        public UpdateMessage updateMessage;
        @c("external_player")
        public ExternalPlayer externalPlayer;
        @c("redirect")
        public AppRedirect appRedirect;
        @c("lists")
        public ArrayList<DrawerItem> homeLists;
        @c("popups")
        public ArrayList<Popup> popups;

        /**
         * This class has an implicit no-arg constructor, so Gson runs the two field initializers;
         * both set the same values Java defaults would.
         */
        public static class Popup {

            /**
             * Read from "target": a number under "than" and a word under "type", stored as
             * versionCode and operator with no checking here.
             */
            public static class PopupTarget {
                @c("than")
                public int versionCode;
                @c("type")
                public String operator;
            }

            /**
             * Names shift here: "target" is versionRule while "trigger_source" is target, and
             * "cancelable" becomes showNegative.
             */
            @c("target")
            public PopupTarget versionRule;
            @c("view")
            public String frequency;
            @c("title")
            public String title;
            @c("text")
            public String message;
            @c("btn_positive")
            public String positiveText;
            @c("btn_negative")
            public String negativeText;
            @c("trigger_source")
            public String target;
            @c("trigger_type")
            public String action;
            @c("cancelable")
            public boolean showNegative;
            @c("img_url")
            public String imgUrl;
            @c("if_pkg_not_exists")
            public String packageName = null;
            @c("if_not_premium")
            public boolean waitForAds = false;
            @c("id")
            public int id;
        }

        /**
         * There is no no-arg constructor, so Gson builds this without running its constructor;
         * title then comes only from "name".
         */
        public static class DrawerItem {
            @c("name")
            public String title;
            @c("id")
            public String listId;
            @c("img_url")
            public String imgUrl;

            public DrawerItem(String title) {
                this.title = title;
            }

            public DrawerItem setId(int id) {
                this.id = id;
                return this;
            }

            /**
             * transient keeps Gson from reading or writing this field; without it Gson would find
             * two fields named "id", this one and listId, and throw. It is set only through setId,
             * which returns the item for chaining.
             */
            public transient int id = 0;
        }

        /**
         * UpdateMessage and AppRedirect share keys with Popup's dialog text; ExternalPlayer below
         * uses confirmText and cancelText for the same button keys and has no cancelable flag.
         */
        public static class UpdateMessage {
            @c("cancelable")
            public boolean showNegative;
            @c("title")
            public String title;
            @c("text")
            public String message;
            @c("btn_positive")
            public String positiveText;
            @c("btn_negative")
            public String negativeText;
            @c("img_url")
            public String imgUrl;
        }

        public static class AppRedirect {
            @c("cancelable")
            public boolean showNegative;
            @c("title")
            public String title;
            @c("text")
            public String message;
            @c("btn_positive")
            public String positiveText;
            @c("btn_negative")
            public String negativeText;
            @c("package_name")
            public String packageName;
            @c("img_url")
            public String imgUrl;
        }
        public static class ExternalPlayer {
            @c("title")
            public String title;
            @c("text")
            public String message;
            @c("btn_positive")
            public String confirmText;
            @c("btn_negative")
            public String cancelText;
            @c("img_url")
            public String imageUrl;
            @c("package_name")
            public String packageName;
        }
    }

    @c("type")
    public int type;
    @c("img_base_url")
    public String imgBaseUrl;
    @c("ads")
    public AdsConfig ads;
    @c("custom_ads")
    public CustomAds adConfig;
    @c("extractors")
    public Extractors extractors;
    @c("api")
    public ApiEndpoints api;
    @c("api2")
    public ApiUrls secondaryApi;
    @c("blocked_channels")
    public ArrayList<String> blockedChannels;
    @c("blocked_videos")
    public ArrayList<String> blockedVideos;
    @c("configuration")
    public Configuration configuration;
    @c("tbz")
    public TbzInfo appInfo;
    @c("proxy")
    public int proxy;
}
