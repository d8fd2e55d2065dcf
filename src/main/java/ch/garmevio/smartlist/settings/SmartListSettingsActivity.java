/*
 * Settings screen built from R.xml.settings, plus static accessors that the other settings classes
 * use to read and write preferences in the default SharedPreferences. Each getter falls back to a
 * fixed default when its key is unset. Each setter uses apply, so later reads see the new value at
 * once while the disk write happens in the background. While the screen is open, the change
 * listener and onResume keep the measurement and color theme summaries current. The color theme
 * and list view mode setters post EventBus events after storing their values.
 */
package ch.garmevio.smartlist.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import ch.garmevio.common.activities.SMTBasePreferenceActivity;
import ch.garmevio.smartlist.R;

import org.greenrobot.eventbus.EventBus;

public class SmartListSettingsActivity extends SMTBasePreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * findPreference looks up the measurement and color theme preferences by these strings, so
     * those two keys must match the keys in the settings XML.
     */
    private static final String KEY_MEASUREMENT_SYSTEM = "key_measurement_system";
    private static final String HIDDEN_KEY_NO_PORK = "hidden_key_no_pork";
    private static final String HIDDEN_KEY_NO_BEEF = "hidden_key_no_beef";
    private static final String KEY_VEGAN_FOOD_ONLY = "key_vegan_food_only";
    private static final String KEY_VEGETARIAN_FOOD_ONLY = "key_vegetarian_food_only";
    private static final String KEY_HIDE_ALCOHOL_AND_TOBACCO = "key_hide_alcohol_and_tobacco";
    private static final String KEY_COLOR_THEME = "key_color_theme";
    private static final String KEY_LIST_VIEW_MODE = "key_list_view_mode";
    public static final ListViewMode DEFAULT_LIST_VIEW_MODE = ListViewMode.LIST;

    // onCreate / onResume
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.registerOnSharedPreferenceChangeListener(this);

        // Returning true marks the click as handled, so the preference's own click action does not
        // run. The event is posted before finish is called.
        Preference dialogPreference = findPreference(KEY_COLOR_THEME);
        dialogPreference.setOnPreferenceClickListener(preference -> {

            EventBus.getDefault().post(new SettingsRequested_ThemeDialogShow_Event());
            finish(); // Fenster schliessen

            return true;
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshed here as well because the theme can change while this screen is not in front,
        // and onSharedPreferenceChanged reacts only to the measurement key.
        showSummary(KEY_MEASUREMENT_SYSTEM);
        showSummary(KEY_COLOR_THEME);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in onCreate, so change callbacks stop once the activity is
        // destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public static void setDefaults(final Context context)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The measurement key marks that defaults were already set, so detection runs only while
        // it is unset. Until the background task finishes, the getters return their fallbacks,
        // such as INTERNATIONAL and false.
        String s = defaultSharedPreferences.getString(KEY_MEASUREMENT_SYSTEM, null);
        if (s == null)
            CulturalDefaultsDetector.detectAndSet(); // returns quick!
    }

    // onSharedPreferenceChanged
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (KEY_MEASUREMENT_SYSTEM.equals(key))
            showSummary(KEY_MEASUREMENT_SYSTEM);
    }

    public enum MeasurementSystem
    {
        INTERNATIONAL,
        IMPERIAL
    }

    public static MeasurementSystem getMeasurementSystem(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String s = sharedPref.getString(KEY_MEASUREMENT_SYSTEM, null);

        // The constant string is on the left, so a null stored value simply compares unequal; any
        // value other than the imperial string, including null, maps to INTERNATIONAL.
        if (context.getString(R.string.internal_value_imperial).equals(s))
            return MeasurementSystem.IMPERIAL;
        else
            return MeasurementSystem.INTERNATIONAL;
    }

    public static void setMeasurementSystem(Context context, MeasurementSystem measurementSystem)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (MeasurementSystem.IMPERIAL == measurementSystem)
            editor.putString(KEY_MEASUREMENT_SYSTEM, context.getString(R.string.internal_value_imperial));
        else
            editor.putString(KEY_MEASUREMENT_SYSTEM, context.getString(R.string.internal_value_international));
        editor.apply();
    }

    public static boolean getNoPork(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Unset boolean keys read as false, so no food filter applies until something stores one.
        return sharedPref.getBoolean(HIDDEN_KEY_NO_PORK, false);
    }

    public static void setNoPork(Context context, boolean noPork)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(HIDDEN_KEY_NO_PORK, noPork);
        editor.apply();
    }

    public static boolean getNoBeef(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getBoolean(HIDDEN_KEY_NO_BEEF, false);
    }

    public static void setNoBeef(Context context, boolean noBeef)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(HIDDEN_KEY_NO_BEEF, noBeef);
        editor.apply();
    }

    public static boolean getVeganFoodOnly(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getBoolean(KEY_VEGAN_FOOD_ONLY, false);
    }

    /**
     * Each setter changes only its own key. QuickSettingsDialog writes the vegan and vegetarian
     * keys together so that at most one of them is true.
     */
    public static void setVeganFoodOnly(Context context, boolean only)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_VEGAN_FOOD_ONLY, only);
        editor.apply();
    }

    public static boolean getVegetarianFoodOnly(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getBoolean(KEY_VEGETARIAN_FOOD_ONLY, false);
    }

    public static void setVegetarianFoodOnly(Context context, boolean only)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_VEGETARIAN_FOOD_ONLY, only);
        editor.apply();
    }

    public static boolean getHideAlcoholAndTobacco(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getBoolean(KEY_HIDE_ALCOHOL_AND_TOBACCO, false);
    }

    public static void setHideAlcoholAndTobacco(Context context, boolean noAlcohol)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_HIDE_ALCOHOL_AND_TOBACCO, noAlcohol);
        editor.apply();
    }

    private void showSummary(String key)
    {
        // Handles only the measurement and color theme keys; any other key leaves the screen
        // unchanged.
        if (KEY_MEASUREMENT_SYSTEM.equals(key))
        {
            MeasurementSystem measurementSystem = getMeasurementSystem(this);

            Preference measurementSystemPref = findPreference(KEY_MEASUREMENT_SYSTEM);
            measurementSystemPref.setSummary(MeasurementSystem.IMPERIAL == measurementSystem ? R.string.measurement_system_imperial : R.string.measurement_system_international);
        }

        if (KEY_COLOR_THEME.equals(key))
        {
            AppColorTheme colorTheme = getColorTheme(this);

            Preference colorTheme_pref = findPreference(KEY_COLOR_THEME);
            colorTheme_pref.setSummary(colorTheme.getText(this));
            colorTheme_pref.setIcon(colorTheme.getBitmapDrawableForPreferenceIcon(this));
        }
    }


    public static AppColorTheme getColorTheme(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing or unknown string becomes BLUE through fromSettingsString.
        String s = sharedPref.getString(KEY_COLOR_THEME, null);

        return AppColorTheme.fromSettingsString(s, context);
    }

    public static void setColorTheme(Context context, AppColorTheme appColorTheme)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply updates the in-memory preferences before it returns, so a ThemeChangedEvent
        // subscriber that calls getColorTheme already sees the new theme. The event is posted even
        // when the theme did not change.
        editor.putString(KEY_COLOR_THEME, appColorTheme.toSettingString(context));
        editor.apply();

        // Event zur Themeänderung feuern
        EventBus.getDefault().post(new ThemeChangedEvent());
    }

    public enum ListViewMode
    {
        GRID,
        LIST
    }

    public static ListViewMode getListViewMode(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // The mode is stored as an ordinal, so reordering or inserting constants in ListViewMode
        // changes what saved values mean. With nothing stored, the default's ordinal is read,
        // which gives LIST.
        int ordinal = sharedPref.getInt(KEY_LIST_VIEW_MODE, DEFAULT_LIST_VIEW_MODE.ordinal());

        try
        {
            // An out-of-range ordinal, for example 5, throws and is caught, and LIST is returned.
            return ListViewMode.values()[ordinal];
        }
        catch (Exception e)
        {
            return DEFAULT_LIST_VIEW_MODE;
        }
    }

    public static void setItemsShowMode(Context context, ListViewMode listViewMode)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Stores the mode before posting the event, so a subscriber that reads getListViewMode
        // sees the new mode; the event also carries it directly.
        editor.putInt(KEY_LIST_VIEW_MODE, listViewMode.ordinal());
        editor.apply();

        // Benachrichtigungsevent feuern
        EventBus.getDefault().post(new ListViewModeChangedEvent(listViewMode));
    }

    public static void toggleListViewMode(Context context)
    {
        // Switches to the other mode. With nothing stored the current mode is LIST, so the first
        // toggle stores GRID.
        ListViewMode newListViewMode = getListViewMode(context) == ListViewMode.GRID ? ListViewMode.LIST : ListViewMode.GRID;
        setItemsShowMode(context, newListViewMode);
    }
}
