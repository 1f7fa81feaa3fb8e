package pl.zenteno.android.mojaciaza;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Names of the app's photo files (without ".jpg").
 */
public final class DateUtils {

    /**
     * Fields run from year to second, so the names sort in time order as text.
     */
    public static final DateTimeFormatter FILE_NAME_FORMATTER = DateTimeFormat.forPattern("yyyyMMdd_HHmmss");

    private DateUtils() {
    }
}
