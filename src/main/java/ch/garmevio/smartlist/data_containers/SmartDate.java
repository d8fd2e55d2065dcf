/*
 * Represents a due day as a container, stored both as a count of whole UTC days since the Unix
 * epoch and as a GregorianCalendar. The day count serves as the container id and ordering key,
 * while the calendar is used for formatting. The two constructors keep those fields in step
 * through encodeDate and decodeDate, with 0 standing for no date and a null calendar. Formatting
 * methods turn the calendar into short labels and relative words such as tomorrow. The comparison
 * and day checks work on day numbers, matched against calendars from DateTools.
 */
package ch.garmevio.smartlist.data_containers;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.tools.DateTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SmartDate implements SmartContainer {

    // ---------------------------------------------------------------------------------------------
    // DATA
    // ---------------------------------------------------------------------------------------------

    private int dateInt;
    /**
     * Null whenever dateInt is 0 or negative, since decodeDate returns null for those.
     */
    private GregorianCalendar dateCalendar;

    // ---------------------------------------------------------------------------------------------
    // INIT
    // ---------------------------------------------------------------------------------------------

    public SmartDate(int dateInt)
    {
        this.dateInt = dateInt;
        this.dateCalendar = SmartDate.decodeDate(dateInt);
    }

    /**
     * A null calendar gives dateInt NO_DATE; a given calendar is stored by reference, so
     * getAsCalendar returns that same object.
     */
    public SmartDate(GregorianCalendar dateCalendar)
    {
        this.dateCalendar = dateCalendar;
        this.dateInt = encodeDate(dateCalendar);
    }

    public static SmartDate createInstance_NoDate()
    {
        return new SmartDate(NO_DATE);
    }

    // ---------------------------------------------------------------------------------------------
    // ACCESSORS
    // ---------------------------------------------------------------------------------------------

    @Override
    public int getThisAsContainerId()
    {
        return dateInt;
    }

    public GregorianCalendar getAsCalendar()
    {
        return dateCalendar;
    }

    // ---------------------------------------------------------------------------------------------
    // ENCODE / DECODE
    // ---------------------------------------------------------------------------------------------

    private static int encodeDate(GregorianCalendar date)
    {
        if(date != null) {
            // Integer division floors non-negative times to whole UTC days since the epoch; e.g.
            // 36 hours after the epoch is 129600 s, and dividing by 86400 gives 1.
            long timeInSec = date.getTimeInMillis() / 1000;
            long dayInSec = 3600 * 24;
            return (int)(timeInSec / dayInSec);
        } else {
            return NO_DATE;
        }
    }

    private static GregorianCalendar decodeDate(int date)
    {
        if(date > 0) {
            // Zero and negative numbers decode to a null calendar, the same as NO_DATE.
            GregorianCalendar cal = new GregorianCalendar();
            // Widened to long before multiplying, since date * 86400 in int overflows from day
            // 24856 on. E.g. day 1 in a zone at UTC+2: 86400 s, then (86400000 - 7200000) / 2 adds
            // 39600000 ms, giving 11:00 UTC and 13:00 local, both on day 1.
            long dateInSec = (long)date * 24L * 3600L;
            // Midway through the overlap of that UTC day and that local day, so the calendar
            // shows the same date in any time zone (as the DateTools calendars do).
            cal.setTimeInMillis(dateInSec * 1000 + (24L * 3600L * 1000L - cal.getTimeZone().getOffset(dateInSec * 1000)) / 2);
            return cal;
        } else {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // FORMAT
    // ---------------------------------------------------------------------------------------------

    private SimpleDateFormat getFormatDayOfMonth()
    {
        // Each getter builds a new SimpleDateFormat in the default locale, so no formatter is kept
        // between calls.
        return new SimpleDateFormat("d", Locale.getDefault());
    }

    private SimpleDateFormat getFormatForScheduledMovedToToday()
    {
        return new SimpleDateFormat("EEEE (MMM d)", Locale.getDefault());
    }

    private SimpleDateFormat getFormatDayOfWeekShort()
    {
        return new SimpleDateFormat("EEE", Locale.getDefault());
    }

    /**
     * Day of month, then the upper-cased short weekday, e.g. "5 MON" in an English locale; getName
     * and getShortName both return this.
     */
    public String formatShort()
    {
        if(dateCalendar != null) {
            String dayOfMonth = getFormatDayOfMonth().format(dateCalendar.getTime());
            String dayOfWeek = getFormatDayOfWeekShort().format(dateCalendar.getTime()).toUpperCase();
            return dayOfMonth + " " + dayOfWeek;
        } else {
            return NO_DATE_STR_2;
        }
    }

    public String formatForScheduledMovedInToday()
    {
        if(dateCalendar != null) {
            return getFormatForScheduledMovedToToday().format(dateCalendar.getTime());
        } else {
            return NO_DATE_STR_2;
        }
    }

    /**
     * First line of a two-line date: the day, the long month name and, for tomorrow or the day
     * after, " |  " plus the bracketed word; without a relative word the format still leaves a
     * trailing space, and a missing date gives NO_DATE_STR_1.
     */
    public String formatDateInTwoLines_1(Context context)
    {
        if(dateCalendar != null) {
            String dayOfMonth = getFormatDayOfMonth().format(dateCalendar.getTime());
            String month = dateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            String relativeDescription = getRelativeDescription(context);
            String relativeDescriptionFormatted = (relativeDescription != null) ? " |  " + relativeDescription : "";
            return String.format("%s %s %s", dayOfMonth, month, relativeDescriptionFormatted);
        } else {
            return NO_DATE_STR_1;
        }
    }

    /**
     * Second line of the two-line date: the upper-cased short weekday alone.
     */
    public String formatDateInTwoLines_2()
    {
        if(dateCalendar != null) {
            return getFormatDayOfWeekShort().format(dateCalendar.getTime()).toUpperCase();
        } else {
            return NO_DATE_STR_2;
        }
    }

    /**
     * A bracketed localised word only for tomorrow or the day after, otherwise null, which
     * formatDateInTwoLines_1 checks for.
     */
    public String getRelativeDescription(Context context)
    {
        if(isTomorrow()) {
            return String.format("(%s)", context.getString(R.string.tomorrow));
        } else if(isDayAfterTomorrow()) {
            return String.format("(%s)", context.getString(R.string.day_after_tomorrow));
        } else {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // MISC
    // ---------------------------------------------------------------------------------------------

    public static List<SmartDate> get_NextSixDays_TimeLine()
    {
        List<SmartDate> listRes = new ArrayList<SmartDate>();
        // Days 1 to 6 ahead, excluding today, each built from its own call to DateTools.getToday.
        for(int nbrDaysAhead = 1; nbrDaysAhead < 7; nbrDaysAhead++) {
            GregorianCalendar date = DateTools.getToday();
            date.add(Calendar.DAY_OF_MONTH, nbrDaysAhead);
            listRes.add(new SmartDate(date));
        }
        return listRes;
    }

    /**
     * Orders missing dates (null or NO_DATE) after real ones, and real ones by day number; e.g.
     * day 10 against no date gives -1, and two missing dates give 0.
     */
    public static int compare(SmartDate d1, SmartDate d2)
    {
        boolean nodate1 = (d1 == null || d1.dateInt == NO_DATE);
        boolean nodate2 = (d2 == null || d2.dateInt == NO_DATE);

        if(nodate1 && nodate2) {
            return 0;
        } else if(nodate1) {
            return 1;
        } else if(nodate2) {
            return -1;
        } else {
            return Integer.valueOf(d1.dateInt).compareTo(d2.dateInt);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // INTERFACE IMPLEMENTATION - SmartContainer
    // ---------------------------------------------------------------------------------------------

    @Override
    public int getThisAsContainerType()
    {
        return SmartContainer.CONTAINER_TYPE_DATE;
    }

    @Override
    public String getName()
    {
        return formatShort();
    }

    @Override
    public String getShortName()
    {
        return getName();
    }

    /**
     * True when the calendar's instant lies more than 14 days after now, in milliseconds; it reads
     * dateCalendar directly, so it needs a date (hasDate true).
     */
    public boolean isInFarFuture()
    {
        final long MAX_DELTA_TIMELINE = TimeUnit.DAYS.toMillis(14);
        long nowMillis = System.currentTimeMillis();
        long dateMillis = dateCalendar.getTimeInMillis();
        long deltaMillis = dateMillis - nowMillis;
        return (deltaMillis > MAX_DELTA_TIMELINE);
    }

    public boolean isNoDate()
    {
        return dateInt == NO_DATE;
    }

    public boolean hasDate()
    {
        return !isNoDate();
    }

    /**
     * Compares day numbers, so any earlier real day counts as overdue; NO_DATE is excluded first
     * because 0 would otherwise always be <= today.
     */
    public boolean isTodayOrOverdue()
    {
        return dateInt != NO_DATE && dateInt <= encodeDate(DateTools.getToday());
    }

    /**
     * Matches when this day number equals DateTools.getTomorrow encoded the same way.
     */
    public boolean isTomorrow()
    {
        return dateInt == encodeDate(DateTools.getTomorrow());
    }

    public boolean isDayAfterTomorrow()
    {
        return dateInt == encodeDate(DateTools.getDayAfterTomorrow());
    }

    @Override
    public int getIcon()
    {
        return R.drawable.container_date;
    }

    @Override
    public int getIconForMenu()
    {
        return R.drawable.container_white_date;
    }

    // ---------------------------------------------------------------------------------------------
    // CONSTANTS
    // ---------------------------------------------------------------------------------------------

    private static final int NO_DATE = 0;
    private static final String NO_DATE_STR_1 = "0";
    private static final String NO_DATE_STR_2 = "No date";

}
