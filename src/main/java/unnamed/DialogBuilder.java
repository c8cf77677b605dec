/*
 * Collects dialog settings and turns them into an AlertDialog. Callers set the positive button
 * through positiveButton and any other field directly on params, then call build.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogBuilder {
    /**
     * Public so callers can set the title, message, negative button and cancelable flag that have
     * no builder method.
     */
    public final DialogParams params = new DialogParams();
    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder positiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    /**
     * Each call makes a new dialog from the current params; unset texts and listeners are passed
     * on as null.
     */
    public AlertDialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(params.negativeText, params.negativeListener)
                .setCancelable(params.cancelable)
                .create();
    }
}
