package com.onesignal;

/** Stand-in for OneSignal 3.x (see OneSignal). */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
