/*
 * Rating settings read from the "configuration" object: an enabled flag, two general texts and one
 * message for each star count from one to five, each under its @c key and null when missing.
 */
package com.dalmetra.com.api.response;

import j.a.d.v.c;

public class ResponseConfig {
    public static class RatingConfig {
        @c("rating_enabled")
        public boolean enabled;
        @c("rating_text_all")
        public String firstMessage;
        @c("rating_text_again_low")
        public String repeatMessage;
        @c("rating_message_1")
        public String oneStarMessage;
        @c("rating_message_2")
        public String twoStarMessage;
        @c("rating_message_3")
        public String threeStarMessage;
        @c("rating_message_4")
        public String fourStarMessage;
        @c("rating_message_5")
        public String fiveStarMessage;
    }
    @c("configuration")
    public RatingConfig configuration;
}
