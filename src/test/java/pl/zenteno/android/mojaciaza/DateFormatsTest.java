package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.junit.Test;

public class DateFormatsTest {

    @Test
    public void eachFormatParsesWhatItFormats() {
        DateTime time = new DateTime(2026, 3, 21, 18, 45, 30);
        DateTimeFormatter[] formats = {DateFormats.timeFormatter, DateFormats.displayFormatter,
                DateFormats.dateFormatter, DateFormats.storageFormatter, DateFormats.durationFormatter,
                DateUtils.FILE_NAME_FORMATTER};
        for (DateTimeFormatter format : formats) {
            String text = time.toString(format);
            assertEquals(text, format.parseDateTime(text).toString(format));
        }
        assertEquals("21-03-2026 18:45", time.toString(DateFormats.timeFormatter));
        assertEquals("20260321_184530", time.toString(DateUtils.FILE_NAME_FORMATTER));
    }
}
