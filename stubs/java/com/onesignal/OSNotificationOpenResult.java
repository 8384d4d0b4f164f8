package com.onesignal;

/** Stand-in for OneSignal 3.x (see OneSignal): a is the opened notification. */
public class OSNotificationOpenResult {
    public OSNotification a;
}
