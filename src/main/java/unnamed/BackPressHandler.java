package unnamed;

import android.webkit.WebView;
import android.widget.Toast;

import com.jaldatix.app.R;
import com.jaldatix.app.activity.MainActivity;

// Back goes back in the page's history; with none left, a second press within two seconds ends the screen
public final class BackPressHandler implements Runnable {
    private final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WebView webView = activity.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        long now = System.currentTimeMillis();
        // A press within 2000 ms of the last hinted press finishes the screen; a later press shows
        // the hint again and starts a new window.
        if (now - activity.lastActionTime < 2000) {
            activity.finish();
        } else {
            activity.lastActionTime = now;
            Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        }
    }
}
