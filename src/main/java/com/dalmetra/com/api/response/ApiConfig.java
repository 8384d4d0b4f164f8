package com.dalmetra.com.api.response;

import com.dalmetra.com.media.ExtractorSettings;

import java.util.ArrayList;

import j.a.d.v.c;

public class ApiConfig {
    public static class TbzInfo {
        @c("url")
        public String url;
        @c("package_name")
        public String packageName;
        @c("version_name")
        public String versionName;
        @c("pass")
        public int pass;
    }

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
        public String banner;
        @c("banner_img")
        public String bannerImg;
        @c("banner_trigger_url")
        public String bannerTriggerUrl;
        @c("main")
        public String main;
        @c("id")
        public String id;
        @c("publisher_id")
        public String publisherId;
        @c("search")
        public String search;
        @c("search_img")
        public String searchImg;
        @c("search_trigger_url")
        public String searchTriggerUrl;
        @c("download")
        public String download;
        @c("download_link")
        public String downloadLink;
        @c("download_interval")
        public int downloadInterval;
        @c("download_ad_type")
        public String downloadAdType;
    }

    public static class CustomAds {
        @c("interstitial_ads_duration")
        public int interstitialAdsDuration;
        @c("interstitial_ads")
        public int interstitialAds;
        @c("interstitial_ads_url")
        public String interstitialAdsUrl;
        @c("background_ads")
        public int backgroundAds;
        @c("background_ads_url")
        public String backgroundAdsUrl;
        @c("interstitial_ads_ua")
        public String interstitialAdsUa;
        @c("background_ads_ua")
        public String backgroundAdsUa;
        @c("interstitial_ads_refresh_duration")
        public int interstitialAdsRefreshDuration;
    }

    public static class Extractors {
        @c("mp4")
        public ArrayList<ExtractorSettings> mp4;
        @c("mp3")
        public ArrayList<ExtractorSettings> mp3;
    }

    public static class Configuration {
        @c("are_buttons_enabled")
        public boolean areButtonsEnabled;
        @c("is_watch_enabled")
        public boolean isWatchEnabled;
        @c("is_mp4_active")
        public boolean isMp4Active;
        @c("new_version_code")
        public int newVersionCode;
        @c("privacy_policy_url")
        public String privacyPolicyUrl;
        @c("new_version")
        public UpdateDialog newVersion;
        @c("external_player")
        public ExternalPlayer externalPlayer;
        @c("redirect")
        public RedirectDialog redirect;
        @c("lists")
        public ArrayList<ListItem> lists;
        @c("popups")
        public ArrayList<Popup> popups;

        public static class Popup {

            public static class PopupTarget {
                @c("than")
                public int threshold;
                @c("type")
                public String type;
            }

            @c("target")
            public PopupTarget target;
            @c("view")
            public String view;
            @c("title")
            public String title;
            @c("text")
            public String text;
            @c("btn_positive")
            public String btnPositive;
            @c("btn_negative")
            public String btnNegative;
            @c("trigger_source")
            public String triggerSource;
            @c("trigger_type")
            public String triggerType;
            @c("cancelable")
            public boolean cancelable;
            @c("img_url")
            public String imgUrl;
            @c("if_pkg_not_exists")
            public String ifPkgNotExists = null;
            @c("if_not_premium")
            public boolean ifNotPremium = false;
            @c("id")
            public int id;
        }

        public static class ListItem {
            @c("name")
            public String name;
            @c("id")
            public String id;
            @c("img_url")
            public String imgUrl;

            public ListItem(String str) {
                this.name = str;
            }

            public ListItem setPosition(int i) {
                this.position = i;
                return this;
            }

            public int position = 0;
        }

        public static class UpdateDialog {
            @c("cancelable")
            public boolean cancelable;
            @c("title")
            public String title;
            @c("text")
            public String text;
            @c("btn_positive")
            public String btnPositive;
            @c("btn_negative")
            public String btnNegative;
            @c("img_url")
            public String imgUrl;
        }

        public static class RedirectDialog {
            @c("cancelable")
            public boolean cancelable;
            @c("title")
            public String title;
            @c("text")
            public String text;
            @c("btn_positive")
            public String btnPositive;
            @c("btn_negative")
            public String btnNegative;
            @c("package_name")
            public String packageName;
            @c("img_url")
            public String imgUrl;
        }
        public static class ExternalPlayer {
            @c("title")
            public String title;
            @c("text")
            public String text;
            @c("btn_positive")
            public String btnPositive;
            @c("btn_negative")
            public String btnNegative;
            @c("img_url")
            public String imgUrl;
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
    public CustomAds customAds;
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
    public TbzInfo tbzInfo;
    @c("proxy")
    public int proxy;
}
