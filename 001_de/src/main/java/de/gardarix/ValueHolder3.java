package de.gardarix;

/**
 * The token of one nested edit: it is handed out when the edit begins and must be handed back
 * to end it.
 */
public class ValueHolder3 {

	protected final Object source;

	/**
	 * The source is kept as given and is what the token hands back to end the edit.
	 */
	public ValueHolder3(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	@Override
	public String toString() {
		return new ObjectDescriber(this).toString();
	}
}
