/*
 * Matches incoming messages to outgoing ones over a PageStore channel. sendAndWait records an
 * expected key, sends, then blocks on this object's monitor until deliver receives a Response with
 * that key, or until ten seconds pass. Every delivered Response also goes to the registered
 * listeners. The channel subscription follows the listener list: it is made when the list gains
 * its first entry and dropped when the list becomes empty. The monitor guards the pending key and
 * reply, and a separate lock on the list guards registrations.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The PendingRequest class allows sending a message and then to wait for an incoming 
 * response message.
 * This class must be thread safe.
 */
@CodeGroup (value="cezanne-core")
public class PendingRequest
{
    protected static final CezanneLogger LOG = CezanneLogger.getLogger (PendingRequest.class);

    protected PageStore channel;
    protected String topic;
    protected List<ResponseListener> listeners;
    // Key of the reply that sendAndWait is blocked on. It is null when no call is waiting, and
    // deliver clears it once matched so a duplicate reply is not stored again.
    protected String pendingKey;
    protected Response response;

    public PendingRequest (final PageStore channel, final String topic)
    {
        this.channel = channel;
        this.topic = topic;
        listeners = new ArrayList<ResponseListener> ();
    }

    public String getTopic ()
    {
        return topic;
    }

    public void addListener (final ResponseListener listener)
    throws IOException
    {
        synchronized (listeners)
        {
            if (listeners.isEmpty ())
                channel.subscribe (this);
            listeners.add (listener);
        }
    }

    public void removeListener (final ResponseListener listener)
    throws IOException
    {
        synchronized (listeners)
        {
            listeners.remove (listener);
            if (listeners.isEmpty ())
                channel.unsubscribe (this);
        }
    }

    public void removeListenerQuietly (final ResponseListener listener)
    {
        try
        {
            removeListener (listener);
        }
        catch (IOException e)
        {
            LOG.warnAndDebug (this, messages[1] + getTopic () + "", e);
        }
    }

    /**
     * Send a message over the channel.
     */
    public void send (final Response response)
    throws IOException
    {
        channel.send (this, response);
    }

    /**
     * Hands a received message to a waiting caller and to all listeners.
     */
    public void deliver (final Response response)
    {
        synchronized (this)
        {
            // The match runs under the monitor that sendAndWait holds except while inside wait, so
            // the stored reply and the cleared key are visible to the woken caller.
            if (pendingKey != null && pendingKey.equals (response.getKey ()))
            {
                this.response = response;
                pendingKey = null;
                notifyAll ();
            }
        }

        ResponseListener[] threadSafeListeners;
        synchronized (listeners)
        {
            if (listeners.isEmpty ())
                return;
            // Listeners are copied under the lock and called outside it. A listener may then add
            // or remove listeners without ConcurrentModificationException, and a slow listener
            // does not block registration.
            threadSafeListeners = listeners.toArray (new ResponseListener[listeners.size ()]);
        }

        final int size = threadSafeListeners.length;
        for (int i = 0; i < size; i++)
        {
            try
            {
                threadSafeListeners[i].onResponse (response);
            }
            catch (Throwable e)
            {
                // Each failure is logged and the loop continues, so one faulty listener does not
                // stop the others.
                LOG.errorAndDebug (this, messages[2] + threadSafeListeners[i].getClass ().getName () + "", e);
            }
        }
    }

    public synchronized Response sendAndWait (final Response response, final String pendingKey)
    throws IOException
    {
        // The key is set before sending so that a reply arriving before wait is entered still
        // matches. deliver cannot store that reply until wait releases the monitor.
        this.pendingKey = pendingKey;
        send (response);

        long start = System.currentTimeMillis ();
        long timeout = 10 * 1000L;

        while (timeout > 0)
        {
            try
            {
                wait (timeout);
            }
            catch (InterruptedException e)
            {
                     //fall through
            }

            if (this.response != null)
            {
                Response res = this.response;
                this.response = null;
                return res;
            }

            // Remaining time is measured from start, so interrupts and spurious wakeups do not
            // extend the ten-second limit. For example, waking with no reply after 3000 ms leaves
            // 10000 - 3000 = 7000 ms.
            timeout = 10 * 1000 - (System.currentTimeMillis () - start);
        }

        throw new IOException (messages[0]);
    }

    private static final String[] messages;
    // decodes the obfuscated message strings
    static {
        String message[] = new String[3];

        char chars[] = "".toCharArray ();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= (i % 5 == 0 ? 89 : (i % 5 == 1 ? 117 : (i % 5 == 2 ? 59 : (i % 5 == 3 ? 120 : 74))));
        message[0] = new String (chars).intern ();
        chars = "".toCharArray ();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= (i % 5 == 0 ? 89 : (i % 5 == 1 ? 117 : (i % 5 == 2 ? 59 : (i % 5 == 3 ? 120 : 74))));
        message[1] = new String (chars).intern ();
        chars = "".toCharArray ();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= (i % 5 == 0 ? 89 : (i % 5 == 1 ? 117 : (i % 5 == 2 ? 59 : (i % 5 == 3 ? 120 : 74))));
        message[2] = new String (chars).intern ();
        messages = message;
    }
}
