/*
 * Settings gathered by DialogBuilder before an AlertDialog is built.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Dialogs can be dismissed by back or an outside tap unless a caller sets this to false.
     */
    public boolean cancelable = true;
}
