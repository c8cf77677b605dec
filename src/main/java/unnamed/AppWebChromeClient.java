/*
 * Answers the page's WebView for three requests: camera and microphone access, file choosing and
 * new windows. Each answer that needs another screen or Android's consent is started on
 * MainActivity and completed from its results.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldatix.app.activity.MainActivity;
import com.jaldatix.app.activity.TgLoginActivity;

import java.util.ArrayList;
import java.util.List;

public final class AppWebChromeClient extends WebChromeClient {
    private final MainActivity activity;
    /**
     * Holds the page's request while Android asks the user. MainActivityTest expects the answer to
     * request 10001 to grant this request when allowed and deny it otherwise.
     */
    public PermissionRequest pendingPermissionRequest;

    public AppWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    // Camera and microphone: granted at once when Android allows them, else asked for with request 10001
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        List<String> missing = new ArrayList<>();
        for (String resource : request.getResources()) {
            // Only video and audio capture map to a permission; any other resource gives null and
            // is never counted as missing.
            String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? "android.permission.CAMERA"
                    : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? "android.permission.RECORD_AUDIO" : null;
            // For example, a request for video and audio where only CAMERA is held puts just
            // RECORD_AUDIO in the list.
            if (permission != null && PermissionChecks.check(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Everything the page asked for is granted, including resources that map to no
            // permission.
            request.grant(request.getResources());
        } else {
            // A second request arriving before the answer replaces this one.
            pendingPermissionRequest = request;
            activity.requestPermissions(missing.toArray(new String[0]), 10001);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A chooser that is still open gets null, so the page stops waiting for it before the new
        // callback takes its place.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = callback;
        // The chosen file comes back through MainActivity's result handling, which hands it to
        // filePathCallback and then clears the field.
        activity.authLauncher.launch(params.createIntent());
        // True tells the WebView that the callback will be called.
        return true;
    }

    // A popup (the page's Telegram login) opens in TgLoginActivity, started for request 10000
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup is never shown; it exists only so that its first navigation can be caught.
        WebView popup = new WebView(activity);
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, String url) {
                // The popup's address goes to TgLoginActivity; returning true keeps the popup
                // WebView from loading it.
                activity.startActivityForResult(new Intent(activity, TgLoginActivity.class).putExtra("url", url), 10000);
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        // True means a window was created for the page.
        return true;
    }
}
