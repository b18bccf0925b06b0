/*
 * Daemon worker bound to one PooledItem. assign stores a task under the thread's monitor and wakes
 * it; run waits on that same monitor until a task is present, runs it, logs any Throwable and then
 * hands the owning item back to the pool through returnItem. Only one task can be held at a time,
 * and assign refuses a second one while one is stored.
 */
package unnamed;

import de.gardarix.ValidationException;

/**
 * Daemon thread that runs the Task assigned to it and afterwards
 * returns its owning PooledItem to the pool.
 */
public class WorkerThread extends Thread
{
  protected Task task = null;
  protected ObjectPool queue;
  final PooledItem owner;
  

  public WorkerThread(PooledItem owner, ObjectPool queue, String name)
  {
    super(name);
    this.owner=owner;
    // A null pool is rejected before any field is set.
    if (queue == null) throw new ValidationException(strings[2]);
    this.queue=queue;
    setDaemon(true);
  }

  public synchronized void assign(Task task)
  {
    // Throws IllegalStateException while a task is already stored.
    if (hasTask()) throw new IllegalStateException(strings[1]);
    this.task=task;
    // notifyAll wakes the run loop blocked in wait() on this object.
    notifyAll();
  }

  public synchronized boolean hasTask()
  {
    return task != null;
  }

  public synchronized Task getTask()
  {
    return task;
  }

  protected synchronized Task takeTask()
  {
    // Reads and clears the field within one lock, so no other synchronized call can see the task
    // in between.
    Task payload = task;
    task=null;
    return payload;
  }

  @Override
  public void run()
  {int guard = PooledItem.counter;
    for (;;)
    {
      Task task;
      do
      {
        task=getTask();
        // The task is read through the synchronized getter so a task stored by assign on another
        // thread is visible here.
        if (task != null && guard == 0) break;
        synchronized (this)
        {
          try
          {
            // wait() releases this object's monitor, letting assign run, and returns after a
            // notify, an interrupt or a spurious wakeup; the loop then reads the task again.
            wait();
          }
          catch (InterruptedException ex)
          {
            // swallow
          }
        }
      }
      while (guard == 0);
      try
      {
        task.run();
      }
      catch (Throwable ex)
      {
        // Task failures are logged at debug level and do not stop the thread.
        Log.debug(this, strings[0], ex);
      }
      // The owner goes back to the pool after each task, whether the task finished normally or
      // threw.
      queue.returnItem(owner);
    }
  }

  private static final String[] strings;

  static
  {
    String[] tmp_strs = new String[3];
    tmp_strs[0] = "";
    tmp_strs[1] = "";
    tmp_strs[2] = "";

    // XOR-decode every character of the string table
    for (int i = 0; i <= 2; i++)
    {
      char[] tmp_byte_arr = tmp_strs[i].toCharArray();
      int tmp_byte_len = tmp_byte_arr.length;
      for (int j = 0; j < tmp_byte_len; j++)
      {
        // Each character is XORed with one of five key values chosen by its position modulo 5.
        int keyIndex = (j % 5);
        switch (keyIndex)
        {
          case 0:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x4a));
            break;
          case 1:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x1a));
            break;
          case 2:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x25));
            break;
          case 3:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0xa));
            break;
          default:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0xc));
            break;
        }
      }
      tmp_strs[i] = new String(tmp_byte_arr);
      tmp_strs[i] = tmp_strs[i].intern();
    }
    strings = tmp_strs;
  }
}
