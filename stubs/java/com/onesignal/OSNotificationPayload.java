package com.onesignal;

/** Stand-in for OneSignal 3.x (see OneSignal): f is the launch URL. */
public class OSNotificationPayload {
    public String f;
}
