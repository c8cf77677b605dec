package unnamed;

import android.content.Context;

// Holds the app that the push service works for
public final class FirebaseSetup {
    private static Context app;

    public static synchronized void initialize(Context context) {
        // The application context, so this static field never holds an activity.
        app = context.getApplicationContext();
    }

    public static synchronized Context defaultApp() {
        return app;
    }
}
