/*
 * Robolectric tests of the startup routing: each test fakes the WebView's reported Chrome version
 * through the user agent, drives RoutingActivity or a screen it leads to, and checks which
 * activity starts next, the extras it carries and the keys left in the "app" preferences. The
 * helper route sets the version, runs the activity through setup, requires that it has already
 * finished and returns the intent it started.
 */
package com.jaldatix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import com.jaldatix.app.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutingActivityTest {
    /**
     * Opens the preferences file that the tests seed and read; mode 0 is private mode.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app", 0);
    }

    private Intent route(String chrome, Intent intent) {
        // For chrome "74" the agent ends in Chrome/74.0.1 Mobile, so the major version seen is 74.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 Chrome/" + chrome + ".0.1 Mobile");
        RoutingActivity activity = Robolectric.buildActivity(RoutingActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // Returns null if the activity finished without starting anything, so a caller that reads
        // the component would throw a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchStoresFallbackAndAsksForServer() {
        // A null intent stands for a plain launcher start with no extras.
        Intent next = route("120", null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_server_select", false) && next.getBooleanExtra("first_launch", false));
        assertEquals("https://app-host.example", prefs().getString("selected_host", ""));
        assertTrue(prefs().getBoolean("webview_ok", false) && prefs().contains("last_open_day"));
    }

    @Test
    public void laterLaunchUsesCachedHost() {
        // Seeds a finished server choice so the routing skips the selection prompt.
        prefs().edit().putBoolean("host_selected", true).putString("selected_host", "https://b.example").commit();
        Intent next = route("120", null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("show_server_select"));
    }

    @Test
    public void oldWebViewIsSentToUnsupportedScreen() {
        Intent next = route("74", null);
        assertEquals(UnsupportedActivity.class.getName(), next.getComponent().getClassName());
        // Checked once: a newer WebView later changes nothing
        assertEquals(UnsupportedActivity.class.getName(), route("120", null).getComponent().getClassName());
    }

    @Test
    public void unsupportedScreenAsksForUpdate() {
        UnsupportedActivity screen = Robolectric.setupActivity(UnsupportedActivity.class);
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.webview_update_required), text.getText().toString());
    }

    @Test
    public void emptyHostWarnsAndOkEnds() {
        // The activity is only built, not set up, so onCreate has not routed yet; calling
        // launchMainActivity directly with no host stored brings up the warning.
        RoutingActivity activity = Robolectric.buildActivity(RoutingActivity.class).get();
        activity.launchMainActivity(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_available_server_notify), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the test checks that the
        // activity finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationTapGoesThroughTempActivity() {
        // The delivered-priority extra makes the tap look like one from a push notification, and
        // id 7 is followed through to MainActivity.
        Intent tap = new Intent().putExtra("google.delivered_priority", "high").putExtra("id", 7);
        Intent temp = route("120", tap);
        assertEquals(TempActivity.class.getName(), temp.getComponent().getClassName());
        // Nothing else was queued beyond the TempActivity intent that route already consumed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TempActivity activity = Robolectric.buildActivity(TempActivity.class, temp).setup().get();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(7, main.getIntExtra("id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugScreenListsTheApp() {
        prefs().edit().putString("selected_host", "https://b.example").commit();
        DebugActivity activity = Robolectric.setupActivity(DebugActivity.class);
        String text = ((EditText) activity.findViewById(R.id.messageForm)).getText().toString();
        // Passing the text as the message prints the whole screen if the assertion fails; the
        // version code appears in hex.
        assertTrue(text, text.contains("domain: https://b.example\nversion_code: 0x1\nis_official_package: true\n"));
        assertFalse(text.contains("affiliate_token"));
    }
}
