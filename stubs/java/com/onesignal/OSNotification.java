package com.onesignal;

/** Stand-in for OneSignal 3.x (see OneSignal): a is the payload. */
public class OSNotification {
    public OSNotificationPayload a;
}
