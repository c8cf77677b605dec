/*
 * Button listeners for MainActivity's notification dialogs, chosen by kind.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jaldatix.app.activity.MainActivity;

// 0: opens this app's notification settings; 1: tells that no notifications will come
public final class NotificationDialogListeners implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final int kind;

    public NotificationDialogListeners(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // Opens Android's notification settings for this app's package.
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        } else {
            // Any other kind follows the refusal with the explanation dialog.
            activity.showNotificationsDisabledDialog();
        }
    }
}
