/*
 * Logs the device's new Firebase instance ID token under the tag "TAG" when onTokenRefresh runs.
 * The token is passed nowhere else.
 */
package com.lansara.arabstickerswtsp.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseRefreshService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("TAG", refreshedToken);
    }
}
