package com;

/**
 * One admin notification as the list shows it: the message and the date and time it was created,
 * already formatted for display.
 */
public class AdminNotificationModal {
    private String message;
    private String date;
    private String time;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
