/*
 * Holds the executor that posts to the main thread.
 */
package unnamed;

public final class TaskExecutors {
    public static final MainThreadExecutor MAIN = new MainThreadExecutor();
}
