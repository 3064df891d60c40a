/*
 * Callbacks an ad manager fires for each ad lifecycle event, each one carrying the placement
 * string it concerns.
 */
package ads2;

public interface AdListener {
    void onAdLoadFailed(final String placement);
    void onAdLoaded(final String placement);
    void onAdDisplayed(final String placement);
    void onAdClicked(final String placement);
    void onAdHidden(final String placement);
    void onAdRewarded(final String placement);
}
