/*
 * Bridges a TCP socket to a message bus. start looks through the JVM input arguments for a
 * matching option, parses a type and a numeric port from it and, if both fit, records the socket
 * address and subscribes to a bus channel. Each matching message on that channel replaces the
 * current RelaySession with a new one for the message's relay id. A RelaySession copies bytes read
 * from its socket onto the bus tagged with its relay id, writes bus data carrying the same id back
 * to the socket, and ends on end of stream, a socket error or a matching stop message.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * A connector which creates relay sessions and connects them to a socket whose port
 * is configured through the JVM input arguments.
 */
@CodeGroup("cezanne-core")
public class RelayConnector implements MessageHandler
{

    protected final static CezanneLogger logger = CezanneLogger.getLogger(RelayConnector.class);

    /**
     * Shared bus used both by this connector and by every session it creates.
     */
    protected CacheConnector bus;

    /**
     * Target of every relay session; stays null until start finds a usable option, which is also
     * the only path that subscribes this handler.
     */
    protected InetSocketAddress address;

    /**
     * At most one session at a time, guarded by this object's lock.
     */
    protected RelaySession relay;

    public RelayConnector (CacheConnector bus)
    {
        this.bus = bus;
    }

    public void start () throws IOException
    {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        String address = null;

        // The first argument with either prefix wins; each branch strips a prefix length taken
        // from its own table entry.
        for (String argument : runtime.getInputArguments()) {
            if (argument.startsWith(strings[8])) {
                address = argument.substring(strings[7].length());
                break;
            }
            else if (argument.startsWith(strings[6])) {
                address = argument.substring(strings[1].length());
                break;
            }
        }

        // Without a matching argument start only logs and returns, leaving no subscription.
        if (address == null) {
            logger.info(this, strings[12]);
            return;
        }

        String type = null;
        int port = -1;

        for (String configuration : address.split("")) {
            // Index 0 of each piece is used as the name and index 1 as the value.
            String[] parameter = configuration.split("");

            if (strings[14].equals(parameter[0])) {
                type = parameter[1];
            }
            else if (strings[11].equals(parameter[0])) {
                String value = parameter[1];
                // A value containing a colon is ignored and leaves port at -1; a non-numeric value
                // makes parseInt throw NumberFormatException out of start.
                if (value.indexOf(':') == -1) {
                    port = Integer.parseInt(value);
                }
            }
        }

        // The type must match and a port must have been parsed; otherwise a warning naming the raw
        // address is logged and nothing is subscribed.
        if (strings[13].equals(type) && port != -1) {
            logger.info(this, strings[2], port);

            this.address = new InetSocketAddress(strings[5], port);
            this.bus.getChannel(strings[10]).subscribe(this);

            logger.info(this, strings[3]);
        }
        else {
            logger.warn(this, strings[4] + address + strings[9]);
        }
    }

    /**
     * Synchronized like onMessage, so stopping cannot interleave with a session replacement.
     */
    public synchronized void stop () throws IOException
    {
        disconnect();
    }

    @Override
    public synchronized void onMessage (Message message)
    {
        String channel = message.getEndpoint();
        // Any existing session is stopped before the new one connects, keeping a single live
        // session.
        if (strings[0].equals(channel)) {
            disconnect();
            connect(message.getRelayId());
        }
    }

    protected synchronized void disconnect ()
    {
        if (this.relay != null) {
            this.relay.stop();
            this.relay = null;
        }
    }

    protected synchronized void connect (String relayId)
    {
        try {
            // relay is assigned only after the constructor connects, so a failing connection
            // leaves it null from the preceding disconnect.
            this.relay = new RelaySession(this.bus, relayId, this.address);
            this.relay.start();
            this.bus.getChannel(strings[17]).publish(Message.create(strings[15]));
        }
        catch (IOException e) {
            logger.warnAndDebug(this, strings[16], e);
            // Stops a session whose announcement failed; when the constructor itself failed, relay
            // is already null and this does nothing.
            disconnect();
        }
    }

    /**
     * Owns one socket connection: the constructor connects synchronously and subscribes to two bus
     * channels, start launches the reader thread, and stop tears everything down once, guarded by
     * running.
     */
    protected static class RelaySession implements Runnable, MessageHandler
    {

        protected CacheConnector bus;

        protected String relayId;

        protected Socket socket;

        protected InputStream input;

        protected OutputStream output;

        /**
         * Set by start and cleared by stop; read under the lock to decide whether incoming
         * messages are handled and how a read failure is logged.
         */
        protected boolean running;

        public RelaySession (CacheConnector bus, String relayId, InetSocketAddress address) throws IOException
        {
            this.bus = bus;
            this.relayId = relayId;
            this.socket = SocketFactory.getDefault().createSocket();
            this.socket.connect(address);
            this.input = new BufferedInputStream(this.socket.getInputStream());
            this.output = new BufferedOutputStream(this.socket.getOutputStream());

            this.bus.getChannel(strings[5]).subscribe(this);
            this.bus.getChannel(strings[4]).subscribe(this);
        }

        public synchronized void start ()
        {
            this.running = true;
            CezanneJavaUtil.startThread(this);
        }

        public synchronized void stop ()
        {
            // Makes repeated calls harmless, which matters because run calls stop after its read
            // fails, including when stop itself closed the socket.
            if (!this.running) {return;}

            this.running = false;
            // Closing the socket makes the reader thread's blocked read fail with an IOException,
            // which ends run.
            CezanneJavaUtil.closeQuietly(this.socket);
            Message message = new Message(strings[16]);
            message.setRelayId(this.relayId);

            try {
                // A failed publish is only logged, so the unsubscribes and field clearing below
                // still happen.
                this.bus.getChannel(strings[14]).publish(message);
            }
            catch (IOException e) {
                logger.warnAndDebug(this, strings[17], e);
            }

            this.bus.getChannel(strings[18]).unsubscribe(this);
            this.bus.getChannel(strings[15]).unsubscribe(this);
            // Fields are nulled after running is false; onMessage checks running first and so
            // never reaches them.
            this.socket = null;
            this.input = null;
            this.output = null;
            this.relayId = null;
        }

        @Override
        public void run ()
        {
            try {
                // Reads at most 1048576 bytes per call; each read becomes one message built from
                // the buffer's first length bytes, and the same buffer is reused for the next
                // read.
                byte[] data = new byte[1048576];
                while (true) {
                    int length = this.input.read(data);
                    if (length == -1) {
                        // End of stream is turned into an exception so it takes the same exit path
                        // as a socket error.
                        throw new EOFException();
                    }
                    Message message = new Message(strings[1], data, 0, length);
                    message.setRelayId(this.relayId);
                    this.bus.getChannel(strings[3]).publish(message);
                }
            }
            catch (IOException e) {
                // Locked so the check sees the value stop set; a cleared flag means the close was
                // requested and is logged at info level instead of as a warning.
                synchronized (this) {
                    if (this.running) {
                        logger.warnAndDebug(this, strings[0], e);
                    }
                    else {
                        logger.info(this, strings[2]);
                    }
                }
                stop();
            }
        }

        @Override
        public synchronized void onMessage (Message message)
        {
            // Messages arriving after stop are dropped, since the socket, streams and relay id
            // have been cleared.
            if (!this.running) {return;}
            try {
                String command = message.getCommand();
                String endpoint = message.getEndpoint();

                if (strings[11].equals(command)) {
                    if (strings[13].equals(endpoint)) {
                        // Only data carrying this session's relay id is written; a message without
                        // a relay id never matches. The flush is needed because the output stream
                        // is buffered.
                        if (this.relayId.equals(message.getRelayId())) {
                            this.output.write(message.getData());
                            this.output.flush();
                        }
                    }
                    else if (strings[7].equals(endpoint)) {
                        if (this.relayId.equals(message.getRelayId())) {
                            stop();
                        }
                    }
                }
                else if (strings[12].equals(command)) {
                    if (strings[6].equals(endpoint)) {
                        // This case takes the relay id from a message property rather than from
                        // the message's relay id field.
                        if (this.relayId.equals(message.getProperty(strings[9]))) {
                            stop();
                            logger.info(this, strings[8]);
                        }
                    }
                }
            }
            catch (IOException e) {
                // A write failure is logged and the session keeps running.
                logger.warnAndDebug(this, strings[10], e);
            }
        }

        private static final String[] strings;

        /**
         * Fills the table once at class initialisation through decode; indices used in this class
         * refer to this table, not to the outer class's table.
         */
        static
        {
            String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
            };
            strings = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                strings[i] = decode(encoded[i]);
            }
        }

        /**
         * Decodes an obfuscated string constant.
         */
        private static String decode (String encoded)
        {
            // Each character is XORed with a key picked by its position modulo 5, so the keys
            // repeat every five characters; applying the same step twice returns the input, and
            // the result is interned.
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 87;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    /**
     * Table for the outer class, separate from the session's table, filled once by the static
     * block below.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode (String encoded)
    {
        // Same scheme as the session's decode, cycling through its own five keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 105;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 16;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 99;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
