/*
 * Immutable holder for a notification's title, message and link URL, set once in the constructor
 * and read through getters; the constructor does not check any of them for null.
 */
package model;

public class NotificationPayload {

    private final String title;
    private final String message;
    private final String linkUrl;

    public NotificationPayload(String title, String message, String linkUrl) {
        this.title = title;
        this.message = message;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
