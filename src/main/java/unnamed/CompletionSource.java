/*
 * Completes a PendingTask with a value and hands it to every listener already waiting.
 */
package unnamed;

public final class CompletionSource {
    public final PendingTask task = new PendingTask();

    public void setResult(Object result) {
        task.result = result;
        // The result is written before the complete flag, so a listener that sees the task
        // complete also reads its result.
        task.complete = true;
        task.notifyIfComplete();
    }
}
