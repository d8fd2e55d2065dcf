/*
 * Fills in the measurement system and the food and product filters from the user's country and
 * device language. detectAndSet starts a background task that fetches a geolocation response over
 * HTTP through DownloadUrl. Back on the main thread, the first two characters of the response
 * become the country code; if the fetch fails or the response is too short, the device locale's
 * country is used. The country decides imperial units and the beef filter, the language decides
 * the pork and alcohol-and-tobacco filters, and all four results replace earlier values through
 * SmartListSettingsActivity setters.
 */
package ch.garmevio.smartlist.settings;

import android.os.AsyncTask;

import ch.garmevio.common.app.GarmevioApp;

import java.util.Locale;

public class CulturalDefaultsDetector {

    private static final String[] IMPERIAL_COUNTRIES = new String[]{"GB", "US", "MM", "LR"};
    private static final String[] NO_BEEF_COUNTRIES = new String[]{"IN", "NP"};
    private static final String[] NO_PORK_LANGUAGES = new String[]{"az", "sq", "bn", "bs", "id", "ms", "ur", "tk", "tr", "uz", "he"};
    private static final String[] NO_ALCOHOL_AND_TOBACCO_LANGUAGES = new String[]{"az", "sq", "bn", "bs", "id", "ms", "ur", "tk", "tr", "uz"};
    private static final String IP_GEOLOCATION_SERVICE = "http://ip-lookup.example/geoloc";

    /**
     * Exact, case-sensitive match, so callers pass an upper-case code; a null country matches
     * nothing and returns false.
     */
    private static boolean isCountryImperial(final String country)
    {
        for (final String c : IMPERIAL_COUNTRIES)
            if (c.equals(country))
                return true;
        return false;
    }

    /**
     * Each list entry goes through Locale, so it is normalized the same way as the language from
     * Locale.getDefault(). This keeps codes that the platform rewrites to legacy forms comparable.
     */
    private static boolean isLanguageNoPork(final String language)
    {
        for (final String l : NO_PORK_LANGUAGES)
            if (language.equals((new Locale(l)).getLanguage()))
                return true;
        return false;
    }

    private static boolean isLanguageNoAlcoholAndTobacco(final String language)
    {
        for (final String l : NO_ALCOHOL_AND_TOBACCO_LANGUAGES)
            if (language.equals((new Locale(l)).getLanguage()))
                return true;
        return false;
    }

    private static boolean isCountryNoBeef(final String country)
    {
        for (final String c : NO_BEEF_COUNTRIES)
            if (c.equals(country))
                return true;
        return false;
    }

    public static void detectAndSet()
    {
        // Runs on the shared thread pool rather than the serial default executor, so it does not
        // wait behind other AsyncTasks. The call returns at once and the settings are written
        // later.
        new CulturalAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class CulturalAsyncTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                // Any failure becomes null, which makes onPostExecute fall back to the device
                // locale.
                return DownloadUrl.download(IP_GEOLOCATION_SERVICE);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response)
        {
            // Example: a three-character body fails the length check, so the country comes from
            // Locale.getDefault() instead. Both paths upper-case the code to match the country
            // lists.
            String country;
            String language = Locale.getDefault().getLanguage();
            // the service response starts with the two-letter country code
            if (response != null && response.length() > 5)
                country = response.substring(0, 2).toUpperCase();
            else
                country = Locale.getDefault().getCountry().toUpperCase();

            GarmevioApp context = GarmevioApp.getAppContext();
            // Without an application context nothing is stored. The measurement key then stays
            // unset, so setDefaults starts detection again on its next call.
            if (context != null) {
                SmartListSettingsActivity.setMeasurementSystem(context, isCountryImperial(country) ? SmartListSettingsActivity.MeasurementSystem.IMPERIAL : SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL);
                SmartListSettingsActivity.setNoPork(context, isLanguageNoPork(language));
                SmartListSettingsActivity.setNoBeef(context, isCountryNoBeef(country));
                SmartListSettingsActivity.setHideAlcoholAndTobacco(context, isLanguageNoAlcoholAndTobacco(language));
            }
        }
    }
}
