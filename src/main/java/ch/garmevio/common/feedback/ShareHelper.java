/*
 * Static helpers for the share feature: they build share intents for Twitter and Google Plus, show
 * the Facebook link dialog, and check whether packages are installed. generateTwitIntents asks the
 * package manager for every app that accepts plain-text sends, keeps the Twitter-like ones, and
 * wraps them in a chooser; without any, it falls back to the tweet web page. isPackageInstalled
 * uses the application context's PackageManager and backs googlePlayIsInstalled and
 * googlePlusIsInstalled. googlePlusIsInstalled decides whether generateGooglePlusIntent sends
 * directly or opens the store page.
 */
package ch.garmevio.common.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Diverse Hilfsfunktionen für das Teilens-Feature
 */
public class ShareHelper
{
    /**
     * One value per share button in ShareActivity.
     */
    public static enum Shares
    {
        FACEBOOK, TWITTER, GOOGLE_PLUS, EMAIL, GENERAL
    }

    static private final String GooglePlayStorePackageNameOld = "com.android.market";
    static private final String GooglePlayStorePackageNameNew = "com.android.vending";
    static private final String GoogleAndroidPitPackageName = "de.androidpit.app";
    /**
     * Besides the install check, this package is also the target of the Google Plus send intent
     * and of the store-page fallback.
     */
    static private final String GooglePlusStorePackageName = "com.google.android.apps.plus";

    /**
     * The text is appended URL-encoded to form the tweet page address.
     */
    private static final String TwitURL = "http://twitter.com/intent/tweet?source=webclient&text=";

    /**
     * Erstellt einen Intent, um einen Text über eine Twitter-App zu teilen,
     * oder öffnet ersatzweise die Twitter-Webseite
     */
    public static Intent generateTwitIntents(Activity activity, String text)
    {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        // Lists every activity that can receive a plain-text ACTION_SEND.
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        Intent browserIntent = null;
        boolean found = false;

        if (resInfos != null && !resInfos.isEmpty())
        {
            for (ResolveInfo info : resInfos)
            {
                String packageName = info.activityInfo.packageName;
                if (packageIsTwitLike(packageName))
                {
                    Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShareIntent.setType("text/plain");
                    // The subject is the free version's app name.
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ((GarmevioApp) activity.getApplication()).getAppNameFreeVersion());

                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                    // Pinning the package sends each intent to exactly one matching app.
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);

                    found = true;
                }
            }
        }

        // found is set only when an intent is added, so both conditions hold or fail together.
        if (found && !targetedShareIntents.isEmpty())
        {
            Intent genericShareIntent = new Intent(android.content.Intent.ACTION_SEND);
            genericShareIntent.setType("text/plain");

            // The first targeted intent becomes the chooser's main target, and the rest become
            // initial intents. For example, with three matching apps, one is the target and two go
            // into EXTRA_INITIAL_INTENTS, so the chooser lists all three.
            browserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getString(R.string.about_box_please_select_app));

            // Add remaining intents
            browserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
        }

        if (browserIntent == null)
        {
            // No Twitter app: open the tweet page in the browser
            browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(TwitURL + Uri.encode(text)));
        }

        return browserIntent;
    }

    private static boolean packageIsTwitLike(String packageName)
    {
        // Any package whose name contains "twit" matches, as do the exact names listed.
        return packageName.contains("twit") ||
                packageName.equals("com.twitter.android") ||
                packageName.equals("com.thedeck.android.app") ||
                packageName.equals("com.handmark.tweetcaster") ||
                packageName.equals("com.seesmic") ||
                packageName.equals("com.levelup.touiteur") ||
                packageName.equals("jp.r246.twicca") ||
                packageName.equals("com.handlerexploit.tweedle") ||
                packageName.equals("com.teamboid.twitter");
    }

    /**
     * Gibt zurück, ob der GooglePlay-Store (oder AndroidPit) auf dem Device existiert
     */
    public static boolean googlePlayIsInstalled()
    {
        // Checks the package names in turn and stops at the first one installed.
        return isPackageInstalled(GooglePlayStorePackageNameNew) || isPackageInstalled(GooglePlayStorePackageNameOld) || isPackageInstalled(GoogleAndroidPitPackageName);
    }

    public static boolean googlePlusIsInstalled()
    {
        return isPackageInstalled(GooglePlusStorePackageName);
    }

    public static Intent generateGooglePlusIntent(Context c, String text)
    {
        Intent intent = null;

        if (googlePlusIsInstalled())
        {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, c.getString(R.string.share_mail_title));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");

            intent.setPackage(GooglePlusStorePackageName);
        } else
        {
            // When the app is missing, this opens its store page through the market scheme.
            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GooglePlusStorePackageName));
        }

        return intent;
    }

    public static void facebookShare(ShareDialog shareDialog, String link, String text, String pictureUrl)
    {
        // When the dialog cannot show link content, nothing happens. Only the link goes into the
        // content.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
            shareDialog.show(content);
        }
    }

    /**
     * Gibt zurück, ob ein bestimmtes Paket auf dem Device existiert
     * 
     * @param packagename
     */
    private static boolean isPackageInstalled(String packagename)
    {
        try
        {
            PackageManager pm = GarmevioApp.getAppContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is taken as the "not installed" answer.
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }

        return true;
    }

    public static boolean hideGooglePlusShare(Context c)
    {
        // Returns true for any context, so ShareActivity hides the Google Plus button on each
        // resume.
        return true;
    }
}
