/* Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no consent form is fetched. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }

    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) { return consentInformation; }

    /** The form is taken as shown and agreed to. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        consentInformation.consentGiven = true;
        listener.onConsentFormDismissed(null);
    }
}
