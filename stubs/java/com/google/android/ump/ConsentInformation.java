/* Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no consent form is fetched. */
package com.google.android.ump;

import android.app.Activity;

/** Consent may be asked; ads may be requested once the consent form has been shown. */
public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    boolean consentGiven;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() { return consentGiven; }
}
