/*
 * Receives a fetched push token and logs it.
 */
package unnamed;

import android.util.Log;

public final class PushTokenHandler {
    public void onToken(String token) {
        Log.d("PushTokenHandler", "Push token: " + token);
    }
}
