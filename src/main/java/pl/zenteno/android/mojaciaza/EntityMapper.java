package pl.zenteno.android.mojaciaza;

/**
 * Converts the editors' and the old JSON store's models to stored entities and back.
 */
public final class EntityMapper {

    private EntityMapper() {
    }

    public static Reminder toReminder(CalendarEvent event) {
        if (event == null) return null;
        Reminder reminder = new Reminder();
        reminder.setId(event.getId());
        // Both fields get the stored key, so an editor starts with the event's id as its alarm
        // request code.
        reminder.setPendingIntentId(event.getId());
        reminder.setTitle(event.getTitle());
        reminder.setAddress(event.getAddress());
        reminder.setRemarks(event.getRemarks());
        reminder.setTimeToNotify(event.getDateTime());
        // Every loaded event is treated as having its notification on.
        reminder.setIsNotificationOn(true);
        return reminder;
    }

    /**
     * The event is stored under the reminder's pendingIntentId (its alarm's request code). An
     * edited reminder has a new request code, so its event replaces the one it was loaded from.
     */
    public static CalendarEvent toReminderEntity(Reminder reminder, boolean editing) {
        String time = reminder.getTimeToNotify();
        // timeFormatter is "dd-MM-yyyy HH:mm": the date and the hour are its two parts.
        String date = time != null && time.length() >= 10 ? time.substring(0, 10) : null;
        // A time shorter than 10 characters gives a null date, and one of 11 or fewer gives an
        // empty hour; "14:30" starts at index 11, after the space.
        String hour = time != null && time.length() > 11 ? time.substring(11) : "";
        String address = reminder.getAddress();
        // Hour "14:30" and address "Main St 5" give "14:30, Main St 5"; with no address the
        // description is just "14:30".
        String description = address == null || address.isEmpty() ? hour : hour + ", " + address;
        CalendarEvent event = new CalendarEvent(reminder.getPendingIntentId(), date, time, reminder.getTitle(),
                address, reminder.getRemarks(), description);
        // A new reminder has no replaced id, so save only inserts or overwrites the same key.
        if (editing) {
            event.setReplacedId(reminder.getId());
        }
        return event;
    }

    public static Symptom toSymptom(SymptomRecord record) {
        if (record == null) return null;
        Symptom symptom = new Symptom();
        symptom.setId(record.getId());
        symptom.setMood(record.getMood());
        symptom.setEnergy(record.getEnergy());
        symptom.setAppetite(record.getAppetite());
        symptom.setFainting(record.getFainting());
        symptom.setOtherSymptoms(record.getOtherSymptoms());
        symptom.setSymDate(record.getSymDate());
        return symptom;
    }

    /** A new symptom gets a new record; an edited one replaces its record. */
    public static SymptomRecord toSymptomEntity(Symptom symptom, boolean editing) {
        return new SymptomRecord(editing ? symptom.getId() : null, symptom.getMood(), symptom.getEnergy(),
                symptom.getAppetite(), symptom.getFainting(), symptom.getOtherSymptoms(), symptom.getSymDate());
    }

    public static MovementRecord toEntity(MovementData data) {
        // The null id makes every movement run a new record.
        return new MovementRecord(null, data.getDate(), data.getMovementsCount(), data.getMonitoringTime());
    }
}
