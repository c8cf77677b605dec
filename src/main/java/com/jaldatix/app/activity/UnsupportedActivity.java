package com.jaldatix.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jaldatix.app.R;

// Shown instead of the web screen when the phone's WebView is too old
public final class UnsupportedActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView with no layout, so this screen depends on nothing that needs the
        // WebView.
        TextView message = new TextView(this);
        message.setText(R.string.webview_update_required);
        setContentView(message);
    }
}
