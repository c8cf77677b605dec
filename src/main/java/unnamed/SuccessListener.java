/*
 * Hands a completed task result to TokenListeners on the given executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SuccessListener {
    private final Executor executor;
    private final TokenListeners listener;

    public SuccessListener(Executor executor, TokenListeners listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void onSuccess(Object result) {
        // The listener runs later on the executor's thread, not on the one that completed the
        // task.
        executor.execute(() -> listener.onSuccess(result));
    }
}
