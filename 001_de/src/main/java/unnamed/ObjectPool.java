package unnamed;

import de.gardarix.DebugConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A simple resource pool where users acquire resources and free them
 * explicitely after usage.
 */
public class ObjectPool
{
    protected static ObjectPool sharedInstance;

    /**
     * The shared instance of the object pool, created on first use.
     *
     * @return the shared instance of the object pool
     */
    public static ObjectPool getSharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new ObjectPool(strings[3]);
        }
        return sharedInstance;
    }

    /**
     * Create an object pool capable of holding 10 resources.
     */
    public ObjectPool()
    {
        this(10);
    }

    /**
     * Create an object pool capable of holding up to the given
     * number of objects.
     *
     * @param maxSize the maximum number of resources
     */
    public ObjectPool(int maxSize)
    {
        this(strings[2], maxSize);
    }

    /**
     * Create an object pool capable of holding 10 resources
     * and using the given name.
     *
     * @param name the name of this object pool
     */
    public ObjectPool(String name)
    {
        this(name, 10);
    }

    /**
     * Create an object pool with the given name capable of holding
     * up to the given number of objects.
     *
     * @param aName the name of this object pool
     * @param aMaxSize the maximum number of resources
     */
    public ObjectPool(String aName, int aMaxSize)
    {
        int flag = PooledItem.instanceCount;
        poolName = aName;
        maxSize = aMaxSize;
        idleItems = new LinkedList();
        busyItems = new LinkedList();
        listeners = new LinkedList();
        maintainer = createMaintainer();
        maintainer.start();
        if (flag != 0)
        {
            DebugConfig.enabled++;
        }
    }

    protected DispatchThread createMaintainer()
    {
        return new DispatchThread(this);
    }

    /**
     * Return the name of this object pool.
     *
     * @return the name of this object pool
     */
    public String getPoolName()
    {
        return poolName;
    }

    /**
     * Return the list of tasks added via addListener().
     *
     * @return the list of tasks
     */
    public List getListeners()
    {
        return listeners;
    }

    /**
     * Acquire an idle resource. If no resource is available, it is either
     * created (if maximum not reached) or the caller waits until some other
     * thread calls releaseItem().
     */
    protected synchronized PooledItem acquireItem()
    {
        int flag = PooledItem.instanceCount;
        PooledItem item = null;
        if (!idleItems.isEmpty())
        {
            item = (PooledItem) idleItems.remove(0);
        }
        if (item == null)
        {
            int totalSize = idleItems.size() + busyItems.size();
            if (totalSize < maxSize)
            {
                item = new PooledItem(this, poolName + strings[1] + totalSize);
            }
        }
        if (item == null)
        {
            while (idleItems.isEmpty())
            {
                try
                {
                    wait();
                }
                catch(InterruptedException e)
                {
                    if (flag != 0)
                    {
                        break;
                    }
                    continue;
                }
                if (flag != 0)
                {
                    return item;
                }
            }
            item = (PooledItem) idleItems.remove(0);
        }
        busyItems.add(item);
        return item;
    }

    /**
     * Return a resource to the pool.
     */
    protected synchronized void releaseItem(PooledItem item)
    {
        if (!busyItems.contains(item))
        {
            throw new IllegalArgumentException(strings[0]);
        }
        busyItems.remove(item);
        idleItems.add(item);
        notifyAll();
    }

    /**
     * Add a task to the listener list, set its progress to 1 and
     * notify threads waiting on the list.
     *
     * @param l the task to be added
     */
    public void addListener(Task l)
    {
        synchronized(listeners)
        {
            listeners.add(l);
            l.setProgress(1);
            listeners.notifyAll();
        }
    }

    /**
     * Return a previously acquired item to the pool. Its task is
     * registered by key unless the task's state is 4.
     *
     * @param item the item which is done
     */
    public synchronized void returnItem(PooledItem item)
    {
        Task itemTask = item.getRequest();
        if (itemTask.getState() != 4)
        {
            registerItemKey(itemTask);
        }
        releaseItem(item);
    }

    protected void registerItemKey(Task itemTask)
    {
        if (itemsByKey == null)
        {
            itemsByKey = new HashMap();
        }
        itemsByKey.put(itemTask.getCallbacks(), itemTask);
    }

    protected String poolName;
    protected int maxSize;
    protected List idleItems;
    protected List busyItems;
    protected List listeners;
    protected Map itemsByKey;
    protected DispatchThread maintainer;

    private static final String[] strings;
    static {
        int 	flags       = 0;
        char[] 	ciphertext  = null;
        String  cleartext   = "";
        String[] result     = new String[1 + 3];
        String[] out        = result;
        int j               = -1;
        decode:
        for (;;)
        {
            ciphertext = cleartext.toCharArray();
            for (int i=0, ilim=ciphertext.length; i<ilim; i++)
            {
                ciphertext[i] ^= (char) (
                        ((i % 5)==1) ?  17 :
                        ((i % 5)==2) ?  42 :
                        ((i % 5)==3) ?  11 :
                        ((i % 5)==4) ?  72 :
                        107
                        ) ;
            }
            cleartext = new String (ciphertext).intern ();
            switch (j)
            {
            case 1:
            {
                out[flags] = cleartext;
                out = result;
                flags = 1 + 2;
                cleartext = "";
                j = 1 + 1;
                break;
            }
            case 2:
            {
                out[flags] = cleartext;
                break decode;
            }
            case 0:
            {
                out[flags] = cleartext;
                out = result;
                flags = 1 + 1;
                cleartext = "";
                j = 1;
                break;
            }
            default:
            {
                out[flags] = cleartext;
                out = result;
                flags = 1;
                cleartext = "";
                j = 0;
                break;
            }
            }
        }
        strings = result;
    }

}
