package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        // One private file named app; each AppPreferences, including PushTokenStore's, opens it
        // again.
        preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public SharedPreferences sharedPreferences() {
        return preferences;
    }

    // The same editor on each call, since callers put with one call and commit with the next
    public SharedPreferences.Editor editor() {
        return editor;
    }

    public String selectedHost() {
        // Empty when no host has been chosen yet.
        return preferences.getString("selected_host", "");
    }
}
