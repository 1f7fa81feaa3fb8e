package pl.zenteno.android.mojaciaza;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The app's date formats, one per meaning.
 */
public final class DateFormats {

    /** A reminder's time, as stored on Reminder and CalendarEvent. */
    public static final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
    /** A time shown to the user. */
    public static final DateTimeFormatter displayFormatter = DateTimeFormat.forPattern("HH:mm");
    /** A date (events, symptoms, movements, birth and conceiving dates). */
    public static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd-MM-yyyy");
    /** The start of a movement monitoring run. */
    public static final DateTimeFormatter storageFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
    /** A duration. */
    public static final DateTimeFormatter durationFormatter = DateTimeFormat.forPattern("HH:mm:ss");

    /** The app's debug mode, set by DebugConfig. */
    public static boolean debug = false;

    /**
     * Only static members. Joda formatters are immutable, so these shared ones can be used from
     * any thread; parsing uses the default time zone.
     */
    private DateFormats() {
    }
}
