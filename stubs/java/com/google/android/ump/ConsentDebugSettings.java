/* Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no consent form is fetched. */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(Context context) {}
        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
