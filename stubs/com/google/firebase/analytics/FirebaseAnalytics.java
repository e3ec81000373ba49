// Stand-in for Firebase Analytics (no analytics service here): logs what it is given to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";
    static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "User property " + name + " = " + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Event " + name + " " + params);
    }

    /** Event parameter names. */
    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }
}
