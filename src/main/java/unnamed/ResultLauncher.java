/*
 * Ties a request code and contract to an activity and its result callback.
 */
package unnamed;

import android.app.Activity;

public final class ResultLauncher {
    final Activity activity;
    final int requestCode;
    final ResultContracts contract;
    final MainResultCallbacks callback;

    ResultLauncher(Activity activity, int requestCode, ResultContracts contract, MainResultCallbacks callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public void launch(Object input) {
        // Starts the request; the answer comes back through ResultRegistry.dispatch with the same
        // code.
        contract.launch(activity, requestCode, input);
    }
}
