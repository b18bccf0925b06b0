package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs Runnables, either later or waiting until they are done.
 */
public interface SwingInvoker2 {

    /**
     * Schedules the Runnable to be executed later.
     *
     * @param run the task to run
     */
    public void invokeLater(Runnable run);

    /**
     * Schedules the Runnable to be executed and waits until it
     * is done.
     *
     * @param run the task to run
     */
    public void invokeAndWait(Runnable run)
        throws InterruptedException, InvocationTargetException;
}
