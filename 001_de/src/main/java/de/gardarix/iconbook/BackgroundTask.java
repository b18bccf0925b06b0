/*
 * Runs a WorkerTask's worker on an executor obtained from AsyncTask and then reports the start,
 * keeping a reference to the owning AsyncTask.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.WorkerTask;

public class BackgroundTask extends WorkerTask {

    private static final long serialVersionUID = 1L;
    final AsyncTask owner;

    protected BackgroundTask(AsyncTask aOwner, AbstractTask aOperation,
            Object aResult) {
        super(aOperation, aResult);
        owner = aOwner;
    }

    @Override
    protected void startWork() {
        // The worker is handed to the executor before fireStarted, so listeners hear of the start
        // only after it was submitted.
        AsyncTask.newExecutor().execute(worker);
        fireStarted();
    }
}
