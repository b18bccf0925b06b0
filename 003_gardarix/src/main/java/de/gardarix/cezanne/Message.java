package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A message sent over the channels of a {@link CacheConnector}: an endpoint, optional binary data, the id of the
 * relay session it belongs to and further named properties. The connector sets the command (the name of the channel
 * the message was published on) when it delivers the message.
 */
@CodeGroup("cezanne-core")
public class Message {

	protected String command;
	protected final String endpoint;
	protected final byte[] data;
	protected String relayId;
	protected final Map<String, String> properties = new HashMap<String, String>();

	public Message(String endpoint) {
		// Starts with an empty data array, never null, so getData and copy need no null check.
		this(endpoint, new byte[0], 0, 0);
	}

	public Message(String endpoint, byte[] data, int offset, int length) {
		this.endpoint = endpoint;
		// Copies only the given range, so the message does not share the caller's array; a range
		// running past the array's end is padded with zero bytes.
		this.data = Arrays.copyOfRange(data, offset, offset + length);
	}

	public static Message create(String endpoint) {
		return new Message(endpoint);
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public byte[] getData() {
		return data;
	}

	public String getRelayId() {
		return relayId;
	}

	public void setRelayId(String relayId) {
		this.relayId = relayId;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	/** @return A copy of this message, so that each subscriber can get its own command. */
	public Message copy() {
		// The copy gets its own data array and its own property map, so changes to one message
		// leave the other unchanged.
		Message copy = new Message(endpoint, data, 0, data.length);
		copy.command = command;
		copy.relayId = relayId;
		copy.properties.putAll(properties);
		return copy;
	}

}
