package com.jaldatix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Opens the web screen for a tapped notification, with the notification's extras
public final class TempActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra of the tapped notification's Intent is passed on, and finish() keeps this
        // screen from staying behind the web screen.
        startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        finish();
    }
}
