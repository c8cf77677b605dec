package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// A result that comes later: each listener hears it once, whether it was added before or after completion
public final class PendingTask {
    public final Queue<SuccessListener> listeners = new ConcurrentLinkedQueue<>();
    volatile Object result;
    volatile boolean complete;

    public void notifyIfComplete() {
        if (!complete) {
            return;
        }
        // poll removes each listener before calling it, so two drains running at once never call
        // the same listener twice.
        for (SuccessListener listener; (listener = listeners.poll()) != null; ) {
            listener.onSuccess(result);
        }
    }
}
