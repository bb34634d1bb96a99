/*
 * Plain mutable holder for one history entry: each getter returns exactly what its setter stored,
 * with no parsing or checking, and a new instance starts with id 0 and null strings.
 */
package com.symedor.voiceannouncer.datalayers.model;

/**
 * One announced text with the time and date it was spoken, both kept as display text.
 */
public class HistoryData {

    /**
     * A long, unlike the int ids of the contact and app rows.
     */
    private long id;
    private String notificationText;
    private String notificationTime;
    private String notificationDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }
}
