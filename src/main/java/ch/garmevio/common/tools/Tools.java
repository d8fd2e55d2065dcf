/*
 * Unit conversion, device and screen facts, app version, user messages, an HTTP download, raw
 * resources and small file reads and writes, all as static methods with no state of their own.
 * Most of them get the application Context from GarmevioApp.getAppContext() at call time, and only
 * dpToPx(float) copes when it is null. Reading goes through readAll, which drains and closes the
 * stream. Writing goes through writeBytes, and text is UTF-8 both ways, so a saved string reads
 * back unchanged. The readers report failure as null, while saveStringToLocalFile and
 * writeBase64ToFile throw.
 */
package ch.garmevio.common.tools;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;

/**
 * Static helpers shared by the library and the apps: units, device facts, messages, files.
 */
public class Tools {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static double clamp(double value, double min, double max) {
		// NaN would pass through Math.min and Math.max unchanged, so it is mapped to min instead.
		if (Double.isNaN(value)) {
			return min;
		}
		// If min is greater than max the result is min: clamp(5, 10, 0) gives Math.max(10, 0) =
		// 10.
		return Math.max(min, Math.min(max, value));
	}

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/** Works without a Context (static initialisers call it): the app's metrics, else the system's. */
	public static float dpToPx(float dp) {
		Context ctx = GarmevioApp.getAppContext();
		// Falls back to the system resources when there is no app context yet, so callers in
		// static initialisers still get a value; 16 dp at density 2.625 gives 42 px.
		DisplayMetrics dm = ctx != null ? ctx.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
		return dp * dm.density;
	}

	public static float dpToPx(Context ctx, float dp) {
		return dp * ctx.getResources().getDisplayMetrics().density;
	}

	public static boolean isTablet() {
		// The smallest width does not change with rotation, so a device counts as a tablet from
		// 600 dp on in both orientations.
		return GarmevioApp.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isOrientationPortrait() {
		return GarmevioApp.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isInstalledOnExternalStorage() {
		return (GarmevioApp.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	public static boolean isAndroidTV() {
		Context ctx = GarmevioApp.getAppContext();
		UiModeManager uiModeManager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
		// True if the current UI mode is television or the device declares the leanback feature;
		// the null check covers a missing UiModeManager.
		return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
				|| ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
	}

	private static PackageInfo getPackageInfo() {
		Context ctx = GarmevioApp.getAppContext();
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing entry for the app's own package becomes an unchecked
			// IllegalStateException, so callers need no catch.
			throw new IllegalStateException(e);
		}
	}

	public static String getAppVersion() {
		return getPackageInfo().versionName;
	}

	public static int getAppVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static Map<String, String> getScreenInfo() {
		Resources res = GarmevioApp.getAppContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Map<String, String> map = new HashMap<String, String>();
		// Only the size bits of screenLayout are kept, and any other value maps to "undefined".
		switch (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL: map.put("sizeQualifier", "small"); break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL: map.put("sizeQualifier", "normal"); break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE: map.put("sizeQualifier", "large"); break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: map.put("sizeQualifier", "xlarge"); break;
			default: map.put("sizeQualifier", "undefined");
		}
		String density;
		// Each bucket takes densities up to and including its constant: 420 dpi is above XHIGH
		// (320) and at most XXHIGH (480), so it gives "xxhdpi".
		if (dm.densityDpi <= DisplayMetrics.DENSITY_LOW) density = "ldpi";
		else if (dm.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) density = "mdpi";
		else if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) density = "hdpi";
		else if (dm.densityDpi <= DisplayMetrics.DENSITY_XHIGH) density = "xhdpi";
		else if (dm.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) density = "xxhdpi";
		else density = "xxxhdpi";
		map.put("densityQualifier", density);
		double inchesX = dm.widthPixels / (double) dm.xdpi;
		double inchesY = dm.heightPixels / (double) dm.ydpi;
		// Inches on each axis are pixels over dots per inch, printed with one decimal in a US
		// locale: 1080x1920 at 420 dpi gives 2.57 and 4.57 inches and a diagonal of "5.2".
		map.put("diagonal", String.format(Locale.US, "%.1f", Math.sqrt(inchesX * inchesX + inchesY * inchesY)));
		map.put("pixelSize", dm.widthPixels + "x" + dm.heightPixels);
		map.put("xdpi", String.valueOf(dm.xdpi));
		map.put("ydpi", String.valueOf(dm.ydpi));
		return map;
	}

	public static String formatDateYYYY_MM_DD(Calendar cal, String separator) {
		// Calendar months count from 0, hence the +1, so January prints as 01; year, month and day
		// are zero-padded to 4, 2 and 2 digits.
		return String.format(Locale.US, "%04d%s%02d%s%02d", cal.get(Calendar.YEAR), separator,
				cal.get(Calendar.MONTH) + 1, separator, cal.get(Calendar.DAY_OF_MONTH));
	}

	public static void messageToastLong(String text) {
		Toast.makeText(GarmevioApp.getAppContext(), text, Toast.LENGTH_LONG).show();
	}

	public static void messageToastLong(int textRes) {
		messageToastLong(GarmevioApp.getAppContext().getString(textRes));
	}

	public static void messageBox(Context context, String message) {
		new GarmevioAlertDialog.Builder(context).setMessage(message).addButton(R.string.ok, null).create().show();
	}

	/** Fills the placeholders #1, #2, ... of the string resource with the arguments. */
	public static String formatMessage(int textRes, Object... args) {
		String text = GarmevioApp.getAppContext().getString(textRes);
		// The highest placeholder is replaced first so that "#1" never eats the start of "#10":
		// with ten arguments, "#10" is filled before "#1". A null argument becomes the text
		// "null".
		for (int i = args.length; i >= 1; i--) {
			text = text.replace("#" + i, String.valueOf(args[i - 1]));
		}
		return text;
	}

	public static String addEllipsisOnlyToLeftToRightLanguage(String text) {
		// In a right-to-left default locale the text comes back unchanged; otherwise one ellipsis
		// character is appended.
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			return text;
		}
		return text + "\u2026";
	}

	/** The body of an HTTP GET, or null on any failure. */
	public static String downloadFile(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any final status other than 200 counts as failure, as do timeouts and other
			// exceptions caught below.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return convertStreamToString(connection.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads in 8 KB chunks until end of stream and closes the stream in every case, so callers
	 * hand over ownership of it.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String convertStreamToString(InputStream in) throws IOException {
		return new String(readAll(in), UTF8);
	}

	/** The raw resource of that name, or null when there is none. */
	public static InputStream getFileFromResource(String name, String defType) {
		Context ctx = GarmevioApp.getAppContext();
		// getIdentifier returns 0 when the app's package has no resource of that name and type;
		// the caller must close the returned stream.
		int id = ctx.getResources().getIdentifier(name, defType, ctx.getPackageName());
		return id == 0 ? null : ctx.getResources().openRawResource(id);
	}

	/** The file's bytes in Base64, or null when it can't be read. */
	public static String fileToBase64(File file) {
		try {
			// A missing file raises FileNotFoundException, which is an IOException, so it also
			// yields null; NO_WRAP gives one line with no line breaks.
			return Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP);
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeBase64ToFile(String base64, File file) throws IOException {
		writeBytes(file, Base64.decode(base64, Base64.DEFAULT));
	}

	/** The file's text, or null when it is missing or can't be read. */
	public static String readStringFromLocalFile(File file) {
		try {
			return convertStreamToString(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveStringToLocalFile(File file, String text) {
		try {
			// An IOException becomes an unchecked RuntimeException, unlike the readers, which
			// return null.
			writeBytes(file, text.getBytes(UTF8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void writeBytes(File file, byte[] bytes) throws IOException {
		// FileOutputStream opens without append, so the file is created or truncated before the
		// bytes are written.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
