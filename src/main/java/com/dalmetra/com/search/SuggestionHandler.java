package com.dalmetra.com.search;

import com.dalmetra.com.navigation.NavigationBus;

// a "did you mean" row: search its text
public final class SuggestionHandler {
    public static void handle(String text) {
        NavigationBus.selectQuery(text);
    }
}
