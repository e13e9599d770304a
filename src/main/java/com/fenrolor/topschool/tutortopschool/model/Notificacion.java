/*
 * Mutable holder for a notification's title, message, icon URL, action and destination, filled
 * through setters. There are no constructor arguments. Every field stays null until it is set, and
 * NotificationUtil reads only the title and message.
 */
package com.fenrolor.topschool.tutortopschool.model;

public class Notificacion {
    private String title, message, iconUrl, action, actionDestination;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionDestination(String actionDestination) {
        this.actionDestination = actionDestination;
    }
}
