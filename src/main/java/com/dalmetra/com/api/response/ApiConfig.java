package com.dalmetra.com.api.response;

import com.dalmetra.com.media.ExtractorSettings;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ApiConfig {
    public static class TbzInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("package_name")
        public String packageName;
        @SerializedName("version_name")
        public String versionName;
        @SerializedName("pass")
        public int passme;
    }

    public static class ApiUrls {
        @SerializedName("url")
        public String url;
        @SerializedName("test_url")
        public String testUrl;
        @SerializedName("test_url2")
        public String testUrl2;
        @SerializedName("watch_url")
        public String watchUrl;
        @SerializedName("save_url")
        public String saveUrl;
        @SerializedName("hccv")
        public String hccv;
        @SerializedName("head1")
        public String head1;
        @SerializedName("head2")
        public String head2;
        @SerializedName("tcsrr")
        public String tcsrr;
        @SerializedName("c")
        public String c;
        @SerializedName("cs")
        public String cs;
        @SerializedName("slr")
        public String slr;
        @SerializedName("isr")
        public String isr;
        @SerializedName("cqeseq")
        public String cqeseq;
    }

    public static class ApiEndpoints {
        @SerializedName("video")
        public String video;
        @SerializedName("audio")
        public String audio;
        @SerializedName("thumbnail")
        public String thumbnail;
    }

    public static class AdsConfig {
        @SerializedName("banner")
        public String nativeId;
        @SerializedName("banner_img")
        public String bannerImage;
        @SerializedName("banner_trigger_url")
        public String bannerUrl;
        @SerializedName("main")
        public String interstitialId;
        @SerializedName("id")
        public String appId;
        @SerializedName("publisher_id")
        public String publisherId;
        @SerializedName("search")
        public String nativeAdUnitId;
        @SerializedName("search_img")
        public String imageAdUrl;
        @SerializedName("search_trigger_url")
        public String searchTriggerUrl;
        @SerializedName("download")
        public String popupId;
        @SerializedName("download_link")
        public String url;
        @SerializedName("download_interval")
        public int showLimit;
        @SerializedName("download_ad_type")
        public String type;
    }

    public static class CustomAds {
        @SerializedName("interstitial_ads_duration")
        public int countdownSeconds;
        @SerializedName("interstitial_ads")
        public int type;
        @SerializedName("interstitial_ads_url")
        public String adUrl;
        @SerializedName("background_ads")
        public int popupMode;
        @SerializedName("background_ads_url")
        public String popupUrl;
        @SerializedName("interstitial_ads_ua")
        public String userAgent;
        @SerializedName("background_ads_ua")
        public String popupUserAgent;
        @SerializedName("interstitial_ads_refresh_duration")
        public int reloadIntervalSeconds;
    }

    public static class Extractors {
        @SerializedName("mp4")
        public ArrayList<ExtractorSettings> videoExtractors;
        @SerializedName("mp3")
        public ArrayList<ExtractorSettings> audioExtractors;
    }

    public static class Configuration {
        @SerializedName("are_buttons_enabled")
        public boolean showButtons;
        @SerializedName("is_watch_enabled")
        public boolean watchVideoEnabled;
        @SerializedName("is_mp4_active")
        public boolean mp4DownloadEnabled;
        @SerializedName("downloads_disabled")
        public boolean downloadsDisabled;
        @SerializedName("new_version_code")
        public int latestVersionCode;
        @SerializedName("privacy_policy_url")
        public String privacyPolicyUrl;
        @SerializedName("new_version")
        public UpdateMessage updateMessage;
        @SerializedName("external_player")
        public ExternalPlayer externalPlayer;
        @SerializedName("redirect")
        public AppRedirect appRedirect;
        @SerializedName("lists")
        public ArrayList<DrawerItem> homeLists;
        @SerializedName("popups")
        public ArrayList<Popup> popups;

        public static class Popup {

            public static class PopupTarget {
                @SerializedName("than")
                public int versionCode;
                @SerializedName("type")
                public String operator;
            }

            @SerializedName("target")
            public PopupTarget versionRule;
            @SerializedName("view")
            public String frequency;
            @SerializedName("title")
            public String title;
            @SerializedName("text")
            public String message;
            @SerializedName("btn_positive")
            public String positiveText;
            @SerializedName("btn_negative")
            public String negativeText;
            @SerializedName("trigger_source")
            public String target;
            @SerializedName("trigger_type")
            public String action;
            @SerializedName("cancelable")
            public boolean showNegative;
            @SerializedName("img_url")
            public String imgUrl;
            @SerializedName("if_pkg_not_exists")
            public String packageName = null;
            @SerializedName("if_not_premium")
            public boolean waitForAds = false;
            @SerializedName("id")
            public int id;
        }

        public static class DrawerItem {
            @SerializedName("name")
            public String title;
            @SerializedName("id")
            public String listId;
            @SerializedName("img_url")
            public String imgUrl;

            public DrawerItem(String str) {
                this.title = str;
            }

            public DrawerItem setId(int i) {
                this.id = i;
                return this;
            }

            public transient int id = 0;
        }

        public static class UpdateMessage {
            @SerializedName("cancelable")
            public boolean showNegative;
            @SerializedName("title")
            public String title;
            @SerializedName("text")
            public String message;
            @SerializedName("btn_positive")
            public String positiveText;
            @SerializedName("btn_negative")
            public String negativeText;
            @SerializedName("img_url")
            public String imgUrl;
        }

        public static class AppRedirect {
            @SerializedName("cancelable")
            public boolean showNegative;
            @SerializedName("title")
            public String title;
            @SerializedName("text")
            public String message;
            @SerializedName("btn_positive")
            public String positiveText;
            @SerializedName("btn_negative")
            public String negativeText;
            @SerializedName("package_name")
            public String packageName;
            @SerializedName("img_url")
            public String imgUrl;
        }
        public static class ExternalPlayer {
            @SerializedName("title")
            public String title;
            @SerializedName("text")
            public String message;
            @SerializedName("btn_positive")
            public String confirmText;
            @SerializedName("btn_negative")
            public String cancelText;
            @SerializedName("img_url")
            public String imageUrl;
            @SerializedName("package_name")
            public String packageName;
        }
    }

    @SerializedName("type")
    public int type;
    @SerializedName("img_base_url")
    public String imgBaseUrl;
    @SerializedName("ads")
    public AdsConfig ads;
    @SerializedName("custom_ads")
    public CustomAds adConfig;
    @SerializedName("extractors")
    public Extractors extractors;
    @SerializedName("api")
    public ApiEndpoints api;
    @SerializedName("api2")
    public ApiUrls secondaryApi;
    @SerializedName("blocked_channels")
    public ArrayList<String> blockedChannels;
    @SerializedName("blocked_videos")
    public ArrayList<String> blockedVideos;
    @SerializedName("configuration")
    public Configuration configuration;
    @SerializedName("tbz")
    public TbzInfo appInfo;
    @SerializedName("proxy")
    public int proxy;
}
