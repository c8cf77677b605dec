/*
 * Holds the preferences in which the push token is stored.
 */
package unnamed;

import android.content.Context;

public final class PushTokenStore {
    public final AppPreferences store;

    public PushTokenStore(Context context) {
        store = new AppPreferences(context);
    }
}
