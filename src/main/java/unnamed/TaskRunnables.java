package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

// Case 5, the only one: fetches the push token into the completion source
public final class TaskRunnables implements Runnable {
    private final FirebaseMessaging messaging;
    private final CompletionSource source;

    /**
     * kind is not kept.
     */
    public TaskRunnables(FirebaseMessaging messaging, int kind, CompletionSource source) {
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        // blockingGetToken blocks until the token arrives, so this has to run off the main thread.
        source.setResult(messaging.blockingGetToken());
    }
}
