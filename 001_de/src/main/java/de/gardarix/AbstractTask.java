package de.gardarix;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Represents a task that can be started, monitored and stopped.
 * 
 */
public abstract class AbstractTask<T, R, P> extends AbstractStateModel {

    private static final long serialVersionUID = 1L;

    protected TaskWorker<T, R, P> worker;
    protected String name;
    protected DeepCopyable executionMode;

    public AbstractTask() {
        this(DeepCopyable.SEQUENTIAL_BLOCKING);
    }

    public AbstractTask(DeepCopyable executionMode) {
        this(executionMode, strings);
    }

    public AbstractTask(DeepCopyable executionMode, String name) {
        this.executionMode = executionMode;
        this.name = name;
        this.worker = new TaskWorker(name);
    }

    /**
     * if executionMode is SEQUENTIAL_BLOCKING, enablement is ( !isRunning() &&
     * isPossible && isAllowed ) else (isPossible() && isAllowed())
     */
    @Override
    protected void updateEnabled() {
        if (isSequentialBlocking()) {
            super.setEnabled(!isRunning() && isPossible() && isAllowed());
        } else {
            setEnabled(isPossible() && isAllowed());
        }
    }

    protected boolean isSequentialBlocking() {
        return DeepCopyable.SEQUENTIAL_BLOCKING.equals(executionMode);
    }

    public Request<List<T>, List<R>, P> getWorker() {
        return worker;
    }

    // ============== request initiation ==========================

    /**
     * 
     * Method that allows to call the task as an Action. The event is passed to
     * extractParameter to prepare the call argument; a CancelledException
     * thrown there means that no task is started.
     * 
     * @param event
     *            optional parameter that may be used by subclasses to prepare a
     *            call argument
     * 
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        T parameter;
        try {
            parameter = extractParameter(event);
        } catch (CancelledException ce) {
            return;
        }
        startTask(parameter);
    }

    public void execute() {
        actionPerformed(null);
    }

    /**
     * Calling this method schedules a new request for execution and returns the
     * request for synchronization purposes.
     * 
     * @param parameter
     * @return
     */
    public Request<T, R, P> startTask(T parameter) {
        Request<T, R, P> task = createTask(parameter);
        if (this.executionMode == DeepCopyable.SEQUENTIAL_INTERRUPTIBLE)
            worker.cancelPending();
        setRunning(true);
        worker.enqueue(task);
        task.execute();
        return task;
    }

    protected Request<T, R, P> createTask(T parameter) {
        return new WorkerTask<T, R, P>(this, parameter);
    }

    // ================= subclass responsibilities ===========

    /*
     * an empty implementation that just throws an acknowledged
     * CancelledException.
     */
    protected T fallbackValue() {
        throw new CancelledException();
    }

    protected abstract T extractParameter(ActionEvent event);

    protected abstract R doInBackground(Request<T, R, P> worker)
            throws Throwable;

    protected abstract void done(Request<T, R, P> worker);

    /**
     * Decodes an obfuscated string literal (XOR with a five-value key).
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 93;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 94;
                break;
            case 3:
                key = 48;
                break;
            default:
                key = 90;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings = decode("");

}
