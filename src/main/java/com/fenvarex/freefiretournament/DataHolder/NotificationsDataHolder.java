/*
 * Holds one notification in four text fields, including an image reference and a date. They start
 * null from the only constructor, which is blank, and are filled through setters. The image value
 * is just text that nothing here loads or checks. The date is not parsed, so sorting by it follows
 * string order.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class NotificationsDataHolder {

    private String notificationTitle;
    private String notificationDate;
    private String notificationImage;
    private String notificationMessage;

    public NotificationsDataHolder() {
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getNotificationImage() {
        return notificationImage;
    }

    public void setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }
}
