/*
 * Contract for consent state: reading a status, requesting consent information for an activity
 * with dismiss and result listeners, and resetting. The nested enum lists three requirement
 * states.
 */
package consent.ump;

import android.app.Activity;

public interface ConsentManager {
    int getConsentStatus();

    void requestConsentInfo(Activity activity, ConsentDetails details, ConsentFormDismissListener dismissListener, ConsentInfoListener infoListener);

    void reset();

    public interface ConsentInfoListener {
        void onConsentInfo(ConsentError error);
    }

    public interface ConsentFormDismissListener {
        void onDismiss();
    }

    enum RequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }
}
