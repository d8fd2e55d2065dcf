/*
 * Picks at most one promotion to offer, launches its popup and remembers the user's answer per
 * promotion in private shared preferences. A client first calls shouldClientShowPromotionButton,
 * which checks pro status, Google Play services, a fourteen-day delay since first launch, each
 * promotion's own conditions and its stored state, and records the first match. The button picture
 * and promotionButtonClicked then use that recorded choice. PromoPopupActivity feeds the user's
 * answer back through the action methods, which store a state and reminder time and notify weakly
 * held listeners.
 */
package ch.garmevio.common.promotions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.promotions.app_campaigns.BestRestaurantsPromotion;
import ch.garmevio.common.promotions.app_campaigns.ConverterPromotion;
import ch.garmevio.common.promotions.app_campaigns.SmartListPromotion;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class manages the promotion campaigns. Only one promotion can be active at a time.
 * <p/>
 * The client checks {@link #shouldClientShowPromotionButton(Context)}.
 * If true, the client can use {@link #getPromoButtonImageResource(PromoButtonSize)} to get the drawable resource ID and show a self-drawn button.
 * When this button is clicked, the client calls {@link #promotionButtonClicked(android.content.Context)}.
 * This shows PromoPopupActivity.
 * <p/>
 * Listeners registered with {@link #registerOnStatusUpdateListener(UpdateListener)} are notified
 * when the state of a promotion changes (e.g. after "never again" or "remind me later").
 */
public enum PromotionCampaignsManager
{
    INSTANCE;

    public static enum PromoButtonSize
    {
        PX_128, PX_192
    }

    private static final String SHARED_PREFERENCES = "PromotionCampaignsManager_SharedPreferences";
    /**
     * The # is replaced by the promotion's ordinal plus one, so PROMOTE_CONVERTER (ordinal 1)
     * keeps its state under "PromotionCampaignsManager_State_2" and its reminder time under the
     * matching Later key.
     */
    private static final String PREF_NAME_STORE_STATE = "PromotionCampaignsManager_State_#";
    private static final String PREF_NAME_STORE_LATER = "PromotionCampaignsManager_Later_#";
    /**
     * Fourteen days in milliseconds; no promotion qualifies until this much time has passed since
     * the stored first launch.
     */
    private static final long MINIMAL_DELAY_BEFORE_FIRST_PROMO = DateUtils.DAY_IN_MILLIS * 14L;

    private static final String PREF_FIRST_APP_LAUNCH_TIME = "first_app_launch_time";

    public enum PromotionType
    {
        /**
         * Declaration order is the priority order in shouldClientShowPromotionButton, and ordinals
         * travel in the popup intent and form preference keys, so reordering changes which stored
         * state belongs to which promotion.
         */
        PROMOTE_BEST_RESTAURANTS, PROMOTE_CONVERTER, PROMOTE_SMART_LIST
    }


    /**
     * Weak references let listeners be garbage collected without unregistering; cleared entries
     * are dropped in postUpdated.
     */
    private List<WeakReference<UpdateListener>> mUpdateListenerSet = new ArrayList<WeakReference<UpdateListener>>(1);
    /**
     * Both are set only by shouldClientShowPromotionButton and reset at the start of every call,
     * so they reflect the latest check.
     */
    private PromotionType mActivePromotionType;
    private Promotion mActivePromotion;
    private long firstAppLaunchTime;


    enum PromotionState {
        /**
         * Stored as ordinals; a missing preference reads as 0, which is SHOW_IN_RANGE, so an
         * untouched promotion follows its campaign window.
         */
        SHOW_IN_RANGE, REMIND_ME_LATER, NEVER_AGAIN
    }

    /**
     * Runs when INSTANCE is first used, so GarmevioApp's context must exist by then; the first
     * launch time is written once and kept afterwards.
     */
    PromotionCampaignsManager() {
        SharedPreferences preferences =
                GarmevioApp.getAppContext().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        firstAppLaunchTime = preferences.getLong(PREF_FIRST_APP_LAUNCH_TIME, 0);

        if (firstAppLaunchTime == 0)
        {
            firstAppLaunchTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PREF_FIRST_APP_LAUNCH_TIME, firstAppLaunchTime);
            editor.apply();
        }
    }

    private boolean isEnoughTimeSinceAppInstallation()
    {
        // Strictly greater: at exactly fourteen days after first launch this is still false.
        return firstAppLaunchTime != 0
                &&
                System.currentTimeMillis() - firstAppLaunchTime > MINIMAL_DELAY_BEFORE_FIRST_PROMO;
    }


    String getPromotingAppName(Context par_Context, PromotionType ePromotionType)
    {
        Promotion promotion = getPromotionObjectInstance(ePromotionType);
        return promotion != null ?
                promotion.getPromotingAppName(par_Context) :
                null;
    }


    CharSequence getFromTeam(Context par_Context) {
        String strMadeByTeam = par_Context.getString(R.string.made_by_the_same_team_who_brought_you_this_app);
        String strMyAppName = GarmevioApp.getAppContext().getAppName();
        
        // The resource text should hold a "#1" placeholder for this app's name; if it does not,
        // every "1" becomes " #1 ", and if there was no "1" either, " #1" is appended, so a
        // placeholder exists afterwards.
        if (!strMadeByTeam.contains("#1"))
        {
            strMadeByTeam = strMadeByTeam.replace("1", " #1 ");

            if (!strMadeByTeam.contains("#1"))
                strMadeByTeam += " #1";
        }

        // The offset is taken before replacement, so it marks where the app name begins; with
        // "Made by #1 team" and the name "Foo" it is 8, and the bold span covers 8 to 11.
        int iIndexOfSearch = strMadeByTeam.indexOf("#1");
        int iIndexOfReplace = iIndexOfSearch;
        int iLengthOfReplace = strMyAppName.length();
        int iNumberOfLettersToBold = iLengthOfReplace;

        // Every "#1" is replaced, but only the first occurrence is made bold.
        strMadeByTeam = strMadeByTeam.replace("#1", strMyAppName);

        SpannableString spannable = new SpannableString(strMadeByTeam);

        try {
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), iIndexOfReplace, iIndexOfReplace+iNumberOfLettersToBold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception par_E) {
            // when for whatever reason the #1 replacement does not work, still show the correct text
        }

        return spannable;
    }

    /**
     * Returns the button picture of the active promotion for the given size.
     *
     * @param par_ButtonSize Size of the button
     * @return resource ID of the button picture, or 0 if there is none
     */
    public int getPromoButtonImageResource(PromoButtonSize par_ButtonSize)
    {
        // Returns 0 when the latest shouldClientShowPromotionButton chose no promotion or when the
        // size is null.
        if (mActivePromotion != null && par_ButtonSize != null)
        {
            switch (par_ButtonSize)
            {
                case PX_128:
                    return mActivePromotion.getButton128px();
                case PX_192:
                    return mActivePromotion.getButton192px();
            }
        }

        return 0;
    }

    int getDrawableRes(Context context) {
        return mActivePromotion != null ? mActivePromotion.getDrawableRes(context) : 0;
    }

    /**
     * Builds a new object on every call, so the popup's name lookup and the action methods use
     * fresh instances rather than mActivePromotion; a null type yields null.
     */
    private Promotion getPromotionObjectInstance(PromotionType promotionType)
    {
        if (promotionType != null)
        switch (promotionType)
        {
            case PROMOTE_SMART_LIST:
                return new SmartListPromotion();
            case PROMOTE_CONVERTER:
                return new ConverterPromotion();
            case PROMOTE_BEST_RESTAURANTS:
                return new BestRestaurantsPromotion();
        }

        return null;
    }

    public boolean shouldClientShowPromotionButton(Context par_Context)
    {
        // Cleared first so a false result never leaves a promotion from an earlier check active.
        mActivePromotionType = null;
        mActivePromotion = null;

        if (GarmevioApp.getAppContext().isPro())
            return false;

        boolean googlePlayServicesAvailable = false;
        try
        {
            googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(par_Context) == ConnectionResult.SUCCESS;
        } catch (Exception e)
        {
            // treat as unavailable
        }

        if (googlePlayServicesAvailable)
        {
            // The first type in declaration order that is allowed and passes the stored-state
            // check wins; later types are not checked.
            for (PromotionType ePromo : PromotionType.values())
            {
                Promotion promotion = getPromotionObjectInstance(ePromo);
                if (promotion != null &&
                        promotion.isPromoAllowed(par_Context) &&
                        check_CampaignLocalState_And_CampaignTime(par_Context, promotion))
                {
                    // there is an active promotion
                    mActivePromotionType = ePromo;
                    mActivePromotion = promotion;
                    return true;
                }
            }
        }

        return false;
    }

    public void promotionButtonClicked(Context par_Context)
    {
        // Needs an earlier true result from shouldClientShowPromotionButton; otherwise the type is
        // null and showPromotionPopup does nothing.
        showPromotionPopup(par_Context, mActivePromotionType);
    }


    private boolean check_CampaignLocalState_And_CampaignTime(Context par_Context, Promotion par_oPromo)
    {
        // The install delay is checked before the stored state, so even a due reminder waits until
        // fourteen days after first launch.
        if (!isEnoughTimeSinceAppInstallation()) {
            return false;
        }
        try {
            // get local state (e.g. user may have changed state storage by clicking "never again" or "remind me later" etc.)
            int eStateStored_int = par_Context
                    .getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)
                    .getInt(getPreferenceName_State(par_oPromo.type), 0);

            // A stored value outside the three states throws here, and the catch below makes the
            // result false.
            PromotionState eState = PromotionState.values()[eStateStored_int];

            long lLaterTime = par_Context
                    .getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)
                    .getLong(getPreferenceName_Later(par_oPromo.type), 0);

            switch (eState)
            {
                case REMIND_ME_LATER:
                    // A due reminder returns true without consulting isCampaignTimeNow, and the
                    // state stays REMIND_ME_LATER, so the promotion keeps qualifying until the
                    // user answers again.
                    if (lLaterTime != 0 && System.currentTimeMillis() > lLaterTime)
                        return true;
                    break;

                case SHOW_IN_RANGE:
                    return par_oPromo.isCampaignTimeNow();

                case NEVER_AGAIN:
                    return false;
            }
        } catch (Exception par_E) {
            // an unreadable stored state means the promotion is not shown
        }
        return false;
    }

    private void showPromotionPopup(Context par_Context, PromotionType par_oPromotionType)
    {
        if (par_oPromotionType == null)
            return;

        Intent intent = new Intent(par_Context, PromoPopupActivity.class);
        // Only the ordinal travels; PromoPopupActivity maps it back through
        // PromotionType.values().
        intent.putExtra(PromoPopupActivity.INTENT_EXTRA_INT_PROMOTION_TYPE_ORDINAL, par_oPromotionType.ordinal());
        par_Context.startActivity(intent);
    }

    /**
     * User has clicked on the "try now" button.
     */
    void action_UserExecutedPurpose(Context par_Context, PromotionType par_oPromotionType)
    {
        // "Try now" also stores a seven-day reminder, so the promotion can qualify again after
        // that, and then runs the promotion's own action on a fresh instance.
        action_RemindMeLater(par_Context, par_oPromotionType);

        Promotion oPromo = getPromotionObjectInstance(par_oPromotionType);
        if (oPromo != null)
            oPromo.execute(par_Context);
    }

    private String getPreferenceName_State(PromotionType par_oPromotionType)
    {
        if (par_oPromotionType != null)
            return PREF_NAME_STORE_STATE.replace("#", "" + (par_oPromotionType.ordinal() + 1));
        else
            return "";
    }

    private String getPreferenceName_Later(PromotionType par_oPromotionType)
    {
        if (par_oPromotionType != null)
            return PREF_NAME_STORE_LATER.replace("#", "" + (par_oPromotionType.ordinal() + 1));
        else
            return "";
    }

    /**
     * User has clicked "never use this promotion again".
     */
    void action_NeverAskMeAgain(Context par_Context, PromotionType par_oPromotionType)
    {
        SharedPreferences.Editor editor = par_Context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        // NEVER_AGAIN makes the state check return false for this type on every later call.
        editor.putInt(getPreferenceName_State(par_oPromotionType), PromotionState.NEVER_AGAIN.ordinal());
        editor.apply();

        postUpdated();
    }

    /**
     * User has clicked "remind me later".
     */
    void action_RemindMeLater(Context par_Context, PromotionType par_oPromotionType)
    {
        SharedPreferences.Editor editor = par_Context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt(getPreferenceName_State(par_oPromotionType), PromotionState.REMIND_ME_LATER.ordinal());
        // The reminder falls due seven days from now; the state check compares the current time
        // against this value.
        editor.putLong(getPreferenceName_Later(par_oPromotionType), System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7));
        editor.apply();

        // apply updates the in-memory preferences at once, so a listener that checks again inside
        // onUpdate already sees the new state.
        postUpdated();
    }

    public void registerOnStatusUpdateListener(UpdateListener par_Listener)
    {
        // Listeners are compared by identity, so the same object registered twice is kept only
        // once.
        if (findListener(par_Listener) == null)
        {
            mUpdateListenerSet.add(new WeakReference<UpdateListener>(par_Listener));
        }
    }

    /**
     * Returns the iterator just past the match, or null when no reference in the list holds this
     * listener.
     */
    private Iterator<WeakReference<UpdateListener>> findListener(UpdateListener par_Listener)
    {
        Iterator<WeakReference<UpdateListener>> it = mUpdateListenerSet.iterator();
        while (it.hasNext())
        {
            WeakReference<UpdateListener> weakRef = it.next();
            if (weakRef.get() == par_Listener)
                return it;
        }
        return null;
    }

    private void postUpdated()
    {
        for (int i = 0; i < mUpdateListenerSet.size(); ++i)
        {
            UpdateListener listener = mUpdateListenerSet.get(i).get();
            if (listener != null)
                 listener.onUpdate();
            else
            {
                // remove because the listener has been GCed
                mUpdateListenerSet.remove(i);
                // Stepping back after removal keeps the element that shifted into index i from
                // being skipped.
                i--;
            }
        }
    }


    /**
     * Called once per stored answer from the popup, for every listener still reachable.
     */
    public interface UpdateListener
    {
        public void onUpdate();
    }
}
