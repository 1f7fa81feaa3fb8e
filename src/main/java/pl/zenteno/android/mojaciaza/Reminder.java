package pl.zenteno.android.mojaciaza;

/**
 * A calendar reminder as the editor and the old JSON store keep it. pendingIntentId is the alarm's
 * request code; id is the stored event's id when the reminder was loaded for editing.
 */
public class Reminder {
    private String id;
    private String title;
    private String address;
    private String remarks;
    private String timeToNotify;
    /**
     * Kept as text, while a request code is an int, so it must be converted where the alarm is
     * built.
     */
    private String pendingIntentId;
    private boolean isNotificationOn;

    /**
     * Every field starts as null or false until set.
     */
    public Reminder() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTimeToNotify() {
        return timeToNotify;
    }

    public void setTimeToNotify(String timeToNotify) {
        this.timeToNotify = timeToNotify;
    }

    public String getPendingIntentId() {
        return pendingIntentId;
    }

    public void setPendingIntentId(String pendingIntentId) {
        this.pendingIntentId = pendingIntentId;
    }

    public void setIsNotificationOn(boolean isNotificationOn) {
        this.isNotificationOn = isNotificationOn;
    }
}
