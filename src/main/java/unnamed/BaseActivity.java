/*
 * Base activity that sends results, permission answers and the back key to objects registered on
 * it. Results from startActivityForResult and answers from requestPermissions both go through
 * resultRegistry, which picks the launcher by request code. Back goes to the callback held by
 * backDispatcher, or to Android when there is none.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends Activity {
    /**
     * Shared with ResultRegistry.register callers; launchers registered here get request codes 1,
     * 2 and so on.
     */
    public final ResultRegistry resultRegistry = new ResultRegistry();
    public final AtomicInteger nextRequestCode = new AtomicInteger();
    private final BackDispatcher backDispatcher = new BackDispatcher();
    /**
     * Created on first use, since the activity is only a usable Context once Android has set it
     * up.
     */
    private AppPreferences appPreferences;

    public final AppPreferences getAppPreferences() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences(this);
        }
        return appPreferences;
    }

    public final BackDispatcher backDispatcher() {
        return backDispatcher;
    }

    public final AppFragmentManager fragmentManager() {
        // Each call makes a new wrapper around the activity's own FragmentManager.
        return new AppFragmentManager(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // Only the last callback added runs; the default back handling is skipped whenever one is
        // set.
        if (backDispatcher.callback != null) {
            backDispatcher.callback.run();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission answers come through the same dispatch, with no data and no grant results
        // here.
        resultRegistry.dispatch(requestCode, resultCode, data, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result code 0 and null data stand in for the missing activity result; only grantResults
        // matters to permission contracts.
        resultRegistry.dispatch(requestCode, 0, null, grantResults);
    }
}
