package ch.garmevio.common.tools;

import android.os.Build;

import java.io.File;

/**
 * Heuristic root detection: test-keys in the build tags or an su binary in the usual places.
 */
public class RootedDevice {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su" };

	/**
	 * True on the first sign found. False only means neither sign was seen, not that the device is
	 * unrooted.
	 */
	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
