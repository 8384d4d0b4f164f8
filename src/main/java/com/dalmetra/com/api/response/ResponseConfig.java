package com.dalmetra.com.api.response;

import com.google.gson.annotations.SerializedName;

public class ResponseConfig {
    public static class RatingConfig {
        @SerializedName("rating_enabled")
        public boolean enabled;
        @SerializedName("rating_text_all")
        public String firstMessage;
        @SerializedName("rating_text_again_low")
        public String repeatMessage;
        @SerializedName("rating_message_1")
        public String oneStarMessage;
        @SerializedName("rating_message_2")
        public String twoStarMessage;
        @SerializedName("rating_message_3")
        public String threeStarMessage;
        @SerializedName("rating_message_4")
        public String fourStarMessage;
        @SerializedName("rating_message_5")
        public String fiveStarMessage;
    }
    @SerializedName("configuration")
    public RatingConfig configuration;
}
