/*
 * Holds a value of type S that is created on first request by loading a class by name, or, through
 * the second constructor, is the holder object itself when it is an S. The order passed in is what
 * getCount reports, and the label is kept alongside it. Class loading is tried once only: a
 * failure is logged and leaves the value null, so isAvailable then reports false.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.AbstractLogger;

public class LazyInstance<S> implements ValueHolder2<S> {

	protected Class<S> type;

	protected S instance;

	protected String className;

	protected int order;

	protected String label;


	public LazyInstance(final Class<S> type, final String className, final int order, final String label) {
		this.type= type;
		this.className= className;
		this.order= order;
		this.label= label;
	}


	public LazyInstance(final Class<S> type, final int order, final String label) {
		this.type= type;
		try {
			// Makes the holder its own value when it is an instance of S; otherwise the cast
			// fails, a warning is logged and the value stays null. className stays null here, so
			// getValue never tries to load a class for such a holder.
			instance= this.type.cast(this);
		}
		catch (final Throwable e) {
			AbstractLogger.getLogger(getClass()).warn(this, strings[0], e);
		}
		this.order= order;
		this.label= label;
	}


	/** {@inheritDoc} */
	@Override
	public int getCount() {
		return order;
	}


	/** {@inheritDoc} */
	@Override
	public boolean isAvailable() {
		return getValue() != null;
	}


	/** {@inheritDoc} */
	@Override
	public S getValue() {
		// The class is instantiated on first access; a failed attempt is not repeated.
		if (instance == null && className != null) {
			try {
				instance= createInstance();
			}
			catch (final Throwable e) {
				AbstractLogger.getLogger(getClass()).warn(this, strings[1] + className + strings[2], e);
			}
			className= null;
		}
		return instance;
	}


	protected S createInstance() throws Throwable {
		// Class.forName resolves the name and newInstance needs an accessible no-argument
		// constructor; an object of the wrong type fails the cast, and getValue catches that
		// error.
		return type.cast(Class.forName(className).newInstance());
	}

	public static int counter;

	private static final String[] strings;

	static {
		final String[] encoded= { "", "", "" };
		strings= new String[encoded.length];
		for (int i= 0; i < encoded.length; i++) {
			strings[i]= decode(encoded[i]);
		}
	}


	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(final String encoded) {
		final char[] chars= encoded.toCharArray();
		int index= 0;
		while (index < chars.length) {
			final int mask;
			switch (index % 5) {
				case 0:
					mask= 54;
					break;
				case 1:
					mask= 58;
					break;
				case 2:
					mask= 5;
					break;
				case 3:
					mask= 10;
					break;
				default:
					mask= 54;
					break;
			}
			chars[index]= (char) (chars[index] ^ mask);
			index++;
		}
		// Interning returns the shared canonical String for equal text.
		return new String(chars).intern();
	}

}
