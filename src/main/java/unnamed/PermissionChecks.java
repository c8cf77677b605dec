/*
 * Checks a runtime permission against a context.
 */
package unnamed;

import android.content.Context;

public final class PermissionChecks {
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
