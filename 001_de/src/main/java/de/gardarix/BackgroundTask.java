/*
 * Runs a WorkerTask through SwingWorker: the worker thread computes the result and then reads it
 * back, and done hands it on through publishResult.
 */
package de.gardarix;

import javax.swing.SwingWorker;

public class BackgroundTask<T, R, P> extends SwingWorker<R, R> {

    protected WorkerTask<T, R, P> task;

    protected BackgroundTask(final WorkerTask<T, R, P> task) {
        this.task = task;
    }

    protected R doInBackground() throws Exception {
        // computeResult has to run before getResult, because the value returned is whatever the
        // task holds once computing ends.
        this.task.computeResult();
        return this.task.getResult();
    }

    protected void done() {
        this.task.publishResult();
    }

}
