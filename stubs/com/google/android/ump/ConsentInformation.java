// Stand-in for Google's User Messaging Platform consent SDK (not served by the registry): no
// consent form can be fetched here. By default consent is not required, as for a user outside the
// regions that need it; a test may set it required, and then ads may not be requested.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    /** Only a test sets this. */
    public static boolean required;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // The answer comes later on the main thread, never inside this call.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return !required;
    }

    /** No consent is ever collected here, so there is no stored answer to forget. */
    public void reset() {
    }
}
