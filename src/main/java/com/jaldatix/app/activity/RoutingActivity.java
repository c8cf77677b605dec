/*
 * Routes each app launch to the right screen and finishes itself on every path it takes. Launches
 * carrying a push-delivery extra are forwarded to TempActivity. The WebView user agent is checked
 * once for a Chrome major version above 74, and the result is cached in preferences. Devices that
 * fail the check go to UnsupportedActivity. Others record the current day of month and continue to
 * MainActivity; when no host was chosen yet, a fallback host is stored first and server selection
 * is requested. All state lives in AppPreferences, so the order of the writes below decides what a
 * later launch sees.
 */
package com.jaldatix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.jaldatix.app.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.EdgeToEdgeSupport;
import unnamed.ExitListeners;

public final class RoutingActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing);
        EdgeToEdgeSupport.enable(this);
        Intent intent = getIntent();
        forwardNotificationIntent(intent);
        // forwardNotificationIntent may already have started TempActivity and called finish().
        // This check stops the remaining setup from running in that case.
        if (isFinishing()) {
            return;
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (!getAppPreferences().sharedPreferences().getBoolean("webview_checked", false)) {
            // A throwaway WebView is created only to read its default user agent and is destroyed
            // right away. The check runs only until webview_checked has been persisted.
            WebView tempWebView = new WebView(this);
            String userAgent = tempWebView.getSettings().getUserAgentString();
            tempWebView.destroy();
            Log.d("RoutingActivity", "WebView version: " + userAgent);
            // The regex captures the digits between "Chrome/" and the next dot. "Chrome/74.0..."
            // gives 74 and fails, while "Chrome/75.0..." passes. A user agent with no match leaves
            // isVersionOk false.
            Matcher match = Pattern.compile("Chrome/(\\d+)\\.").matcher(userAgent);
            boolean isVersionOk = false;
            if (match.find()) {
                String version = match.group(1);
                if (version != null && version.length() != 0) {
                    int versionNum = Integer.parseInt(version);
                    if (versionNum > 74) {
                        isVersionOk = true;
                    }
                }
            }
            AppPreferences okPrefs = getAppPreferences();
            // webview_ok is committed before webview_checked. If the process dies between the two
            // commits, the check simply runs again on the next launch.
            okPrefs.editor().putBoolean("webview_ok", isVersionOk);
            okPrefs.editor().commit();
            AppPreferences checkedPrefs = getAppPreferences();
            checkedPrefs.editor().putBoolean("webview_checked", true);
            checkedPrefs.editor().commit();
        }

        // A missing key reads as false, so a device whose result was never stored is routed to
        // UnsupportedActivity.
        if (!getAppPreferences().sharedPreferences().getBoolean("webview_ok", false)) {
            Intent unsupportedIntent = new Intent(this, UnsupportedActivity.class);
            startActivity(unsupportedIntent);
            finish();
        } else {
            LocalDate now = LocalDate.now();
            // Only the two-digit day of month is stored, so the 5th of one month and the 5th of
            // another both become "05" and compare equal.
            String day = now.format(DateTimeFormatter.ofPattern("dd"));
            String lastOpenDay = getAppPreferences().sharedPreferences().getString("last_open_day", "");
            String lastDay = lastOpenDay != null ? lastOpenDay : "";
            if (!lastDay.equals(day)) {
                AppPreferences dayPrefs = getAppPreferences();
                dayPrefs.editor().putString("last_open_day", day);
                dayPrefs.editor().commit();
            }

            // A cached host is used only when host_selected is set and the stored host is
            // non-empty. Otherwise the fallback branch runs.
            if (getAppPreferences().sharedPreferences().getBoolean("host_selected", false) && getAppPreferences().selectedHost().length() > 0) {
                Log.d("RoutingActivity", "Using cached host: " + getAppPreferences().selectedHost());
                launchMainActivity(false);
            } else {
                Log.d("RoutingActivity", "First launch: using fallback, will show server selection dialog");
                // host_selected, the fallback host and a latency of -1 are committed before
                // launching. The first-launch flag then makes MainActivity open server selection.
                AppPreferences selectedPrefs = getAppPreferences();
                selectedPrefs.editor().putBoolean("host_selected", true);
                selectedPrefs.editor().commit();
                AppPreferences hostPrefs = getAppPreferences();
                hostPrefs.editor().putString("selected_host", "https://app-host.example");
                hostPrefs.editor().commit();
                AppPreferences latencyPrefs = getAppPreferences();
                latencyPrefs.editor().putInt("selected_host_latency", -1);
                latencyPrefs.editor().commit();
                launchMainActivity(true);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is only checked for notification forwarding; the WebView check and host
        // routing are not repeated.
        forwardNotificationIntent(intent);
    }

    public final void forwardNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // An intent carrying "google.delivered_priority" is treated as a push-notification open.
        // All its extras are copied to TempActivity, and this activity finishes.
        if (extras != null && extras.containsKey("google.delivered_priority")) {
            Intent tempIntent = new Intent(this, TempActivity.class);
            tempIntent.putExtras(intent);
            startActivity(tempIntent);
            finish();
        }
    }

    public final void launchMainActivity(boolean isFirstLaunch) {
        String host = getAppPreferences().selectedHost();
        // An empty host shows a non-cancelable warning whose OK button is handled by
        // ExitListeners. This activity is not finished on that path.
        if (host.length() == 0) {
            String message = getString(R.string.no_available_server_notify);
            Log.e("RoutingActivity", "notifyUserThenExit: ".concat(message));
            DialogBuilder builder = new DialogBuilder(this);
            String title = getString(R.string.warning);
            DialogParams params = builder.params;
            params.title = title;
            params.message = message;
            builder.positiveButton(getString(R.string.ok), new ExitListeners(2, this));
            params.cancelable = false;
            builder.build().show();
        } else {
            Log.d("RoutingActivity", "Launching MainActivity with host: " + host);
            Intent intent = new Intent(this, MainActivity.class);
            // Both extras are set only for a first launch; MainActivity reads and then removes
            // them before showing the server dialog.
            if (isFirstLaunch) {
                intent.putExtra("show_server_select", true);
                intent.putExtra("first_launch", true);
            }
            startActivity(intent);
            finish();
        }
    }
}
