/*
 * Builds the feedback tab: buttons to share the app, report a problem, get the pro version, and
 * ask to help with translation, plus a list of pro features. onCreateView wires views, elevation,
 * click handlers, the feature list and the translation button once. onResume sets pro-related
 * visibility again on every resume, so a purchase made in another screen shows on return. A
 * package-name check in onResume then hides the pro section for certain apps. Each button click
 * also logs an analytics event.
 */
package ch.garmevio.common.aboutbox;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;
import ch.garmevio.common.feedback.ShareActivity;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.common.tools.Tools;

import java.util.List;
import java.util.Locale;

public class AboutBox_FeedbackFragment extends Fragment
{
    private TextView mProThanksTextView;
    private ViewGroup mForProFeatures;
    private Button mLikeButton;
    private Button mGetPro;
    private Button mProblemButton;
    private Button mTranslationHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentContainer = inflater.inflate(R.layout.aboutbox_feedback_fragment, container, false);

        findViews(fragmentContainer);
        applyElevation();
        setClickListeners();
        generateTextViews(inflater);
        tuneTranslationButton();
        // The label follows the same isIabSupported check the click handler uses, so it matches
        // the action the button takes.
        mGetPro.setText(GarmevioApp.getAppContext().isIabSupported() ? R.string.get_pro_features : R.string.get_pro_button);

        return fragmentContainer;
    }

    private void setClickListeners()
    {
        mLikeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent shareActivity = new Intent(getActivity(), ShareActivity.class);
                startActivity(shareActivity);
                AnalyticsManager.logMethodEvent(getContext(), "FeedbackButtonClick", "LikeThisApp");
            }
        });

        mProblemButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Problem reporting is handed to the application object, which receives the
                // hosting activity.
                GarmevioApp.getAppContext().problemStandard(getActivity());
                AnalyticsManager.logMethodEvent(getContext(), "FeedbackButtonClick", "Problem");
            }
        });

        mGetPro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With in-app billing the app's billing activity opens; otherwise getPro opens the
                // separate pro app's link.
                if (GarmevioApp.getAppContext().isIabSupported())
                {
                    Intent intent = new Intent(getActivity(), GarmevioApp.getAppContext().getBillingActivity());
                    startActivity(intent);
                } else
                {
                    getPro();
                }
                AnalyticsManager.logMethodEvent(getContext(), "FeedbackButtonClick", "BuyPro");
            }
        });

        mTranslationHelp.setOnClickListener(new View.OnClickListener()
        {
            // Both dialog listeners are created once with this click listener and reused each time
            // the dialog is shown.
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    AnalyticsManager.logMethodEvent(getContext(), "TranslationResponseClick", "Cancel");
                }
            };
            DialogInterface.OnClickListener helpListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The default locale is put in the mail body, for example "User locale:
                    // en_US", with blank lines around it.
                    String userLocaleText = "\n\n" + "User locale: " + Locale.getDefault() + "\n\n";

                    Intent myIntent = new Intent(Intent.ACTION_SENDTO);
                    myIntent.setData(Uri.parse("mailto:" + GarmevioApp.getAppContext().getSupportEmail()));
                    myIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android,UnitCalculator] " + getString(R.string.i_want_to_help_with_translation_into_my_language));
                    myIntent.putExtra(Intent.EXTRA_TEXT, userLocaleText);
                    // With no mail app, a toast is shown and the return skips the "Yes" event, so
                    // that event is logged only when a mail app was started.
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        Tools.messageToastLong(R.string.no_email_app);
                        return;
                    }

                    AnalyticsManager.logMethodEvent(getContext(), "TranslationResponseClick", "Yes");
                }
            };

            @Override
            public void onClick(View v)
            {
                GarmevioAlertDialog.Builder adb = new GarmevioAlertDialog.Builder(getContext());
                // Two buttons are added, send first and cancel second, each with its listener
                // above.
                adb.setMessage(R.string.translation_text)
                        .addButton(R.string.send_message, helpListener)
                        .addButton(R.string.cancel, cancelListener)
                        .setTitle(R.string.translation_dialog_title, false)
                        .create()
                        .show();
                AnalyticsManager.logMethodEvent(getContext(), "FeedbackButtonClick", "TranslationHelp");
            }
        });
    }

    /**
     * The button is made visible only in converter apps; elsewhere it keeps the visibility set in
     * the layout.
     */
    private void tuneTranslationButton()
    {
        if (GarmevioApp.getAppContext().isConverterApp())
        {
            if (isTranslationNeeded())
            {
                mTranslationHelp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true for every locale, so every converter app shows the translation button.
     */
    private boolean isTranslationNeeded()
    {
        String currentLocale = Locale.getDefault().toString();
        return true;
    }

    protected void getPro()
    {
        // The link is resolved for this app through AppLinks and opened from the hosting activity.
        String proAppPackage = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), 2);
        AppLinks.openAppLink(getActivity(), proAppPackage);
    }

    private void generateTextViews(LayoutInflater inflater)
    {
        List<String> proFeaturesAll = GarmevioApp.getAppContext().getProFeaturesAll();
        // One row per feature, in list order; rows are inflated against mForProFeatures without
        // attaching, then added, so they get that parent's layout params.
        for (String feature : proFeaturesAll)
        {
            View view = inflater.inflate(R.layout.about_box_feedback_feature_template, mForProFeatures, false);
            TextView textView = (TextView) view.findViewById(R.id.mFeatureText);
            textView.setText(feature);
            mForProFeatures.addView(view);
        }
    }

    private void findViews(View v)
    {
        mProThanksTextView = (TextView) v.findViewById(R.id.mProThanksTextView);
        mForProFeatures = (ViewGroup) v.findViewById(R.id.mForProFeatures);
        mLikeButton = (Button) v.findViewById(R.id.mLikeButton);
        mGetPro = (Button) v.findViewById(R.id.mGetPro);
        mProblemButton = (Button) v.findViewById(R.id.mProblemButton);
        mTranslationHelp = (Button) v.findViewById(R.id.mTranslationHelp);
    }

    private void applyElevation()
    {
        // Elevation is given in pixels, so 20 is not scaled by density.
        ViewCompat.setElevation(mLikeButton, 20);
        ViewCompat.setElevation(mGetPro, 20);
        ViewCompat.setElevation(mProblemButton, 20);
        ViewCompat.setElevation(mTranslationHelp, 20);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Pro users see the thanks text; free users see the get-pro button and the feature list.
        boolean isPro = GarmevioApp.getAppContext().isPro();
        boolean isFree = !isPro;
        mProThanksTextView.setVisibility(isPro ? View.VISIBLE : View.GONE);
        mGetPro.setVisibility(isFree ? View.VISIBLE : View.GONE);
        mForProFeatures.setVisibility(isFree ? View.VISIBLE : View.GONE);

        try
        {
            Context context = GarmevioApp.getAppContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Matching is by substring, so any package name containing either word hides the whole
            // pro section, overriding the settings just made.
            if (pinfo != null && pinfo.packageName != null && (pinfo.packageName.contains("smartlist") || pinfo.packageName.contains("bestrestaurants")))
            {
                //these apps show no pro section
                mProThanksTextView.setVisibility(View.GONE);
                mGetPro.setVisibility(View.GONE);
                mForProFeatures.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
        }
    }
}
