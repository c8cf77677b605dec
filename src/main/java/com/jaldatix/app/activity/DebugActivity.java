/*
 * Builds a plain-text diagnostics report and puts it in an edit field when the screen is created.
 * The report lists the WebView package version, Android release, device brand and model, the
 * selected host, the app version code, and two entries derived from the bundled "payload" asset.
 * Each entry is collected as one "key: value" string, and all entries are joined with newlines.
 * Any throwable raised during setup is rethrown unchanged through sneakyThrow, so onCreate needs
 * no throws clause despite the checked asset and package-manager calls.
 */
package com.jaldatix.app.activity;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaldatix.app.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.EdgeToEdgeSupport;
import unnamed.InsetsHandler;
import unnamed.PackageInfoUtils;
import unnamed.StreamUtils;
import unnamed.TextCharsets;
import unnamed.ViewInsets;

public final class DebugActivity extends BaseActivity {
    public EditText messageForm;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            EdgeToEdgeSupport.enable(DebugActivity.this);
            setContentView(R.layout.activity_debug);
            final View mainView = findViewById(R.id.main);
            InsetsHandler insetsHandler = new InsetsHandler(6);
            ViewInsets.setListener(mainView, insetsHandler);
            InputStream inputStream = getAssets().open("payload");
            new String(StreamUtils.readBytes(inputStream), TextCharsets.UTF_8);
            messageForm = findViewById(R.id.messageForm);
            InputStream inputStream1 = getAssets().open("payload");
            String payload = new String(StreamUtils.readBytes(inputStream1), TextCharsets.UTF_8);
            List<String> fields = new ArrayList<>();
            PackageInfo webViewPkgInfo = WebView.getCurrentWebViewPackage();
            // getCurrentWebViewPackage can return null, and so can versionName. In either case the
            // line still appears, with an empty value after "webview_version: ".
            String webViewVersion = webViewPkgInfo != null ? webViewPkgInfo.versionName : null;
            fields.add("webview_version: " + (webViewVersion != null ? webViewVersion : ""));
            fields.add("android_version: " + Build.VERSION.RELEASE);
            fields.add("brand: " + Build.BRAND);
            fields.add("model: " + Build.MODEL);
            fields.add("domain: " + getAppPreferences().selectedHost());
            // The literal "0x" is prefixed to whatever PackageInfoUtils.versionCode returns for
            // this app's own package; a missing package would throw and propagate through the
            // catch below.
            fields.add("version_code: 0x" + PackageInfoUtils.versionCode(getPackageManager().getPackageInfo(getPackageName(), 0)));
            // The flag stays true only when every character of the payload is '0'. So "0000" gives
            // true and "00a0" gives false, and an empty payload also counts as true because the
            // loop never runs.
            boolean isOfficial = true;
            for (int i = 0; i < payload.length(); ++i) {
                if (payload.charAt(i) != '0') {
                    isOfficial = false;
                    break;
                }
            }
            if (isOfficial) {
                fields.add("is_official_package: true");
            } else {
                fields.add("is_official_package: false");
            }
            // This scan is the exact negation of the one above, so the affiliate line appears
            // exactly when is_official_package is false. It carries the whole payload text as its
            // value.
            boolean showAffiliate = false;
            for (int i = 0; i < payload.length(); ++i) {
                if (payload.charAt(i) != '0') {
                    showAffiliate = true;
                    break;
                }
            }
            if (showAffiliate) {
                fields.add("affiliate_token: " + payload);
            }
            // Every entry, including the last, ends with '\n', so the text always has a trailing
            // newline.
            String message = "";
            for (String field : fields) {
                message = message + field + '\n';
            }
            messageForm.setText(message);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
