/*
 * Daemon thread that takes Tasks one at a time from the pool's listener list and hands each to a
 * PooledItem obtained from the same ObjectPool. takeTask blocks on the list's monitor while the
 * list is empty and removes its head element; run loops forever, sets the task's progress and
 * passes it to handleRequest. Any Throwable from a pass is logged and the loop continues, so one
 * failing task does not end the thread.
 */
package unnamed;

import java.util.List;

/**
 * Thread monitoring an ObjectPool and passing incoming Tasks from
 * the ObjectPool to an available PooledItem.
 */
public class DispatchThread extends Thread
{
  protected ObjectPool queue;

  public DispatchThread(ObjectPool queue)
  {
    // The thread name is built from the pool's name plus a suffix; daemon status lets the JVM exit
    // while the thread waits.
    super(queue.getPoolName() + strings[1]);
    this.queue=queue;
    setDaemon(true);
  }

  protected Task takeTask()
  {int guard = PooledItem.counter;
    List list=queue.getListeners();
    // Holding the list's monitor keeps the emptiness check, the wait and remove(0) atomic with
    // respect to other code that locks the same list.
    synchronized (list)
    {
      Object next;
      for (;;)
      {
        if (list.isEmpty())
        {
          try
          {
            next = list;
            if (guard == 0)
            {
              // wait() releases the monitor and returns after a notify on this list, an interrupt
              // or a spurious wakeup, so the loop checks emptiness again before removing.
              next.wait();
              continue;
            }
            break;
          }
          catch (InterruptedException ex)
          {
            if (guard == 0) continue; // swallow
          }
        }
        // Removing index 0 takes the oldest element first.
        next = list.remove(0);
        break;
      }
      return (Task) next;
    }
  }

  @Override
  public void run()
  {
    for (;;)
      try
      {
        Task task = takeTask();
        PooledItem item = queue.acquireItem();
        task.setProgress(3);
        item.handleRequest(task);
      }
      catch (Throwable ex)
      {
        // Logging instead of rethrowing keeps the endless loop alive after errors from takeTask,
        // acquireItem or handleRequest.
        Log.info(this, strings[0], ex);
      }
  }

  private static final String[] strings;

  static
  {
    String[] tmp_strs = new String[2];
    tmp_strs[0] = "";
    tmp_strs[1] = "";

    // XOR-decode every character of the string table
    for (int i = 0; i <= 1; i++)
    {
      char[] tmp_byte_arr = tmp_strs[i].toCharArray();
      int tmp_byte_len = tmp_byte_arr.length;
      for (int j = 0; j < tmp_byte_len; j++)
      {
        // Each character is XORed with one of five key values chosen by its position modulo 5, so
        // the key sequence repeats every five characters.
        int keyIndex = (j % 5);
        switch (keyIndex)
        {
          case 0:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0xb));
            break;
          case 1:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x39));
            break;
          case 2:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x11));
            break;
          case 3:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x25));
            break;
          default:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x2d));
            break;
        }
      }
      tmp_strs[i] = new String(tmp_byte_arr);
      // Interning lets equal strings built here share one instance.
      tmp_strs[i] = tmp_strs[i].intern();
    }
    strings = tmp_strs;
  }
}
