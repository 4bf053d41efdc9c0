/*
 * Runs one BijRunnable's work on an AsyncTask background thread and then its finishing step on the
 * main thread, keeping an optional progress bar in step. executeTask receives a callback whose
 * values are published to onProgressUpdate. postexecuteTask runs once the work returns.
 */
package co.velnedex.page.common;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

public class BijBackgroundTask extends AsyncTask<BijRunnable, Integer, BijRunnable> {

    Context context;
    BProgressBar progressBar;

    public BijBackgroundTask(Context context, BProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPreExecute() {

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected BijRunnable doInBackground(BijRunnable... runnables) {

        // Only the first runnable runs; calling execute() with none throws
        // ArrayIndexOutOfBoundsException.
        runnables[0].executeTask(new ProgressUpdate() {
            @Override
            public void onProgress(int prog) {
                publishProgress(prog);
            }
        });

        return runnables[0];
    }

    @Override
    protected void onPostExecute(BijRunnable runnable) {
        // Runs on the main thread before the bar is hidden.
        runnable.postexecuteTask();
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress[0]);
            progressBar.setText("");
            // At 100 the bar hides itself before onPostExecute does.
            if (progress[0] == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setText("");
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public static interface ProgressUpdate {
        public void onProgress(int prog);
    }
}
