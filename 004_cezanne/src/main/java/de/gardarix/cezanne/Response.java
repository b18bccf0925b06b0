package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A message sent over a {@link PageStore} channel. Its key lets a
 * {@link PendingRequest} recognize the answer it waits for.
 */
@CodeGroup("cezanne-core")
public class Response {
	/**
	 * The key is what a PendingRequest matches on; the content is passed through as it is.
	 */
	protected final String key;
	protected final Object content;

	public Response(String key, Object content) {
		this.key = key;
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public Object getContent() {
		return content;
	}
}
