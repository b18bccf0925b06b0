/*
 * A Runnable that refreshes every UI on the event dispatch thread, then clears
 * LookAndFeelListener's pending flag.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;

/**
 * Task that updates UI of component tree.
 * 
 */
class UpdateAllUIsTask implements Runnable {
    final LookAndFeelListener owner;

    UpdateAllUIsTask(final LookAndFeelListener _this) {
        owner = _this;
    }

    @Override
    public void run() {
        CezanneUtil.updateAllUIs();
        // Cleared only after the update, so events during the refresh do not queue another one.
        LookAndFeelListener.setUiUpdatePending(false);
    }
}
