// Stand-in for the error-reporting service's logger: it only writes to android.util.Log.
package io.sentry.android.core;

import android.util.Log;

public final class p0 {
    public static void s(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.e(tag, message);
    }
}
