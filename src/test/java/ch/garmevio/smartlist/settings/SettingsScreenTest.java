/*
 * Checks the settings screen against stored preferences. Once the startup detector has written a
 * measurement system, the test overrides it with the international one, opens the settings
 * activity and expects that choice in the summary. It then taps the vegan-only row and expects
 * both the checkbox and the stored setting to turn true.
 */
package ch.garmevio.smartlist.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.garmevio.smartlist.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void summaryShowsTheStoredSystemAndADietSwitchIsStored() throws Exception {
        // the start's detector stores the locale's system (en-US: imperial) first
        TestWait.until(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains("key_measurement_system"));
        SmartListSettingsActivity.setMeasurementSystem(RuntimeEnvironment.getApplication(),
                SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL);
        SmartListSettingsActivity activity = Robolectric.buildActivity(SmartListSettingsActivity.class).setup().get();

        assertEquals("International (kg, L)", activity.findPreference("key_measurement_system").getSummary().toString());

        assertFalse(SmartListSettingsActivity.getVeganFoodOnly(activity));
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // The row is found by its key in the adapter and then clicked through the list, as a tap
        // would be, so the preference's own click handling flips the checkbox and saves it.
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference pref = (Preference) adapter.getItem(i);
            if ("key_vegan_food_only".equals(pref.getKey())) {
                list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
                assertTrue(((CheckBoxPreference) pref).isChecked());
            }
        }
        assertTrue(SmartListSettingsActivity.getVeganFoodOnly(activity));
    }
}
