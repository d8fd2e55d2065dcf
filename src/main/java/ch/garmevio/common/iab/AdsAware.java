package ch.garmevio.common.iab;

/**
 * Implemented by components whose ads can be switched on or off.
 */
public interface AdsAware
{
    /**
     * Shows or hides ads
     * @param showAds true if ads should be shown, false is ads should be hidden
     */
    public void showAds(boolean showAds);
}
