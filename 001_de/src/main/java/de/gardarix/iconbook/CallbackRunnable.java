/*
 * Wraps the call that sets a Request's progress to a fixed index as a Runnable, so that update can
 * be handed to anything that runs Runnables.
 */
package de.gardarix.iconbook;

import de.gardarix.Request;

class CallbackRunnable implements Runnable {
    final Request callback;
    final int index;
    final ExportTask outer;

    CallbackRunnable(ExportTask exportTask, Request callback, int index) {
        this.outer = exportTask;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run() {
        this.callback.setProgress(this.index);
    }

}
