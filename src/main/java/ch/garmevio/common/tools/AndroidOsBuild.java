/*
 * Gives static access to the running device's manufacturer, model, SDK level and brand from
 * android.os.Build.
 */
package ch.garmevio.common.tools;

import android.os.Build;

public class AndroidOsBuild {

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static int getVersionSdkInt() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getBrand() {
		return Build.BRAND;
	}
}
