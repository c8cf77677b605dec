/*
 * Value callback that logs what a Telegram login script returns.
 */
package unnamed;

import android.util.Log;
import android.webkit.ValueCallback;

import com.jaldatix.app.activity.MainActivity;

public final class TgLoginCallback implements ValueCallback<String> {
    public TgLoginCallback(MainActivity activity) {
    }

    @Override
    public void onReceiveValue(String value) {
        // The value is only logged; nothing else is done with it.
        Log.d("MainActivity", "Telegram login: " + value);
    }
}
