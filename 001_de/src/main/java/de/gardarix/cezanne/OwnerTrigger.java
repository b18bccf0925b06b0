package de.gardarix.cezanne;

/**
 * Runnable that calls {@link WindowResizeBenchmark#tick()} on its owner.
 */
public class OwnerTrigger implements Runnable {
    final WindowResizeBenchmark owner;

    protected OwnerTrigger(WindowResizeBenchmark windowResizeAxisTest) {
        super();
        owner = windowResizeAxisTest;
    }

    @Override
    public void run() {
        owner.tick();
    }
}
