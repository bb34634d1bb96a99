// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging, because the
// Firebase SDK cannot be had here. The push side (a test) builds one from its data, title and body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its key/value data and, when it carries a notification payload, that
 * notification's title and body. A message built with a null body is data-only: getNotification()
 * is null.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * @param data the message's data (copied; null gives an empty map)
     * @param title the notification title
     * @param body the notification body, or null for a data-only message
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<>(data));
        this.notification = body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
