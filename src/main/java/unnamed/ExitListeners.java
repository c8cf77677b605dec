/*
 * Button listener that ends the given activity when clicked.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

// Case 2, the only one: ends the activity
public final class ExitListeners implements DialogInterface.OnClickListener {
    private final Activity activity;

    /**
     * Only the activity is kept.
     */
    public ExitListeners(int kind, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
