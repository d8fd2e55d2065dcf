/*
 * Robolectric tests for SmartDate and the day helpers of DateTools under several default time
 * zones. One test checks that today, yesterday, tomorrow and the day after are classed correctly
 * and that consecutive days get consecutive container ids. The other checks that a day number
 * decodes to a calendar and encodes back in any zone, and how the no-date value behaves and sorts.
 */
package ch.garmevio.smartlist.data_containers;

import ch.garmevio.smartlist.tools.DateTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartDateTest {

    /**
     * Captured when the test instance is built so restoreZone can undo each test's zone change for
     * later tests in the same JVM.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void todayTomorrowAndTheDayAfterAreRecognisedInEveryZone() {
        // Zones near both ends of the offset range plus ordinary ones, so a day taken in the wrong
        // zone shows up in at least one.
        for (String zone : new String[]{"UTC", "Pacific/Kiritimati", "Pacific/Pago_Pago", "Europe/Zurich", "America/New_York"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            GregorianCalendar now = new GregorianCalendar();
            GregorianCalendar today = DateTools.getToday();
            // The zone name is the assertion message, so a failure names its zone.
            assertEquals(zone, now.get(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
            assertTrue(zone, new SmartDate(today).isTodayOrOverdue());
            assertTrue(zone, new SmartDate(DateTools.getYesterday()).isTodayOrOverdue());
            SmartDate tomorrow = new SmartDate(DateTools.getTomorrow());
            assertTrue(zone, tomorrow.isTomorrow());
            assertFalse(zone, tomorrow.isTodayOrOverdue());
            assertTrue(zone, new SmartDate(DateTools.getDayAfterTomorrow()).isDayAfterTomorrow());
            assertEquals(zone, new SmartDate(today).getThisAsContainerId() + 1, tomorrow.getThisAsContainerId());
            // each call hands out a new calendar
            today.add(Calendar.DAY_OF_MONTH, 5);
            // Shifting the returned calendar five days must not change what the next getToday
            // returns.
            assertTrue(zone, new SmartDate(DateTools.getToday()).isTodayOrOverdue());
        }
    }

    @Test
    public void dayNumbersEncodeAndDecode() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SmartDate date = new SmartDate(new GregorianCalendar(2024, Calendar.MARCH, 1, 15, 30));
        assertEquals(19783, date.getThisAsContainerId());
        SmartDate back = new SmartDate(19783);
        for (String zone : new String[]{"America/New_York", "Pacific/Kiritimati", "UTC"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            // Decoding again after each zone change builds the calendar in that zone; it must
            // still fall on day 1 and encode back to the same number.
            back = new SmartDate(19783);
            assertEquals(zone, 1, back.getAsCalendar().get(Calendar.DAY_OF_MONTH));
            assertEquals(zone, 19783, new SmartDate(back.getAsCalendar()).getThisAsContainerId());
        }
        // A date container encodes the same as one built from container type 2 with the same day
        // number.
        assertEquals(new SmartContainerDescription(date).encodeAsString(), new SmartContainerDescription(2, 19783).encodeAsString());
        // no date: no calendar, sorted after real dates
        assertTrue(SmartDate.createInstance_NoDate().isNoDate());
        assertNull(SmartDate.createInstance_NoDate().getAsCalendar());
        assertFalse(SmartDate.createInstance_NoDate().isTodayOrOverdue());
        assertEquals(1, SmartDate.compare(SmartDate.createInstance_NoDate(), back));
        // A null second argument also sorts after a real date, and an earlier day sorts first.
        assertEquals(-1, SmartDate.compare(back, null));
        assertEquals(-1, SmartDate.compare(back, new SmartDate(19784)));
    }
}
