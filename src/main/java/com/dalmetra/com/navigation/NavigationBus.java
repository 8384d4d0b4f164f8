package com.dalmetra.com.navigation;

// hands navigation requests from lists, rows and the player sheet to the main screen
public final class NavigationBus {
    public interface Listener {
        void onQuerySelected(String query);

        void onItemSelected(String title, String listId);

        void onRightDrawerToggle();
    }

    /**
     * One listener at a time: setListener replaces the previous one, and with none set every
     * request is dropped.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void clearListener() {
        listener = null;
    }

    public static void selectQuery(String query) {
        if (listener != null)
            listener.onQuerySelected(query);
    }

    public static void selectItem(String title, String listId) {
        if (listener != null)
            listener.onItemSelected(title, listId);
    }
}
