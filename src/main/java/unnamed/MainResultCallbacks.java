/*
 * Receives the parsed results of MainActivity's two result launchers and acts on them.
 */
package unnamed;

import android.net.Uri;

import com.jaldatix.app.activity.MainActivity;

// 0: the notification permission's answer; 1: the files for the page's file chooser
public final class MainResultCallbacks {
    private final MainActivity activity;
    private final int kind;

    public MainResultCallbacks(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    void onResult(Object result) {
        if (kind == 0) {
            // The Boolean comes from the permission contract; only a refusal shows the dialog.
            if (!(Boolean) result) {
                activity.showNotificationsDisabledDialog();
            }
        } else if (activity.filePathCallback != null) {
            // A null array, from a cancelled or empty choice, is also passed on so the page stops
            // waiting.
            activity.filePathCallback.onReceiveValue((Uri[]) result);
            // Cleared so the next chooser does not find a finished callback.
            activity.filePathCallback = null;
        }
    }
}
