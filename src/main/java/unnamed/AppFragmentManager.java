/*
 * Wraps the framework FragmentManager so that a tag lookup also sees fragments whose transactions
 * are still queued.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

public final class AppFragmentManager {
    final FragmentManager manager;

    AppFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findByTag(String tag) {
        // Runs the queued commits first, so a dialog fragment that show() has just committed is
        // already found by its tag.
        manager.executePendingTransactions();
        return manager.findFragmentByTag(tag);
    }
}
