package unnamed;

import android.app.Activity;

// Sends the back key of BaseActivity to the callback that was added last
public final class BackDispatcher {
    Runnable callback;

    public void addCallback(Activity owner, Runnable callback) {
        // This replaces any earlier callback; owner is not kept.
        this.callback = callback;
    }
}
