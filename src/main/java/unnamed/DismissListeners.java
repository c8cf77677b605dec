package unnamed;

import android.content.DialogInterface;

// Case 0, the only one: closes the dialog
public final class DismissListeners implements DialogInterface.OnClickListener {
    /**
     * kind is not kept; every instance only dismisses.
     */
    public DismissListeners(int kind) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
