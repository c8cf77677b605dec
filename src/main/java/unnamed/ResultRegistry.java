/*
 * Gives each registered launcher a request code and sends results to the matching callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class ResultRegistry {
    private final List<ResultLauncher> launchers = new ArrayList<>();

    /**
     * The key is not used; codes come from the registration order.
     */
    public ResultLauncher register(String key, Activity activity, ResultContracts contract, MainResultCallbacks callback) {
        // Request codes 1, 2, ... stay clear of the ones that the activities use themselves
        ResultLauncher launcher = new ResultLauncher(activity, launchers.size() + 1, contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    void dispatch(int requestCode, int resultCode, Intent data, int[] grantResults) {
        // Each launcher with the code is called, so an unknown code such as 10000 or 10001 is
        // ignored here.
        for (ResultLauncher launcher : launchers) {
            if (launcher.requestCode == requestCode) {
                launcher.callback.onResult(launcher.contract.parse(resultCode, data, grantResults));
            }
        }
    }
}
