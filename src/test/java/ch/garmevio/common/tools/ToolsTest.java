/*
 * Exercises static helpers of the tools class: message and date formatting, clamping, and reading,
 * writing and base64 copying of text files in a temporary folder.
 */
package ch.garmevio.common.tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.GregorianCalendar;

import ch.garmevio.common.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void formatting() {
        assertEquals("Leave a review on Google Play", Tools.formatMessage(R.string.leave_review_market, "Google Play"));
        // GregorianCalendar months count from zero, so 7 is August and formats as 08.
        assertEquals("2019-08-05", Tools.formatDateYYYY_MM_DD(new GregorianCalendar(2019, 7, 5), "-"));
        // The appended character is the single ellipsis U+2026, not three dots.
        assertEquals("Why?\u2026", Tools.addEllipsisOnlyToLeftToRightLanguage("Why?"));
    }

    @Test
    public void clampKeepsValuesInRangeAndNaNAtTheMinimum() {
        assertEquals(10.0, Tools.clamp(12.5, 0.0, 10.0), 0);
        assertEquals(0.0, Tools.clamp(Double.NaN, 0.0, 10.0), 0);
        assertEquals(-3, Tools.clamp(-7, -3, 3));
    }

    @Test
    public void filesAndBase64RoundTrip() throws Exception {
        File text = new File(folder.getRoot(), "users.json");
        // A file that does not exist yet reads as null, not as an empty string.
        assertNull(Tools.readStringFromLocalFile(text));
        Tools.saveStringToLocalFile(text, "[\"Äpfel\"]\nzwei");
        assertEquals("[\"Äpfel\"]\nzwei", Tools.readStringFromLocalFile(text));
        assertEquals("a\nb", Tools.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))));

        File copy = new File(folder.getRoot(), "copy");
        // Encoding the file and decoding it into another gives back the same text, umlaut and
        // newline included.
        Tools.writeBase64ToFile(Tools.fileToBase64(text), copy);
        assertEquals("[\"Äpfel\"]\nzwei", Tools.readStringFromLocalFile(copy));
        assertNull(Tools.fileToBase64(new File(folder.getRoot(), "missing")));
    }
}
