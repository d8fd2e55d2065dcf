/*
 * Holds one snapshot of battery state, built from the extras of a battery-changed broadcast
 * intent. The constructor normalizes the readings: charge becomes a fraction from level/scale
 * (with an old-Android Motorola sysfs override), temperature becomes Celsius and voltage becomes
 * volts. The no-argument constructor plus setLimitedInformation fills only charge, plug and
 * status, leaving the rest at 0, null or false. The static *Differs methods compare two readings
 * against fixed tolerances, so callers can ignore tiny changes.
 */
package ch.garmevio.common.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import java.io.File;
import java.io.RandomAccessFile;

// -----------------------------------------------------------------------------
public class BatteryInformation {

	// -------------------------------------------------------------------------
	private int mHealth;
	/**
	 * Single plug type from convertRawToPlugged; mRawPlugged keeps the intent's bitmask unchanged.
	 */
	private int mPlugged;
	private int mRawPlugged;
	private int mStatus;
	/**
	 * Normally a fraction from 0 to 1, not a percentage.
	 */
	private float mChargeLevel;
	private float mTemperature;
	private float mVoltage;
	private String mTechnology;
	private boolean mHasBattery;

	// -------------------------------------------------------------------------
	public BatteryInformation() {
	}

	// -------------------------------------------------------------------------
	public BatteryInformation(Intent intent) {
		// The temperature and voltage readers call intent.getExtras() directly, so the intent must
		// carry extras or they throw NullPointerException.
		mChargeLevel = getChargeLevel_Internal(intent);
		mPlugged = convertRawToPlugged(intent.getIntExtra("plugged", 0));
		mRawPlugged = intent.getIntExtra("plugged", 0);
		mStatus = intent.getIntExtra("status", 0);
		mTemperature = getTemperature_Internal(intent);
		mVoltage = getVoltage_Internal(intent);
		mHealth = intent.getIntExtra("health", 0);
		mTechnology = intent.getStringExtra("technology");
		// A missing "present" extra counts as no battery.
		mHasBattery = intent.getBooleanExtra("present", false);
	}

	// -------------------------------------------------------------------------
	public void setLimitedInformation(float chargeLevel, int plugged, int status) {
		this.mChargeLevel = chargeLevel;
		this.mPlugged = plugged;
		this.mStatus = status;
	}

	// -------------------------------------------------------------------------
	public float getChargeLevel() {
		return mChargeLevel;
	}
	public int getBatteryValueAsPercents() {
		// Scales the fraction to a whole percentage, e.g. 0.456 becomes 45.6 and rounds to 46.
		return Math.round(getChargeLevel() * 100);
	}

	// -------------------------------------------------------------------------
	public boolean hasBattery() {
		return mHasBattery;
	}

	// -------------------------------------------------------------------------
	public int getHealth() {
		return mHealth;
	}

	// -------------------------------------------------------------------------
	public int getPlugged() {
		return mPlugged;
	}

	// -------------------------------------------------------------------------
	public int getRawPlugged() {
		return mRawPlugged;
	}

	// -------------------------------------------------------------------------
	public int getStatus() {
		return mStatus;
	}

	// -------------------------------------------------------------------------
	public String getTechnology() {
		return mTechnology;
	}

	// -------------------------------------------------------------------------
	// in Celsius
	public float getTemperature() {
		return mTemperature;
	}
	
	private float getTemperature_Internal(Intent intent) {
        // Senders may store the extra as a Float, Double or int, so the stored type is checked
        // before choosing the getter. A missing extra is null, falls to the int branch and yields
        // 0.
        Object temp = intent.getExtras().get(BatteryManager.EXTRA_TEMPERATURE);
        if (temp instanceof Float) {
            return intent.getFloatExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        } else if (temp instanceof Double) {
            return (float) intent.getDoubleExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        } else {
            // integer value is in tenths of a degree
            return (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
	}
	
	// -------------------------------------------------------------------------
	// in Volts
	public float getVoltage() {
		return mVoltage;
	}
	
	private float getVoltage_Internal(Intent intent) {
        // Dividing by 1000 treats values over 1000 as millivolts, so 3880 becomes 3.88, while 3.88
        // passes through unchanged; exactly 1000 is returned as 1000.
        float readVoltage = readVoltageFromIntent(intent);
        // some devices return '3880' instead of '3.88'
        float voltageDiv = 1000;
        if (readVoltage > 1000){
                return (readVoltage / voltageDiv);
        } else {
                return readVoltage;
        }
	}

	private float readVoltageFromIntent(Intent intent) {
		Object rawVoltage = intent.getExtras().get(BatteryManager.EXTRA_VOLTAGE);
		if (rawVoltage instanceof Float) {
			return intent.getFloatExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		} else if (rawVoltage instanceof Double) {
			return (float) intent.getDoubleExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		} else {
			// An int extra is returned unscaled; any millivolt conversion happens in
			// getVoltage_Internal.
			return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		}
	}

	// -------------------------------------------------------------------------
	private static final float EPSILON_CHARGE_LEVEL = (float) 0.001;
	private static final float EPSILON_VOLTAGE = (float) 0.0000001;
	private static final float EPSILON_TEMPERATURE = (float) 0.0001;

	// -------------------------------------------------------------------------
	public static boolean chargeLevelDiffers(float a, float b) {
		// The comparison is strict, so a difference exactly equal to the tolerance counts as
		// unchanged.
		return Math.abs(a - b) > EPSILON_CHARGE_LEVEL;
	}

	// -------------------------------------------------------------------------
	public static boolean voltageDiffers(float a, float b) {
		return Math.abs(a - b) > EPSILON_VOLTAGE;
	}

	// -------------------------------------------------------------------------
	public static boolean temperatureDiffers(float a, float b) {
		return Math.abs(a - b) > EPSILON_TEMPERATURE;
	}

	// -------------------------------------------------------------------------
	@SuppressLint("InlinedApi")
	private float getChargeLevel_Internal(Intent intent) {
		// On API 18 and later, level/scale is returned directly. On earlier versions, a Motorola
		// charge_counter reading from 1 to 100 wins (for example, 57 becomes 0.57). A reading of 0
		// falls back to level/scale only if that exceeds 0.005, otherwise 0. A null reading means
		// level/scale is used.
		float chargeLevel = getChargeLevel_NonMotorola(intent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return chargeLevel;

		// Only Android versions before 4.3 need this code
		Integer chargeLevel_motorola = getChargeLevel_Motorola();
		// Old Android motorola code
		if (chargeLevel_motorola != null) {
			// charge_counter may give 0, use fallback
			if (chargeLevel_motorola != 0)
				return chargeLevel_motorola / (float) 100;
			// The threshold is 1/200, which is 0.005: level/scale of 0.004 reports 0, and 0.01 is
			// kept.
			if (chargeLevel > (float) 1 / (float) 200)
				return chargeLevel;
			return 0;
		}

		return chargeLevel;
	}

	// -------------------------------------------------------------------------
	private Integer getChargeLevel_Motorola() {
		// only available on Motorola devices
		try {
			// Returns a percentage from 0 to 100, or null for a non-Motorola manufacturer, a
			// missing file, or an out-of-range value. Any exception also yields null, including a
			// parse failure or a null line passed to parseInt.
			if (!android.os.Build.MANUFACTURER.toLowerCase().equals("motorola"))
				return null;

			File file = new File("/sys/class/power_supply/battery/charge_counter");
			if (!file.exists())
				return null;

			RandomAccessFile r = new RandomAccessFile("/sys/class/power_supply/battery/charge_counter", "r");
			int readCharge = Integer.parseInt(r.readLine());
			r.close();

			// Out-of-range value, ignore it
			if (readCharge < 0 || readCharge > 100)
				return null;

			return readCharge;
		} catch (Exception e) {
			return null;
		}
	}

	// -------------------------------------------------------------------------
	private float getChargeLevel_NonMotorola(Intent intent) {
		int level = intent.getIntExtra("level", 0);
		int scale = intent.getIntExtra("scale", 0);
		// Float division, so a missing scale (0) gives NaN or Infinity instead of throwing.
		return (float) level / scale;
	}

	// -------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	public static int convertRawToPlugged(int raw_plugged) {
		// Collapses the bitmask to one type with priority AC, then USB, then wireless, so AC|USB
		// gives AC. Zero means unplugged and returns 0; set bits matching none of the three return
		// -1.
		if (raw_plugged == 0)
			return 0;
		else if ((raw_plugged & BatteryManager.BATTERY_PLUGGED_AC) != 0)
			return BatteryManager.BATTERY_PLUGGED_AC;
		else if ((raw_plugged & BatteryManager.BATTERY_PLUGGED_USB) != 0)
			return BatteryManager.BATTERY_PLUGGED_USB;
		else if ((raw_plugged & BatteryManager.BATTERY_PLUGGED_WIRELESS) != 0)
			return BatteryManager.BATTERY_PLUGGED_WIRELESS;
		else
			return -1;
	}

}
