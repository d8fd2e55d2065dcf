/*
 * Checks what the application does on start under Robolectric, which builds the app's own
 * application class. It covers the shared static context, the first-run time in the default
 * preferences, and locale-based defaults such as the measurement system.
 */
package ch.garmevio.smartlist;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.app.SmartListApp;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndSetsDefaultsFromTheLocale() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartListApp);
        // The static context is the very application instance Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), GarmevioApp.getAppContext());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(sp.getLong("KEY_FIRST_RUN_TIME", 0) > 0);

        // the lookup host is unreachable: the detector falls back to the locale (en-US: imperial)
        TestWait.until(() -> sp.getString("key_measurement_system", null) != null);
        // The measurement key is only written some time after start, once the lookup has failed,
        // so it is read only after the wait above sees it set.
        assertEquals(SmartListSettingsActivity.MeasurementSystem.IMPERIAL,
                SmartListSettingsActivity.getMeasurementSystem(RuntimeEnvironment.getApplication()));
        // Only the presence of the diet default is checked, not its value.
        assertNotNull(sp.getAll().get("hidden_key_no_pork"));
    }
}
