/*
 * Registers itself for ACTION_BATTERY_CHANGED and turns each broadcast into a BatteryInformation
 * for one listener. registerReceiver stores the listener, and unregisterReceiver clears it; after
 * that, broadcasts are dropped.
 */
package ch.garmevio.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryReceiver extends BroadcastReceiver {

	public interface OnBatteryChangeListener {
		void onBatteryChanged(BatteryInformation info);
	}

	private OnBatteryChangeListener mListener = null;

	// -------------------------------------------------------------------------
	public void registerReceiver(Context context, OnBatteryChangeListener listener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(this, filter);

		mListener = listener;
	}

	// -------------------------------------------------------------------------
	public void unregisterReceiver(Context context) {
		// Unregistering twice, or without registering, is tolerated: the IllegalArgumentException
		// is swallowed and the listener is still cleared.
		try {
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
		mListener = null;
	}

	// -------------------------------------------------------------------------
	@Override
	public void onReceive(Context context, Intent intent) {
		// Local copy, so the null check and the call see the same listener even if it is cleared
		// in between.
		OnBatteryChangeListener listener = mListener;
		if (listener == null)
			return;
		listener.onBatteryChanged(new BatteryInformation(intent));
	}

}
