package com.dalmetra.com.api.response;

import j.a.d.v.c;

public class ResponseConfig {
    public static class RatingConfig {
        @c("rating_enabled")
        public boolean ratingEnabled;
        @c("rating_text_all")
        public String ratingTextAll;
        @c("rating_text_again_low")
        public String ratingTextAgainLow;
        @c("rating_message_1")
        public String ratingMessage1;
        @c("rating_message_2")
        public String ratingMessage2;
        @c("rating_message_3")
        public String ratingMessage3;
        @c("rating_message_4")
        public String ratingMessage4;
        @c("rating_message_5")
        public String ratingMessage5;
    }
    @c("configuration")
    public RatingConfig configuration;
}
