/*
 * A mediation custom banner event that serves the pro-version promotion as an ad. It reports a
 * failure when the store hides buy-pro. Otherwise it builds the banner view, routes its clicks to
 * the pro store link with analytics, and returns the view to the mediation listener.
 */
package ch.garmevio.common.ads;

import android.app.Activity;
import android.view.View;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class SmtCustomBuyPro implements CustomEventBanner {

    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity,
                                String label, String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtras) {
        // With buy-pro hidden, no view is built and mediation falls back to failure handling.
        if (GarmevioApp.getAppContext().getAppStore().hideBuyPro()) {
            listener.onFailedToReceiveAd();
        } else {
            // Passing the Activity matters because the view casts its context to Activity.
            View mainView = new CustomBuyProView(activity);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any Throwable is swallowed so a failed store launch cannot crash the host;
                    // if it is thrown before them, the listener callbacks below are skipped.
                    try {
                        String storeLink = AppLinks.getAppLink(GarmevioApp.getAppContext().getThisApp(), GarmevioApp.VERSION_PRO);
                        AppLinks.openAppLink(activity, storeLink);
                        if (v.getId() == R.id.mAdHeart) {
                            AnalyticsManager.logMethodEvent(activity, "BuyProCustomEvent", "HeartClicked");
                        } else {
                            AnalyticsManager.logMethodEvent(activity, "BuyProCustomEvent", "BuyProClicked");
                        }
                        // Reports the click, the opened screen and leaving the app, in that order,
                        // after the store link was opened.
                        listener.onClick();
                        listener.onPresentScreen();
                        listener.onLeaveApplication();
                    } catch (Throwable t) {
                        // just in case e.g. ActivityNotFoundException
                    }
                }
            };
            // Replaces the view's own listener on the root and on the heart; other children keep
            // the view's constructor listener, which can open billing instead.
            mainView.setOnClickListener(onClickListener);
            mainView.findViewById(R.id.mAdHeart).setOnClickListener(onClickListener);
            listener.onReceivedAd(mainView);
        }
    }

    /**
     * Nothing to release; the view and its timer clean up on detach.
     */
    @Override
    public void destroy() {
    }
}
