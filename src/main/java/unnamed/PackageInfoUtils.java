/*
 * Reads an installed package's version code on any Android level.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

public final class PackageInfoUtils {
    public static long versionCode(PackageInfo info) {
        // From Android P the long code is read; older levels give the int field, widened.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }
}
