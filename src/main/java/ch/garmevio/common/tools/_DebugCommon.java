/*
 * Holds compile-time debug switches, all off here, plus small debug helpers. hasDebugFlags ORs the
 * behavior switches so callers can tell whether any is on. isDebug defers to DebugHelper, and
 * showDebugAlert shows a long toast marking the build as a test version.
 */
package ch.garmevio.common.tools;

import android.content.Context;

import ch.garmevio.common.DebugHelper;

public class _DebugCommon {

    /**
     * CUSTOM_DEVICE and the four values after it describe a substitute device identity; they are
     * not part of hasDebugFlags.
     */
    public static final boolean CUSTOM_DEVICE = false;
    public static final String CUSTOM_DEVICE_BUILD_BRAND = "Cosmos";
    public static final String CUSTOM_DEVICE_BUILD_MANUFACTURER = "Moldova";
    public static final String CUSTOM_DEVICE_BUILD_MODEL = "Chisinau";
    public static final int CUSTOM_DEVICE_BUILD_VERSION_SDKINT = 15; // Android 4.0.3

    // ==============================================
    // Special app version related features
    // ==============================================
    public static final boolean DISABLE_ADS_AND_IAB = false;

    // ==============================================
    // Fast switches affecting behavior
    // ==============================================
    public static final boolean IGNORE_24HOUR_INTERSTITIAL_INTERVAL = false;
    public static final boolean FORCE_ANALYTICS_REPORTS_IN_DEBUG = false;
    public static final boolean ALWAYS_SHOW_REVIEW_POPUP_BUTTON = false;
    public static final boolean DEBUG_REVIEW_POPUP = false;

    // ==============================================
    // Fast switches affecting Ad behavior
    // ==============================================
    public static final boolean USE_DEBUG_INTERSTITIAL_ID = false;

    // ==============================================
    // Development related debugging
    // ==============================================
    public static void showDebugAlert(Context context) {
        // The context argument is not passed on; the toast goes through Tools.
        toastDebugPackage();
    }

    public static boolean isDebug() {
        return DebugHelper.isDebug();
    }

    public static boolean hasDebugFlags() {
        // The leading false lets every flag line start with ||, so a line can be added or removed
        // without touching its neighbors. Adding a new behavior switch means adding it here too,
        // or it will not be reported.
        return false
            || DISABLE_ADS_AND_IAB

            || IGNORE_24HOUR_INTERSTITIAL_INTERVAL
            || FORCE_ANALYTICS_REPORTS_IN_DEBUG
            || ALWAYS_SHOW_REVIEW_POPUP_BUTTON
            || DEBUG_REVIEW_POPUP

            || USE_DEBUG_INTERSTITIAL_ID;
    }

    private static void toastDebugPackage() {
        Tools.messageToastLong("Debug app version for test purposes only!");
    }
}
