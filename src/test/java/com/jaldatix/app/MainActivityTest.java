/*
 * Drives MainActivity under Robolectric through its loading, push token, notification permission,
 * deep link, server choice, popup login, media permission, file choosing, download, back and link
 * handling. Each test starts from a stored host and a granted notification permission, builds the
 * activity with start, and checks the shadows of its WebView, dialogs and started activities.
 * Asynchronous steps are made visible by idling the main looper, and the token tests also wait for
 * a background fetch.
 */
package com.jaldatix.app;

import static com.jaldatix.app.RoutingActivityTest.prefs;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.*;

import com.jaldatix.app.activity.*;

import java.util.Base64;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.NativeAppBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String HOST = "https://app-host.example", NOTIFY = "android.permission.POST_NOTIFICATIONS";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void selectHost() {
        // A stored host with host_selected set makes start load HOST directly.
        prefs().edit().putString("selected_host", HOST).putBoolean("host_selected", true).commit();
        // Granting notifications up front keeps the permission prompt out of tests that are not
        // about it.
        shadowOf(app).grantPermissions(NOTIFY);
    }

    private ShadowWebView start(Intent intent) {
        // setup takes the activity through create, start and resume, so the first page load has
        // already happened.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(main.getWebView());
    }

    private String open(String link) {
        // A link that is not acted on leaves the last loaded URL as it was, which the ignore tests
        // rely on.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return shadowOf(main.getWebView()).getLastLoadedUrl();
    }

    private static AlertDialog lastDialog() {
        // Dialogs are shown from posted tasks, so the main looper is run first.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loadsHostWithVersionAndBridge() {
        ShadowWebView web = start(null);
        assertEquals(HOST, web.getLastLoadedUrl());
        // The header carries the package's version code as a string, here "1".
        assertEquals("1", web.getLastAdditionalHttpHeaders().get("App-Version"));
        NativeAppBridge bridge = (NativeAppBridge) web.getJavascriptInterface("NativeApp");
        prefs().edit().putString("firebase_token", "tok").commit();
        // The token is stored after start, which shows the bridge reads preferences at call time.
        assertEquals("tok", bridge.getPushToken());
        bridge.openDebug();
        assertEquals(DebugActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedPushTokenIsReused() throws Exception {
        prefs().edit().putString("firebase_token", "stored").commit();
        start(null);
        // Gives the background token fetch time to finish before its main-thread post is run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stored", prefs().getString("firebase_token", ""));
    }

    @Test
    public void fetchedPushTokenIsStored() throws Exception {
        start(null);
        // Polls up to 100 times at 20 ms, about two seconds, since the token is fetched off the
        // main thread and stored from a main-thread post.
        for (int i = 0; i < 100 && !prefs().contains("firebase_token"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(32, prefs().getString("firebase_token", "").length());
    }

    @Test
    public void deniedNotificationsShowDialog() {
        shadowOf(app).denyPermissions(NOTIFY);
        start(null);
        // The code is read from the request made, not assumed.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // -1 is PERMISSION_DENIED, so the refusal dialog must follow.
        main.onRequestPermissionsResult(code, new String[]{NOTIFY}, new int[]{-1});
        assertEquals(main.getString(R.string.will_not_receive_notifications), shadowOf(lastDialog()).getMessage());
    }

    @Test
    public void notificationRationaleButtons() {
        shadowOf(app).denyPermissions(NOTIFY);
        // With a rationale due, the activity explains first instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        start(null);
        AlertDialog rationale = lastDialog();
        assertFalse(shadowOf(rationale).isCancelable());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The negative button leads to the same refusal dialog as a denied request.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(main.getString(R.string.will_not_receive_notifications), shadowOf(lastDialog()).getMessage());
    }

    @Test
    public void authLinksLoadTheirPages() {
        ShadowWebView web = start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.jaldatix.app://auth?handoff=h1")));
        // A handoff link on launch becomes the session page on the selected host.
        assertEquals(HOST + "/auth/app/session?handoff=h1", web.getLastLoadedUrl());
        // The target_host here is on the selected host, and only its host is used, so /x is
        // dropped.
        assertEquals(HOST + "/auth-error?error=e&error_description=d&deleted_at=t",
                open("com.jaldatix.app://auth?error=e&error_description=d&deleted_at=t&target_host=" + Uri.encode(HOST + "/x")));
    }

    @Test
    public void otherLinksAndHostsAreIgnored() {
        start(null);
        String session = HOST + "/auth/app/session?handoff=h";
        // A target_host on another host, a link with no known field and a plain https link each
        // leave the session page loaded.
        assertEquals(session, open("com.jaldatix.app://auth?handoff=h&target_host=" + Uri.encode("https://evil.example")));
        assertEquals(session, open("com.jaldatix.app://auth?x=1"));
        assertEquals(session, open(HOST + "/?handoff=h2"));
    }

    @Test
    public void firstLaunchServerChoiceIsStoredAndLoaded() {
        ShadowWebView web = start(new Intent().putExtra("show_server_select", true).putExtra("first_launch", true));
        // The lookup also runs queued fragment commits, so the dialog shown during start is found.
        DialogFragment dialog = (DialogFragment) main.fragmentManager().findByTag("server_select");
        assertFalse(dialog.isCancelable());
        int shown = ShadowDialog.getShownDialogs().size();
        // Asking again while the dialog is up must not show a second one.
        main.showServerSelect(false);
        main.fragmentManager().findByTag("server_select");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Item 1 is the second entry of R.array.servers.
        shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(1);
        assertEquals("https://app-host2.example", prefs().getString("selected_host", ""));
        assertEquals("https://app-host2.example", web.getLastLoadedUrl());
        assertEquals("1", web.getLastAdditionalHttpHeaders().get("App-Version"));
    }

    @Test
    public void telegramPopupRunsLoginScript() {
        ShadowWebView web = start(null);
        WebView.WebViewTransport transport = main.getWebView().new WebViewTransport();
        // Stands in for the WebView's own call when the page opens a window.
        main.webChromeClient.onCreateWindow(main.getWebView(), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView popup = transport.getWebView();
        // The popup's first navigation must start TgLoginActivity for request 10000 instead of
        // loading.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://oauth.example/auth");
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10000, login.requestCode);
        TgLoginActivity tg = Robolectric.buildActivity(TgLoginActivity.class, login.intent).setup().get();
        ShadowWebView tgView = shadowOf((WebView) ((ViewGroup) tg.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://oauth.example/auth", tgView.getLastLoadedUrl());
        String json = "{\"id\":5}";
        // The login result arrives Base64-encoded in the fragment, so the script must contain the
        // decoded JSON.
        tgView.getWebViewClient().onPageStarted(null, HOST + "/#tgAuthResult=" + Base64.getEncoder().encodeToString(json.getBytes()), null);
        main.onActivityResult(10000, shadowOf(tg).getResultCode(), shadowOf(tg).getResultIntent());
        String script = web.getLastEvaluatedJavascript();
        // The frontend domain header carries the host without its scheme.
        assertTrue(script.contains("let jsonStr = " + json) && script.contains("\"X-Frontend-Domain\": \"app-host.example\""));
    }

    @Test
    public void cancelledTelegramPopupRunsNoScript() {
        ShadowWebView web = start(null);
        TgLoginActivity tg = Robolectric.buildActivity(TgLoginActivity.class, new Intent().putExtra("url", HOST)).setup().get();
        // Back gives a non-OK result, and the OK result after it lacks tgAuthResult, so neither
        // may run a script.
        tg.onBackPressed();
        main.onActivityResult(10000, shadowOf(tg).getResultCode(), shadowOf(tg).getResultIntent());
        main.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("auth_url", HOST));
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void cameraIsGrantedOrDenied() {
        start(null);
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, permissions = {"android.permission.CAMERA"};
        PermissionRequest granted = mock(PermissionRequest.class), denied = mock(PermissionRequest.class), allowed = mock(PermissionRequest.class);
        for (PermissionRequest request : new PermissionRequest[]{granted, denied, allowed}) {
            when(request.getResources()).thenReturn(camera);
        }
        main.webChromeClient.onPermissionRequest(granted);
        // A missing camera permission is asked for with request 10001.
        assertEquals(10001, shadowOf(main).getLastRequestedPermission().requestCode);
        // 0 is PERMISSION_GRANTED, so the held request must be granted with its resources.
        main.onRequestPermissionsResult(10001, permissions, new int[]{0});
        verify(granted).grant(camera);
        main.webChromeClient.onPermissionRequest(denied);
        main.onRequestPermissionsResult(10001, permissions, new int[]{-1});
        verify(denied).deny();
        // Once Android holds the permission, a new request is granted without asking.
        shadowOf(app).grantPermissions(permissions);
        main.webChromeClient.onPermissionRequest(allowed);
        verify(allowed).grant(camera);
    }

    @Test
    public void chosenFilesGoToThePage() {
        start(null);
        ValueCallback<Uri[]> callback = mock(ValueCallback.class);
        WebChromeClient.FileChooserParams params = mock(WebChromeClient.FileChooserParams.class);
        when(params.createIntent()).thenReturn(new Intent(Intent.ACTION_GET_CONTENT));
        main.webChromeClient.onShowFileChooser(main.getWebView(), callback, params);
        // The chooser's request code comes from the registry, so it is read from the started
        // intent.
        int code = shadowOf(main).getNextStartedActivityForResult().requestCode;
        Uri file = Uri.parse("content://files/1");
        main.onActivityResult(code, Activity.RESULT_OK, new Intent().setData(file));
        verify(callback).onReceiveValue(new Uri[]{file});
        // The callback is cleared after use so a later chooser starts clean.
        assertNull(main.filePathCallback);
    }

    @Test
    public void downloadsGoToDownloadManager() {
        start(null).getDownloadListener().onDownloadStart(HOST + "/f.pdf", "UA", "attachment; filename=f.pdf", "application/pdf", 3);
        ShadowDownloadManager manager = shadowOf(app.getSystemService(DownloadManager.class));
        // Exactly one request is queued, for the URL the page gave.
        assertEquals(1, manager.getRequestCount());
        assertEquals(Uri.parse(HOST + "/f.pdf"), shadowOf(manager.getRequest(0)).getUri());
    }

    @Test
    public void backGoesBackThenNeedsASecondPress() {
        ShadowWebView web = start(null);
        web.setCanGoBack(true);
        // With history, back goes back instead of counting a press.
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        main.onBackPressed();
        // The first press with no history only shows the toast.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // The second press comes well within two seconds, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherSchemesGoToAndroid() {
        start(null);
        // http and https links stay in the WebView, so false is returned.
        assertFalse(main.webViewClient.shouldOverrideUrlLoading(main.getWebView(), HOST + "/page"));
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.getWebView(), "tel:123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(main).getNextStartedActivity().getData());
        // From here, intents nothing can open throw ActivityNotFoundException, which the client
        // catches while still taking the link.
        shadowOf(app).checkActivities(true);
        assertTrue(main.webViewClient.shouldOverrideUrlLoading(main.getWebView(), "nothing:here"));
    }
}
