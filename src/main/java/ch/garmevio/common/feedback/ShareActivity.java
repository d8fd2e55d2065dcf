/*
 * Shows a screen with share buttons and a button for leaving a store review, and sends the chosen
 * share through the matching app. One click listener serves all five share buttons and maps each
 * button's view id to a Shares value. share then builds an Intent for that target, using
 * getShareText for the body, and opens it through a chooser. Facebook is the exception: it goes
 * through the ShareDialog created at the end of onCreate. onCreate must set the layout before
 * findViews, and findViews must run before the listeners and the review label, since both use the
 * button fields.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.feedback.ShareHelper.Shares;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.tools.Tools;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

public class ShareActivity extends SMTBaseAppCompatActivity
{
    /**
     * Its label is filled in onCreate with the current app store's name.
     */
    private Button mLeaveReviewOnMarket;

    private Button mShareFacebook;
    private Button mShareTwitter;
    private Button mShareGooglePlus;
    private Button mShareEmail;
    private Button mShareGeneric;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViews looks up the buttons in it.
        setContentView(R.layout.about_box_share);

        adjustActionBar();

        findViews();
        setOnClickListeners();
        // This runs after findViews, because mLeaveReviewOnMarket is only assigned there.
        mLeaveReviewOnMarket.setText(Tools.formatMessage(R.string.leave_review_market, new Object[] { GarmevioApp.getAppContext().getAppStore().getStoreName() }));

        // share(FACEBOOK) passes this dialog to ShareHelper.facebookShare.
        mFacebookShareDialog = new ShareDialog(this);
    }

    private void findViews()
    {
        mLeaveReviewOnMarket = (Button) findViewById(R.id.mLeaveReviewOnMarket);

        mShareFacebook = (Button) findViewById(R.id.mShareFacebook);
        mShareTwitter = (Button) findViewById(R.id.mShareTwitter);
        mShareGooglePlus = (Button) findViewById(R.id.mShareGooglePlus);
        mShareEmail = (Button) findViewById(R.id.mShareEmail);
        mShareGeneric = (Button) findViewById(R.id.mShareGeneric);
    }

    private void setOnClickListeners()
    {
        // Opens this app's own link through AppLinks.
        mLeaveReviewOnMarket.setOnClickListener(new onReviewClickListener());

        // One listener for all five buttons; it tells them apart by view id.
        OnShareClickListener l = new OnShareClickListener();
        mShareFacebook.setOnClickListener(l);
        mShareTwitter.setOnClickListener(l);
        mShareGooglePlus.setOnClickListener(l);
        mShareEmail.setOnClickListener(l);
        mShareGeneric.setOnClickListener(l);
    }

    private class onReviewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View arg0)
        {
            AppLinks.openAppLink(ShareActivity.this, AppLinks.getThisAppLink());
        }
    }

    private class OnShareClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // A view id not listed below matches no branch, so the click does nothing.
            final int ID = view.getId();
            if (ID == R.id.mShareGeneric)
                share(Shares.GENERAL);
            else if (ID == R.id.mShareEmail)
                share(Shares.EMAIL);
            else if (ID == R.id.mShareFacebook)
                share(Shares.FACEBOOK);
            else if (ID == R.id.mShareGooglePlus)
                share(Shares.GOOGLE_PLUS);
            else if (ID == R.id.mShareTwitter)
                share(Shares.TWITTER);
        }

    }

    /**
     * Builds the message body for each target. GENERAL and EMAIL get the mail body, the free app
     * name and the link on separate lines. TWITTER gets the short body with its $APP and $URL
     * placeholders filled in. FACEBOOK returns null, because the Facebook share carries only a
     * link.
     */
    private String getShareText(Shares share)
    {
        GarmevioApp application = (GarmevioApp) this.getApplication();
        // The free version's app name is put into the GENERAL, EMAIL and TWITTER texts.
        String freeVersion = application.getAppNameFreeVersion();

        // the Facebook link for Facebook, the short share link for all other targets
        String applink = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(),
                share == Shares.FACEBOOK ? GarmevioApp.LINK_FACEBOOK : GarmevioApp.LINK_SHARE_FREE);

        switch (share)
        {
            case GENERAL:
            case EMAIL:
                return getString(R.string.share_mail_body) + "\n" + freeVersion + "\n" + applink + " \n";
            case GOOGLE_PLUS:
                return getString(R.string.share_mail_body);
            case TWITTER:
                // For example, a short body of "Try $APP: $URL" becomes "Try <free name>: <link>
                // \n".
                return getString(R.string.share_short_body).replace("$APP", freeVersion).replace("$URL", applink) + " \n";
            case FACEBOOK:
                return null;
        }
        return "";
    }

    private void share(Shares share)
    {
        // Stays null for FACEBOOK, so the chooser below is skipped and the dialog handles that
        // share.
        Intent i = null;
        switch (share)
        {
            case GENERAL:
                i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_mail_title));
                i.putExtra(android.content.Intent.EXTRA_TEXT, getShareText(share));
                break;
            case EMAIL:
                // A mailto URI with an empty address limits the choice to mail apps and leaves the
                // recipient for the user to enter.
                i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_mail_title));
                i.putExtra(android.content.Intent.EXTRA_TEXT, getShareText(share));
                break;
            case GOOGLE_PLUS:
                // If Google Plus is not installed, this is a store-page view intent and not a send
                // intent.
                i = ShareHelper.generateGooglePlusIntent(this, getShareText(share));
                break;
            case TWITTER:
                // This may already be a chooser, or the browser fallback; either way it is wrapped
                // in the chooser below.
                i = ShareHelper.generateTwitIntents(this, getShareText(share));
                break;
            case FACEBOOK:
                GarmevioApp application = (GarmevioApp) this.getApplication();
                // The same link type getShareText picks for Facebook.
                String facebookUrl = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), GarmevioApp.LINK_FACEBOOK);
                // getShareText returns null for FACEBOOK, so only the link and the picture URL
                // carry data here.
                ShareHelper.facebookShare(mFacebookShareDialog, facebookUrl, getShareText(share),
                                          application.getSharePictureURL());
                break;
        }

        if (i != null)
            startActivity(Intent.createChooser(i, getString(R.string.about_box_please_select_app)));
    }

    CallbackManager mFacebookCallbackManager;
    /**
     * Set in onCreate; it must exist before any Facebook button click.
     */
    ShareDialog mFacebookShareDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This is checked on every resume, so the button's visibility follows the helper's current
        // answer.
        mShareGooglePlus.setVisibility(ShareHelper.hideGooglePlusShare(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Eigenen Titel ausblenden und Home-Button anzeigen
     */
    private void adjustActionBar()
    {
        // getSupportActionBar returns null when the theme has no action bar, so the settings are
        // skipped then.
        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }
}
