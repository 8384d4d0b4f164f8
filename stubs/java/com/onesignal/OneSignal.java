package com.onesignal;

import android.content.Context;

/**
 * Stand-in for OneSignal 3.x (its served AAR needs firebase-messaging and the old support library, which
 * Maven Central doesn't serve): keeps the settings MainActivity passes. No push service is reached here;
 * an opened notification is delivered by calling {@code mInitBuilder.mNotificationOpenedHandler}. The Builder's
 * members carry the shortened names the app calls: a(boolean) unsubscribes when notifications are disabled,
 * a(handler) sets the opened handler, a() initialises.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder mInitBuilder;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        Context mContext;
        OSInFocusDisplayOption mDisplayOption = OSInFocusDisplayOption.InAppAlert;
        boolean mUnsubscribeWhenNotificationsAreDisabled;
        public NotificationOpenedHandler mNotificationOpenedHandler;

        Builder(Context context) {
            mContext = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            mDisplayOption = displayOption;
            return this;
        }

        public Builder a(boolean set) {
            mUnsubscribeWhenNotificationsAreDisabled = set;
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
