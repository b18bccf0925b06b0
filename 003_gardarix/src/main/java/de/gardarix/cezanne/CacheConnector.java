package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection to the cache server named in the configuration, with named publish/subscribe channels.
 * <p>
 * The repository holds no description of the cache server's protocol, so messages are delivered only between the
 * subscribers of this connector in this process: the connector never opens a network connection, and without an
 * address it cannot be opened at all.
 */
@CodeGroup("cezanne-core")
public class CacheConnector {

	/** A named channel of the connector. */
	public class Channel {

		protected final String name;
		/**
		 * Copy-on-write, so publish can iterate while handlers subscribe or unsubscribe, even from
		 * inside onMessage.
		 */
		protected final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();

		protected Channel(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void subscribe(MessageHandler handler) {
			// Null and duplicate handlers are ignored, so each handler gets at most one copy per
			// message.
			if (handler != null && !handlers.contains(handler)) {
				handlers.add(handler);
			}
		}

		public void unsubscribe(MessageHandler handler) {
			handlers.remove(handler);
		}

		/**
		 * Delivers the message to each subscriber of this channel.
		 *
		 * @throws IOException if the connector is not open
		 */
		public void publish(Message message) throws IOException {
			if (!isOpen()) {
				// The exception message is the address, which may be null.
				throw new IOException(address);
			}
			for (MessageHandler handler : handlers) {
				// Each handler gets a separate copy whose command is set to the channel name.
				Message copy = message.copy();
				copy.setCommand(name);
				handler.onMessage(copy);
			}
		}
	}

	protected final String address;
	protected final Map<String, Channel> channels = new ConcurrentHashMap<String, Channel>();
	protected volatile String clientName;

	/**
	 * @param address the address of the cache server from the configuration
	 */
	public CacheConnector(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Opens the connector for the named client.
	 *
	 * @throws IOException if no address is configured
	 */
	public void open(String clientName) throws IOException {
		// A null or whitespace-only address counts as missing, and the connector stays closed.
		if (address == null || address.trim().isEmpty()) {
			throw new IOException(String.valueOf(address));
		}
		this.clientName = clientName;
	}

	public boolean isOpen() {
		// Open means a client name is set, so opening with a null name leaves the connector
		// closed.
		return clientName != null;
	}

	/**
	 * @return The channel of the given name, created on first use.
	 */
	public Channel getChannel(String name) {
		Channel channel = channels.get(name);
		if (channel == null) {
			channel = new Channel(name);
			// Two threads may both create a channel. putIfAbsent keeps the first one and the other
			// thread adopts it, so there is one instance per name.
			Channel existing = ((ConcurrentHashMap<String, Channel>) channels).putIfAbsent(name, channel);
			if (existing != null) {
				channel = existing;
			}
		}
		return channel;
	}

	/**
	 * Closes the connector and drops all subscriptions.
	 */
	public void close() throws IOException {
		// Publishing fails from here on. The channels and their subscribers are dropped, and a
		// later getChannel creates fresh ones.
		clientName = null;
		channels.clear();
	}
}
