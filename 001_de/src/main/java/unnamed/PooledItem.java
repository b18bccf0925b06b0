/*
 * Ties a resource to a WorkerThread that is started in the constructor; handleRequest passes a
 * task to the worker through assign, and getRequest returns whatever takeTask yields.
 */
package unnamed;

/**
 * A pooled resource backed by its own worker thread.
 */
public class PooledItem
{
    public static int counter;

    protected WorkerThread worker;

    public static int instanceCount;

    public PooledItem(ObjectPool pool, String name)
    {
        worker = new WorkerThread(this, pool, name);
        worker.start();
    }

    public void handleRequest(Task r)
    {
        worker.assign(r);
    }

    public Task getRequest()
    {
        return worker.takeTask();
    }
}
