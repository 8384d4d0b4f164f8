package com.onesignal;

/** Stand-in for OneSignal 3.x (see OneSignal). */
public class OSNotification {
    public OSNotificationPayload payload;
}
