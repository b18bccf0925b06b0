/*
 * Forwards both calls to SwingUtilities. invokeLater queues the Runnable on the event dispatch
 * thread and returns at once, while invokeAndWait blocks until the Runnable has run and throws an
 * Error when called on that thread itself.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Invoker implementation calling {@link javax.swing.SwingUtilities} methods.
 */
public class SwingInvoker implements SwingInvoker2 {

    /**
     * {@inheritDoc}
     */
    @Override
    public void invokeLater(Runnable doRun) {
        SwingUtilities.invokeLater(doRun);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invokeAndWait(Runnable doRun) throws InterruptedException,
            InvocationTargetException {
        SwingUtilities.invokeAndWait(doRun);
    }

}
