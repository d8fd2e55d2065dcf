/*
 * Checks two device helpers under Robolectric. The first is the warning dialog shown when the app
 * is installed on external storage, which keeps coming back until its button is pressed. The
 * second is the battery receiver, which turns each ACTION_BATTERY_CHANGED broadcast received while
 * registered into one BatteryInformation report.
 */
package ch.garmevio.common.tools;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ch.garmevio.common.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {

	@Test
	public void externalStorageWarningShowsUntilTheUserPressesItsButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExternalStorageWarning.checkAndWarn(activity);
		assertNull(ShadowDialog.getLatestDialog()); // installed on the phone: no warning

		// Setting FLAG_EXTERNAL_STORAGE on the activity's own ApplicationInfo makes the app look
		// installed on external storage.
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		ExternalStorageWarning.checkAndWarn(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.sdcard_widget_warning_text),
				((TextView) first.findViewById(R.id.mMessage)).getText().toString());
		first.cancel(); // back: warned again next time
		ExternalStorageWarning.checkAndWarn(activity);
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		((ViewGroup) second.findViewById(R.id.mForButtons)).getChildAt(0).performClick();
		// The first child of the button row has just been pressed; after that the check shows
		// nothing new, so the latest dialog is still the second one.
		ExternalStorageWarning.checkAndWarn(activity);
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void batteryReceiverReportsEachBatteryBroadcastWhileRegistered() {
		Application app = RuntimeEnvironment.getApplication();
		// Raw extras in the system's units: level 45 of scale 100 gives 45 %, BATTERY_PLUGGED_USB
		// is 2, the temperature in tenths of a degree Celsius gives 25.3 and the voltage in
		// millivolts gives 3.88.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 253).putExtra(BatteryManager.EXTRA_VOLTAGE, 3880)
				.putExtra(BatteryManager.EXTRA_PRESENT, true);
		List<BatteryInformation> reports = new ArrayList<>();
		BatteryReceiver receiver = new BatteryReceiver();
		receiver.registerReceiver(app, reports::add);
		// The broadcast is delivered on the main looper, so nothing reaches the receiver until the
		// looper is idled.
		app.sendBroadcast(battery);
		shadowOf(getMainLooper()).idle();
		receiver.unregisterReceiver(app);
		// Sent after unregistering, this copy reaches no receiver, which is why exactly one report
		// is expected.
		app.sendBroadcast(battery);
		shadowOf(getMainLooper()).idle();

		assertEquals(1, reports.size());
		BatteryInformation info = reports.get(0);
		assertEquals(45, info.getBatteryValueAsPercents());
		assertEquals(2, info.getPlugged());
		assertEquals(25.3f, info.getTemperature(), 1e-4);
		assertEquals(3.88f, info.getVoltage(), 1e-4);
		assertTrue(info.hasBattery());
	}
}
