/*
 * Clears a root pane UI's pending-resize flag, so later isWindowActive calls query the window
 * again.
 */
package de.gardarix.cezanne.swing;

class ResetResizingTask implements Runnable {
    final CezanneRootPaneUI ui;

    ResetResizingTask(CezanneRootPaneUI rootPaneUI) {
        this.ui = rootPaneUI;
    }

    @Override
    public void run() {
        ui.resizePending = false;
    }
}
