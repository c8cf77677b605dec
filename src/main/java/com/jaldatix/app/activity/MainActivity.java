/*
 * Hosts the app's main WebView: it configures cookies and settings, exposes NativeAppBridge to
 * page script as "NativeApp", and loads the selected host with an App-Version header. Creation
 * also resolves a push token, either the saved one or one fetched from Firebase, and on Android
 * 13+ asks for notification permission. Intents, both the launch intent and those from
 * onNewIntent, go through handleIntent, which turns auth deep links into a session-handoff or
 * auth-error page load. A "show_server_select" extra opens the server dialog. Permission results
 * answer a WebView permission request held by the chrome client, and request code 10000 feeds a
 * login result into tgLoginScript.
 */
package com.jaldatix.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldatix.app.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AppDownloadListener;
import unnamed.AppWebChromeClient;
import unnamed.AppWebViewClient;
import unnamed.AuthDeepLink;
import unnamed.AuthErrorLink;
import unnamed.AuthHandoffLink;
import unnamed.AuthLinks;
import unnamed.BackPressHandler;
import unnamed.BaseActivity;
import unnamed.CompletionSource;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.DismissListeners;
import unnamed.EdgeToEdgeSupport;
import unnamed.FirebaseSetup;
import unnamed.MainInsetsHandler;
import unnamed.MainResultCallbacks;
import unnamed.MainThreadExecutor;
import unnamed.NativeAppBridge;
import unnamed.NotificationDialogListeners;
import unnamed.PackageInfoUtils;
import unnamed.PendingTask;
import unnamed.PermissionChecks;
import unnamed.PushTokenHandler;
import unnamed.PushTokenStore;
import unnamed.ResultContracts;
import unnamed.ResultLauncher;
import unnamed.ServerSelectDialog;
import unnamed.StringUtils;
import unnamed.SuccessListener;
import unnamed.TaskExecutors;
import unnamed.TaskRunnables;
import unnamed.TextCharsets;
import unnamed.TgLoginCallback;
import unnamed.TokenListeners;
import unnamed.ViewInsets;

public final class MainActivity extends BaseActivity {
    public WebView webView;
    public ValueCallback<Uri[]> filePathCallback;
    public NativeAppBridge nativeAppBridge;
    public AppWebViewClient webViewClient;
    public AppWebChromeClient webChromeClient;

    /**
     * Each launcher is registered with a key built from an incrementing counter, so the two keys
     * never collide. Each registration also gets its own contract and callback variant.
     */
    public final ResultLauncher notificationPermissionLauncher = resultRegistry.register(
            "activity_rq#" + nextRequestCode.getAndIncrement(), this, new ResultContracts(1), new MainResultCallbacks(this, 0));

    public final ResultLauncher authLauncher = resultRegistry.register(
            "activity_rq#" + nextRequestCode.getAndIncrement(), this, new ResultContracts(2), new MainResultCallbacks(this, 1));
    public long lastActionTime;
    /**
     * A self-invoking script that POSTs the __JSON__ object to /api/tg-loginv2 on the current
     * page's origin, sending an X-Frontend-Domain header. A non-OK response or network error
     * resolves to 'FAIL', and success resolves to 'OK'. Both placeholders are textual and are
     * filled in by onActivityResult.
     */
    public final String tgLoginScript = "(function() {\n" + "    let jsonStr = __JSON__\n" + "    let headers = {\n" + "        \"Content-Type\": \"application/json\",\n" + "        \"X-Frontend-Domain\": \"__DOMAIN__\"\n" + "    }\n" + "    let fetch_result = fetch(\"/api/tg-loginv2\", {\n" + "        method: \"POST\",\n" + "        headers: headers,\n" + "        body: JSON.stringify(jsonStr)\n" + "    })\n" + "    return fetch_result.then(response => {\n" + "        if (!response.ok) {\n" + "          throw new Error(`HTTP error! Status: `)\n" + "        }\n" + "        return response.json()\n" + "      })\n" + "      .then(data => {\n" + "        console.log('请求成功:', data)\n" + "        return 'OK'\n" + "      })\n" + "      .catch(error => {\n" + "        console.error('请求失败:', error.stack)\n" + "        return 'FAIL'\n" + "      })\n" + "})()";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            EdgeToEdgeSupport.enable(MainActivity.this);
            setContentView(R.layout.activity_main);
            final View mainView = findViewById(R.id.main);
            MainInsetsHandler insetsHandler = new MainInsetsHandler(9);
            ViewInsets.setListener(mainView, insetsHandler);

            FirebaseSetup.initialize(this);
            final PushTokenStore firebaseTokenService = new PushTokenStore(this);
            final PushTokenHandler tokenHandler = new PushTokenHandler();
            final SharedPreferences preferences = firebaseTokenService.store.sharedPreferences();
            String savedToken = preferences.getString("firebase_token", "");
            // A stored null is normalized to empty, so the length check below decides alone
            // between reusing a saved token and fetching a new one.
            savedToken = savedToken != null ? savedToken : "";
            if (savedToken.length() > 0) {
                tokenHandler.onToken(savedToken);
            } else {
                // No saved token: the Firebase instance is fetched under the class lock, and a
                // runnable on its token executor completes the CompletionSource. The listener,
                // built from the handler and the token store, is attached to the resulting task
                // and dispatched on the main executor.
                FirebaseMessaging firebaseMessaging;
                synchronized (FirebaseMessaging.class) {
                    firebaseMessaging = FirebaseMessaging.getInstance(FirebaseSetup.defaultApp());
                }
                CompletionSource taskCompletionSource = new CompletionSource();
                firebaseMessaging.tokenExecutor.execute(new TaskRunnables(firebaseMessaging, 5, taskCompletionSource));
                PendingTask tokenTask = taskCompletionSource.task;
                TokenListeners tokenListener = new TokenListeners(tokenHandler, 2, firebaseTokenService);
                MainThreadExecutor mainExecutor = TaskExecutors.MAIN;
                SuccessListener successListener = new SuccessListener(mainExecutor, tokenListener);
                tokenTask.listeners.add(successListener);
                // The listener is added before notifyIfComplete runs, so it is already registered
                // when the task's completion is checked.
                tokenTask.notifyIfComplete();
            }

            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older
            // releases nothing is asked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionChecks.check(MainActivity.this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    // When the system wants a rationale, a non-cancelable dialog offers a settings
                    // button and a disallow button, both handled by NotificationDialogListeners.
                    // Otherwise the permission is requested directly through the launcher
                    // registered above.
                    if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                        Log.i("RoutingActivity", "notifyUser called");
                        final DialogBuilder alertBuilder = new DialogBuilder(this);
                        String title = getString(R.string.notification_setting);
                        DialogParams params = alertBuilder.params;
                        params.title = title;
                        params.message = getString(R.string.the_app_wants_to_enable_notifications);
                        alertBuilder.positiveButton(getString(R.string.go_setting), new NotificationDialogListeners(this, 0));
                        params.negativeText = getString(R.string.disallow);
                        params.negativeListener = new NotificationDialogListeners(this, 1);
                        params.cancelable = false;
                        alertBuilder.build().show();
                    } else {
                        notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    }
                }
            }
            webViewClient = new AppWebViewClient(MainActivity.this);
            webChromeClient = new AppWebChromeClient(MainActivity.this);
            webView = findViewById(R.id.webview);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookie acceptance is set per WebView, so this must come after webView is
            // assigned from the layout.
            cookieManager.setAcceptThirdPartyCookies(getWebView(), true);
            WebSettings webSettings = getWebView().getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // File and content URLs are blocked, while mixed content is always allowed, so an
            // HTTPS page can still load HTTP subresources.
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDisplayZoomControls(true);
            final String ua = webSettings.getUserAgentString();
            // The default user agent is kept and a fixed token is appended, so server-side
            // detection based on the stock string still works.
            webSettings.setUserAgentString(ua + " NEKOAPP_DEMO/0.1");
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Allowing both automatic window opening and multiple windows lets window.open calls
            // reach the chrome client instead of being dropped.
            webSettings.setSupportMultipleWindows(true);
            BackPressHandler backPressHandler = new BackPressHandler(this);
            // The back handler is tied to this activity's lifecycle, so it stops receiving presses
            // once the activity is destroyed.
            backDispatcher().addCallback(MainActivity.this, backPressHandler);
            getWebView().setWebViewClient(webViewClient);
            getWebView().setWebChromeClient(webChromeClient);
            nativeAppBridge = new NativeAppBridge(MainActivity.this, getWebView());
            // Both clients and the bridge are installed before any loadUrl, so the first page
            // already sees window.NativeApp and uses these clients.
            getWebView().addJavascriptInterface(nativeAppBridge, "NativeApp");

            getWebView().setDownloadListener(new AppDownloadListener(this));
            final HashMap<String, String> headers = new HashMap<>();
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            // The header value is the decimal version code as a string. Extra headers passed to
            // loadUrl apply only to that request, which is why each later loadUrl rebuilds them.
            headers.put("App-Version", String.valueOf(PackageInfoUtils.versionCode(packageManager.getPackageInfo(packageName, 0))));
            getWebView().loadUrl(getAppPreferences().selectedHost(), headers);

            // Deep-link handling runs after the home load is issued, so any handoff or error page
            // it loads is the later request.
            handleIntent(getIntent());

            if (getIntent().getBooleanExtra("show_server_select", false)) {
                final boolean isFirstLaunch = getIntent().getBooleanExtra("first_launch", false);
                // The extras are removed before showing the dialog, so later reads of this intent
                // do not trigger it again.
                getIntent().removeExtra("show_server_select");
                getIntent().removeExtra("first_launch");
                showServerSelect(isFirstLaunch);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class is called first for every request code. Only 10001, the code used for a
        // WebView permission request, is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppWebChromeClient chromeClient = webChromeClient;
        if (requestCode != 10001) {
            return;
        }
        PermissionRequest permissionRequest = chromeClient.pendingPermissionRequest;
        if (permissionRequest != null) {
            // The pending request is cleared before it is answered, so it is granted or denied at
            // most once. An empty result array, as after an interrupted request, denies. Any
            // non-granted entry also denies, so [GRANTED, DENIED] denies. Only all-granted results
            // grant every resource the page asked for.
            chromeClient.pendingPermissionRequest = null;
            if (grantResults.length == 0) {
                permissionRequest.deny();
            } else {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionRequest.deny();
                        return;
                    }
                }
                permissionRequest.grant(permissionRequest.getResources());
            }
        }
    }

    /**
     * Shows a non-cancelable notice with only an OK button; the DismissListeners instance handles
     * the tap.
     */
    public final void showNotificationsDisabledDialog() {
        final String title = getString(R.string.notification_setting);
        final String message = getString(R.string.will_not_receive_notifications);
        final DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.title = title;
        params.message = message;
        builder.positiveButton(getString(R.string.ok), new DismissListeners(0));
        params.cancelable = false;
        builder.build().show();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so later getIntent calls, including the extra
        // checks below, see the latest launch.
        setIntent(intent);
        handleIntent(intent);

        if (intent.getBooleanExtra("show_server_select", false)) {
            final boolean isFirstLaunch = intent.getBooleanExtra("first_launch", false);
            intent.removeExtra("show_server_select");
            intent.removeExtra("first_launch");
            showServerSelect(isFirstLaunch);
        }
    }

    public final void handleIntent(Intent intentData) {
        try {
            if (intentData == null) {
                return;
            }

            final Uri deepLinkUri = intentData.getData();
            // Only intents whose data URI is an auth link are handled; a missing intent, missing
            // data or any other URI returns without loading anything.
            if (deepLinkUri == null || !AuthLinks.isAuthLink(deepLinkUri)) {
                return;
            }

            AuthDeepLink parseResult = null;
            if (AuthLinks.isAuthLink(deepLinkUri)) {
                String handoff = deepLinkUri.getQueryParameter("handoff");
                String errorCode = deepLinkUri.getQueryParameter("error");
                String errorDescription = deepLinkUri.getQueryParameter("error_description");
                String deletedAt = deepLinkUri.getQueryParameter("deleted_at");
                String targetHostParam = deepLinkUri.getQueryParameter("target_host");
                String targetOrigin;
                if (targetHostParam != null && !StringUtils.isBlank(targetHostParam)) {
                    try {
                        Uri targetUri = Uri.parse(targetHostParam);
                        String scheme = targetUri.getScheme();
                        String normalizedScheme = (scheme == null ? "" : scheme).toLowerCase(Locale.ROOT);
                        String authority = targetUri.getAuthority();
                        Uri selectedUri = Uri.parse(getAppPreferences().selectedHost());
                        String selectedScheme = selectedUri.getScheme();
                        String selectedAuthority = selectedUri.getAuthority();
                        if ((normalizedScheme.equals("http") || normalizedScheme.equals("https")) && authority != null
                                && !StringUtils.isBlank(authority)
                                && normalizedScheme.equalsIgnoreCase(selectedScheme == null ? "" : selectedScheme)
                                && authority.equalsIgnoreCase(selectedAuthority)) {
                            // Keep only scheme and authority of the target host
                            String origin = targetUri.buildUpon().encodedPath("").query(null).fragment(null).build()
                                    .toString();
                            targetOrigin = StringUtils.trimEnd(origin, '/');
                        } else {
                            targetOrigin = null;
                        }
                    } catch (Exception e) {
                        targetOrigin = null;
                    }
                } else {
                    targetOrigin = null;
                }
                // An error parameter takes precedence over handoff. If neither is present,
                // parseResult stays null and neither branch below loads a page.
                if (errorCode != null) {
                    parseResult = new AuthErrorLink(errorCode, errorDescription, targetOrigin, deletedAt);
                } else if (handoff != null) {
                    parseResult = new AuthHandoffLink(handoff, targetOrigin);
                }
            }

            if (parseResult instanceof AuthHandoffLink) {
                final AuthHandoffLink session = (AuthHandoffLink) parseResult;
                final String targetHost = session.targetHost != null ? session.targetHost : getAppPreferences().selectedHost();
                // Builds "<host>/auth/app/session?handoff=<value>". appendPath and
                // appendQueryParameter encode their arguments, and any path already on the host
                // stays in front of the new segments.
                final String exchangeUrl = Uri.parse(targetHost).buildUpon().appendPath("auth").appendPath("app")
                        .appendPath("session").appendQueryParameter("handoff", session.handoff).build().toString();
                final HashMap<String, String> headers = new HashMap<>();
                PackageManager packageManager = getPackageManager();
                String packageName = getPackageName();
                headers.put("App-Version", String.valueOf(PackageInfoUtils.versionCode(packageManager.getPackageInfo(packageName, 0))));
                getWebView().loadUrl(exchangeUrl, headers);
            } else if (parseResult instanceof AuthErrorLink) {
                final AuthErrorLink error = (AuthErrorLink) parseResult;
                final String targetHost = error.targetHost != null ? error.targetHost : getAppPreferences().selectedHost();
                // Builds "<host>/auth-error?error=<code>". The description and deleted_at
                // parameters are added only when non-blank, so blank values are omitted rather
                // than sent empty.
                Uri.Builder builder = Uri.parse(targetHost).buildUpon().appendPath("auth-error")
                        .appendQueryParameter("error", error.code);
                if (error.description != null && !StringUtils.isBlank(error.description)) {
                    builder.appendQueryParameter("error_description", error.description);
                }
                if (error.deletedAt != null && !StringUtils.isBlank(error.deletedAt)) {
                    builder.appendQueryParameter("deleted_at", error.deletedAt);
                }
                final String errorPageUrl = builder.build().toString();
                final HashMap<String, String> headers = new HashMap<>();
                PackageManager packageManager = getPackageManager();
                String packageName = getPackageName();
                headers.put("App-Version", String.valueOf(PackageInfoUtils.versionCode(packageManager.getPackageInfo(packageName, 0))));
                getWebView().loadUrl(errorPageUrl, headers);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final WebView getWebView() {
        return webView;
    }

    public final void showServerSelect(boolean isFirstLaunch) {
        // The tag lookup keeps a second dialog from stacking, for example when onCreate and a
        // following onNewIntent both carry the extra.
        if (fragmentManager().findByTag("server_select") != null) {
            return;
        }
        ServerSelectDialog dialog = new ServerSelectDialog();
        Bundle args = new Bundle();
        args.putBoolean("first_launch", isFirstLaunch);
        dialog.putArguments(args);
        dialog.showWith(fragmentManager(), "server_select");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // String.valueOf turns a missing auth_url into "null", so the contains check fails instead
        // of throwing. Only request code 10000 with RESULT_OK and a "tgAuthResult=" marker is
        // handled.
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null && String.valueOf(data.getStringExtra("auth_url")).contains("tgAuthResult=")) {
            final String authUrl = data.getStringExtra("auth_url");
            // The text after the first "tgAuthResult=" is taken as index 1 of the split. It is
            // decoded with the basic Base64 alphabet, whose decoder throws
            // IllegalArgumentException on characters outside that alphabet.
            final String encoded = StringUtils.split(authUrl, new String[]{"tgAuthResult="}, 6).get(1);
            final String decoded = new String(Base64.getDecoder().decode(encoded), TextCharsets.UTF_8);
            final String host = StringUtils.removePrefix(getAppPreferences().selectedHost(), "https://");
            // __DOMAIN__ is replaced before __JSON__, so a "__DOMAIN__" inside the decoded JSON is
            // left as is. The JSON is inserted raw as a script expression.
            final String script = tgLoginScript.replace("__DOMAIN__", host).replace("__JSON__", decoded);

            getWebView().evaluateJavascript(script, new TgLoginCallback(this));
        }
        // The base class sees every result after this code runs, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable escapes unchanged; the declared
        // return type exists only so callers can write "throw".
        throw (T) thrown;
    }
}
