package ch.garmevio.smartlist.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Calendar days relative to the local today. Each call returns a new calendar of that local day,
 * at a time whose UTC day is that same day, because SmartDate counts days in UTC.
 */
public class DateTools {

    private static final long DAY_MILLIS = 24L * 3600L * 1000L;

    public static GregorianCalendar getToday() {
        return getDayFromToday(0);
    }

    public static GregorianCalendar getTomorrow() {
        return getDayFromToday(1);
    }

    public static GregorianCalendar getDayAfterTomorrow() {
        return getDayFromToday(2);
    }

    public static GregorianCalendar getYesterday() {
        return getDayFromToday(-1);
    }

    /**
     * The local day D lasts from D 00:00 minus the zone offset to D 24:00 minus it, in UTC; the
     * middle of its overlap with the UTC day D is (24 h - offset) / 2 after UTC midnight of D.
     */
    private static GregorianCalendar getDayFromToday(int days) {
        GregorianCalendar local = new GregorianCalendar();
        // Adding on the local calendar lets it handle month and year rollovers.
        local.add(Calendar.DAY_OF_MONTH, days);
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        long utcMidnight = utc.getTimeInMillis();
        // The offset is read at UTC midnight of the day, so a daylight-saving change later that
        // day is not taken into account.
        int offset = local.getTimeZone().getOffset(utcMidnight);
        // Example: at UTC+2, local day D spans 22:00 UTC of the day before to 22:00 UTC of D. The
        // midpoint is (24 h - 2 h) / 2 = 11:00 UTC, which is 13:00 local. At UTC-5 the midpoint is
        // 14:30 UTC, which is 09:30 local.
        local.setTimeInMillis(utcMidnight + (DAY_MILLIS - offset) / 2);
        return local;
    }
}
