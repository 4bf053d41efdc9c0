/*
 * A two-step job for BijBackgroundTask: work that reports progress off the main thread, then a
 * finishing step on it.
 */
package co.velnedex.page.common;

public interface BijRunnable {
    public void executeTask(BijBackgroundTask.ProgressUpdate update);

    public void postexecuteTask();
}
