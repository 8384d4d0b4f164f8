package com.onesignal;

import android.content.Context;

/**
 * Stand-in for OneSignal 3.x (its served AAR needs firebase-messaging and the old support library, which
 * Maven Central doesn't serve): keeps the opened handler MainActivity passes. No push service is reached here;
 * an opened notification is delivered by calling {@code mInitBuilder.mNotificationOpenedHandler}. The Builder's
 * members carry the shortened names the app calls: a(boolean) (unsubscribe when notifications are disabled) and
 * inFocusDisplaying have nothing to act on here, a(handler) sets the opened handler, a() initialises.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder mInitBuilder;

    /**
     * The context is ignored in this stub, unlike OneSignal, whose Builder keeps it for
     * initialising.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public NotificationOpenedHandler mNotificationOpenedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder a(boolean set) {
            return this;
        }

        public Builder a(NotificationOpenedHandler handler) {
            mNotificationOpenedHandler = handler;
            return this;
        }

        public void a() {
            mInitBuilder = this;
        }
    }
}
