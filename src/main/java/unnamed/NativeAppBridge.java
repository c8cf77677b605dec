/*
 * Object the page's scripts call as window.NativeApp to reach the app.
 */
package unnamed;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jaldatix.app.activity.DebugActivity;
import com.jaldatix.app.activity.MainActivity;

// What the page reaches as window.NativeApp
public final class NativeAppBridge {
    private final MainActivity activity;

    public NativeAppBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showServerSelect() {
        // Bridge calls arrive on a WebView background thread, so the dialog is opened on the UI
        // thread.
        activity.runOnUiThread(() -> activity.showServerSelect(false));
    }

    @JavascriptInterface
    public void openDebug() {
        // The debug screen is started from the bridge thread.
        activity.startActivity(new Intent(activity, DebugActivity.class));
    }

    @JavascriptInterface
    public String getPushToken() {
        // Gives the page the last stored push token, or an empty string when none has been stored
        // yet.
        return activity.getAppPreferences().sharedPreferences().getString("firebase_token", "");
    }
}
