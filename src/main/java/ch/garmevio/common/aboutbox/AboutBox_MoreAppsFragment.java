package ch.garmevio.common.aboutbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import ch.garmevio.common.R;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.links.MoreApps;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.common.tools.AndroidOsBuild;
import ch.garmevio.common.tools.Tools;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List fragment listing other apps. It shows the cached list first, then refreshes it from the
 * server when the cache is missing, stale, or was built for another URL.
 */
public class AboutBox_MoreAppsFragment extends ListFragment
{

    // variables
    private int mMoreAppsLoadedHash;
    /**
     * Static, so it is shared by every instance of this fragment. Only one download runs at a
     * time, even across recreated fragments.
     */
    private static boolean mDownloading;

    // consts
    private static final String CACHE_TIME = "CACHE_TIME";
    /**
     * The cache is keyed by URL, so a change of locale or device data in the URL makes the cache
     * invalid.
     */
    private static final String CACHE_URL = "CACHE_URL";
    public static final String APP_ICON_WEB_FOLDER = "http://www.appmaker.example/appicons/";
    private static final String CACHE_PREFERENCES = "CACHE_PREFERENCES";
    private static final String MORE_APPS_CACHE_FILE = "AboutBox.MoreApps.Cache.File";

    // ########
    // OVERRIDES
    // ########


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.aboutbox_moreapps_fragment, container, false);

        loadData();

        return rootView;
    }

    /**
     * Load local or remote data
     */
    private void loadData()
    {
        // load local cached data. After that
        // Check if there is a new online content
        MoreAppsCache data = getCachedMoreApps();
        // The cached content is only trusted if it came from exactly the URL built now. For
        // example, a change from de-CH to fr-CH forces a fresh download.
        if (data.data == null || data.url == null || !data.url.equals(getMoreAppsUrl()))
        {
            // Download online content
            downloadMoreApps();
        }
        else
        {
            // Load content on the view
            MoreAppsListView_load(data.data);

            // Check cache's time, if too old
            // download online content
            if (!data.isTimeFresh()) downloadMoreApps();
        }

    }

    // ########
    // DOWNLOAD
    // ########

    /**
     * Download more apps informations from server.
     * If it is already downloading do nothing
     */
    private void downloadMoreApps()
    {
        // Do nothing if alredy downloading
        if (mDownloading) return;

        // Start async task to get data
        new DownloadMoreApps().execute();
    }

    // ########
    // PRIVATE
    // ########

    /**
     * Download more apps informations from server
     */
    private class DownloadMoreApps extends AsyncTask<Void, Void, Void>
    {

        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground.
         */
        private String mData;
        private long mTime;

        private String mUrl;

        /**
         * While computing the dowload status is setted to true
         */
        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the background work starts, so a second call to
            // downloadMoreApps sees the flag and returns.
            mDownloading = true;
        }

        @Override
        protected Void doInBackground(Void... v)
        {
            // Download data
            mUrl = getMoreAppsUrl();
            // May be null if the download fails. Both the save and the list load below must cope
            // with null.
            mData = Tools.downloadFile(mUrl);
            mTime = System.currentTimeMillis();

            return null;
        }

        /**
         * The cache is saved before the list loads, so the next start finds this content even if
         * loading the list fails.
         */
        @Override
        protected void onPostExecute(Void r)
        {

            // Save cached data
            saveCachedMoreApps(mUrl, mData, mTime);

            // Assign data to the list view
            MoreAppsListView_load(mData);

            // When download finished, the download status in turned to false
            mDownloading = false;
        }
    }

    /**
     * On item click of the list it opens the link of the corresponding app.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The adapter's getItem shifts by one for the header. The position here is the raw list
        // position, including the header row.
        openApp(((AppItemAdapter) l.getAdapter()).getItem(position));
    }

    /**
     * Open the link of the given app.
     *
     * @param appItem wanted app
     */
    private void openApp(AppItem appItem)
    {
        AppLinks.openAppLink(getActivity(), appItem.url);
        AnalyticsManager.logMethodEvent(getContext(), "MoreApps", "OpenApp " + appItem.url);
    }

    // #nested
    private class MoreAppsCache
    {

        /**
         * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000.
         */
        private static final long ONE_DAY = 1000 * 60 * 60 * 24;

        public long time;
        public String data;
        public String url;

        public boolean isTimeFresh()
        {
            // A time in the future gives a negative diff. That counts as not fresh, so a device
            // clock set back triggers a refresh.
            long diffTime = System.currentTimeMillis() - time;
            return diffTime < ONE_DAY && diffTime > 0;
        }
    }

    /**
     * Get cached informations about more apps from cache.
     *
     * @return cached data about more apps
     */
    private MoreAppsCache getCachedMoreApps()
    {
        // Create new instance
        MoreAppsCache data = new MoreAppsCache();

        // Get data from SharedPreferences
        SharedPreferences cachePreferences = getActivity().getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to an empty string, so a missing URL never equals a real URL and a download
        // follows.
        data.url = cachePreferences.getString(CACHE_URL, "");

        // Get cached file
        try
        {
            // A missing file or a read error leaves data as null, which the caller treats as
            // having no cache.
            data.data = Tools.convertStreamToString(getActivity().openFileInput(MORE_APPS_CACHE_FILE));
        } catch (Exception e)
        {
            data.data = null;
        }

        // Get Cache time
        data.time = cachePreferences.getLong(CACHE_TIME, 0);

        return data;
    }

    // ########
    // Get More Apps
    // ########

    /**
     * Get link information to the more apps informations.
     *
     * @return web address to download more apps informations.
     */
    private String getMoreAppsUrl()
    {
        // Get useful informations to build correct link
        String curLang = Locale.getDefault().toString().replace("_", "-");		// de-CH
        // The trailing comments show sample values only. The manufacturer and model may be null
        // and are replaced with empty strings below.
        String bra = AndroidOsBuild.getManufacturer();							// Samsung
        String dev = AndroidOsBuild.getModel();									// GT-I9300
        int api = AndroidOsBuild.getVersionSdkInt();							// 18

        // Setup no null formatter
        if (bra == null) bra = "";
        if (dev == null) dev = "";

        // Build correct url replacing informations
        String urlMoreApps = MoreApps.getMoreAppsUrl();
        // The "##" placeholder gets the locale with "_" replaced by "-", for example de_CH becomes
        // de-CH. It is URL-encoded, so a script such as sr-RS-#Latn keeps its "#".
        urlMoreApps = urlMoreApps.replace("##", Uri.encode(curLang));
        try
        {
            // UTF-8 is always supported, so the empty catch is not reached in practice.
            urlMoreApps = urlMoreApps.replace("$bra", URLEncoder.encode(bra, "UTF-8"));
            urlMoreApps = urlMoreApps.replace("$dev", URLEncoder.encode(dev, "UTF-8"));
            urlMoreApps = urlMoreApps.replace("$api", URLEncoder.encode(String.valueOf(api), "UTF-8"));
        } catch (UnsupportedEncodingException e)
        { }

        return urlMoreApps;
    }

    /**
     * Save Cached data about more apps.
     *
     * @param url  descargada
     * @param data how to save for the next time
     */
    private void saveCachedMoreApps(String url, String data, long time)
    {

        // Any failure here, including null data when a download failed, is swallowed. The cache is
        // then left as it was.
        try
        {
            // Encoded before the file is opened: null data then throws here, before opening has
            // emptied the file
            byte[] bytes = data.getBytes("UTF-8");

            // Get cached file
            OutputStream fos = getActivity().openFileOutput(MORE_APPS_CACHE_FILE, Context.MODE_PRIVATE);

            // Write Data
            fos.write(bytes);
            fos.flush();
            fos.close();

            // Get preferences
            SharedPreferences cachePreferences = getActivity().getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);

            // Save data in preferences
            SharedPreferences.Editor editor = cachePreferences.edit();
            editor.putString(CACHE_URL, url);
            editor.putLong(CACHE_TIME, time);
            // commit writes the preferences synchronously on the calling thread, which here is the
            // UI thread.
            editor.commit();

        } catch (Exception e)
        { }
    }

    // ########
    // Setup list view
    // ########

    /**
     * Parse more apps string.
     *
     * @param moreAppsStr imported more apps string
     * @return parsed data
     */
    private ParsedMoreAppsData parseMoreAppsString(String moreAppsStr)
    {
        // Parse moreAppsStr

        // initialize data
        ParsedMoreAppsData data = new ParsedMoreAppsData();
        // With null input, both fields stay null and the caller must handle that.
        data.mParsedText = null;
        data.mParsedList = null;

        if (moreAppsStr != null)
        {
            // split the string
            String[] moreApps = moreAppsStr.split("\n");

            // get text to show on top of the list
            if (moreApps.length >= 2) data.mParsedText = moreApps[1].replace("|||||", "");

            // Parce list
            data.mParsedList = new ArrayList<>();
            // Line 0 is skipped, line 1 is the header text, and app rows start at line 2. For
            // example, with a 5-line string there are 3 items.
            for (int i = 2; i < moreApps.length; i++)
            {
                // Each row becomes an AppItem even if it is malformed. A row with fewer than 6
                // fields gives an item with all fields null.
                data.mParsedList.add(new AppItem(moreApps[i]));
            }
        }

        return data;
    }

    /**
     * Load more apps view.
     *
     * @param moreApps string loaded with informatin about the more apps to show.
     */
    private void MoreAppsListView_load(String moreApps)
    {
        // Check if this data was already loaded
        try
        {

            // The hash skips rebuilding the adapter when the same content arrives twice, for
            // example when the cache and then a download return identical text.
            if (moreApps != null && mMoreAppsLoadedHash != moreApps.hashCode())
            {

                // Load string and parce id
                ParsedMoreAppsData data = parseMoreAppsString(moreApps);
                String packageName = getActivity().getPackageName();

                // Filter current app
                // Walks backwards so that removing an item does not shift the indices still to be
                // visited.
                for (int i = data.mParsedList.size() - 1; i >= 0; i--)
                {
                    // A null id from a malformed row throws here. The catch below then drops the
                    // whole update.
                    if (packageName.contains(data.mParsedList.get(i).id))
                    {
                        data.mParsedList.remove(i);
                    }
                }

                // Assign adapter to the view
                AppItemAdapter adapter = new AppItemAdapter(getActivity(), data.mParsedList, data.mParsedText);
                // The hash is stored only after the adapter is set. A failed load therefore leaves
                // the old hash, and the same content can be retried.
                this.setListAdapter(adapter);

                // Save the hashcode of the loaded content
                mMoreAppsLoadedHash = moreApps.hashCode();
            }
        } catch (Exception e)
        {
        }
    }


    /**
     * Hold parsed more apps data
     * mParsedText == title of the list
     * mParsedList == list items
     *
     */
    private static class ParsedMoreAppsData
    {
        public String mParsedText;
        public List<AppItem> mParsedList;
    }

}
