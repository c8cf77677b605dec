package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

// 1: asks for one runtime permission, answers whether it was granted; 2: starts an Intent, answers the chosen files
public final class ResultContracts {
    private final int kind;

    public ResultContracts(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 1 takes a permission name and every other kind an Intent; input of the wrong type
     * throws ClassCastException.
     */
    void launch(Activity activity, int requestCode, Object input) {
        if (kind == 1) {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        } else {
            activity.startActivityForResult((Intent) input, requestCode);
        }
    }

    Object parse(int resultCode, Intent data, int[] grantResults) {
        if (kind == 1) {
            // Only the first grant result counts, since only one permission is asked for; a null
            // or empty array counts as denied.
            return grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        // The chosen file, as WebChromeClient.FileChooserParams.parseResult gives it
        return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
    }
}
