/*
 * Prints where a cold start ends up on a device whose WebView claims Chrome 131. It takes the
 * intent that RoutingActivity started, loads that class by name, and builds it with the same
 * intent. It then reports the activity's WebView load and any dialog that is still showing.
 */
package com.jaldatix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;

// The start: Robolectric plays the phone, whose WebView reports its Chrome version. The app starts at RoutingActivity;
// the activity that it opens is followed, and what that one shows is printed.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 15) Chrome/131.0.6778.200 Mobile");
        Intent next = shadowOf(Robolectric.setupActivity(com.jaldatix.app.activity.RoutingActivity.class)).getNextStartedActivity();
        // Loading by name lets the same code follow whichever activity the routing chose;
        // asSubclass fails at once if that class is not an Activity.
        Class<?> type = Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
        System.out.println("activity: " + activity.getClass().getName());
        // This is null when the reached screen has no view with this id, so the load is printed
        // only when the view is there.
        WebView webView = activity.findViewById(R.id.webview);
        if (webView != null) {
            System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl() + " " + shadowOf(webView).getLastAdditionalHttpHeaders());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, so only one still showing is reported.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage()
                    + " " + Arrays.toString(shadowOf(dialog).getItems()));
        }
    }
}
