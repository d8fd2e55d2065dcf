/*
 * Unit tests for the step and range rules of the count and decimal quantity editors, and for how
 * quantity units are encoded, listed and chosen by measurement system. Each editor is built
 * directly on the application context, driven by clicks on its plus and minus buttons, and read
 * back from its value text and getValue.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity.MeasurementSystem;

import static ch.garmevio.smartlist.edit_item_properties.editors.UnitOfDoubleQuantity.*;
import static ch.garmevio.smartlist.settings.SmartListSettingsActivity.setMeasurementSystem;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QuantityRulesTest {

    /**
     * Clicks the button `clicks` times, then returns the shown value text. With zero clicks the
     * button id is never looked up, so callers pass 0 for it.
     */
    private static String shown(AbstractQuantityEditor editor, int clicks, int button) {
        for (int i = 0; i < clicks; i++)
            editor.findViewById(button).performClick();
        return ((TextView) editor.findViewById(R.id.mValueTextView)).getText().toString();
    }

    @Test
    public void countStepsByOneFromTwoWithinZeroToHundred() {
        CountEditor count = new CountEditor(RuntimeEnvironment.getApplication());
        // A value of 0 shows as "-", and minus is disabled at 0.
        assertEquals("-", shown(count, 0, 0));
        assertFalse(count.findViewById(R.id.mButtonMinus).isEnabled());
        // The first plus jumps from 0 straight to 2, and later taps step by one: 2 then 3. Three
        // minus taps go 3, 2, 1, 0 and show "-" again.
        assertEquals("2", shown(count, 1, R.id.mButtonPlus));
        assertEquals("3", shown(count, 1, R.id.mButtonPlus));
        assertEquals("-", shown(count, 3, R.id.mButtonMinus));
        assertEquals(0, count.getValue());
        count.setValue(99);
        // From 99, the first plus gives 100 and the second stays at 100, the top of the range.
        assertEquals("100", shown(count, 2, R.id.mButtonPlus));
    }

    @Test
    public void aBackspaceBeforeTheValueWasTappedResetsIt() {
        CountEditor count = new CountEditor(RuntimeEnvironment.getApplication());
        count.setValue(3);
        // The editor gets a size before focus is requested. A backspace key-up sent before any tap
        // then resets 3 to 0.
        count.layout(0, 0, 300, 60);
        count.requestFocus();
        count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(0, count.getValue());
    }

    @Test
    public void decimalQuantityStepsByATenthWithinZeroToHundred() {
        DoubleQuantityEditor quantity = new DoubleQuantityEditor(RuntimeEnvironment.getApplication());
        // Three plus taps give 0.3. Four minus taps give 0.2, 0.1 and 0, and the last one stays at
        // 0, shown as "-".
        assertEquals("0.3", shown(quantity, 3, R.id.mButtonPlus));
        assertEquals(0.3, (double) quantity.getValue(), 1e-9);
        assertEquals("-", shown(quantity, 4, R.id.mButtonMinus));
        assertEquals(0.0, (double) quantity.getValue(), 1e-9);
        quantity.setValue(99.95);
        // 99.95 plus a tenth would be 100.05, but the value stops at exactly 100.0, which the zero
        // tolerance checks.
        assertEquals("100", shown(quantity, 1, R.id.mButtonPlus));
        assertEquals(100.0, (double) quantity.getValue(), 0);
    }

    @Test
    public void unitsAreStoredByNameAndOfferedByMeasurementSystem() {
        for (UnitOfDoubleQuantity unit : values())
            assertEquals(unit, decode(encodeStatic(unit)));
        assertNull(encodeStatic(null));
        assertNull(decode(null));
        assertNull(decode("grams"));

        assertEquals(asList(WEIGHT_KILOGRAM, VOLUME_LITER), listUnits(MeasurementSystem.INTERNATIONAL));
        assertEquals(asList(WEIGHT_POUND, VOLUME_GALLON), listUnits(MeasurementSystem.IMPERIAL));
        // A null system lists all four units, the international ones first.
        assertEquals(asList(WEIGHT_KILOGRAM, VOLUME_LITER, WEIGHT_POUND, VOLUME_GALLON), listUnits(null));

        Context context = RuntimeEnvironment.getApplication();
        setMeasurementSystem(context, MeasurementSystem.IMPERIAL);
        // The default weight unit follows the stored measurement setting.
        assertEquals(WEIGHT_POUND, getCorrectDefaultWeightUnit(context));
        setMeasurementSystem(context, MeasurementSystem.INTERNATIONAL);
        assertEquals(WEIGHT_KILOGRAM, getCorrectDefaultWeightUnit(context));
        assertEquals("gal", VOLUME_GALLON.getShortName());
        assertEquals("pounds", WEIGHT_POUND.getFullName());
    }
}
