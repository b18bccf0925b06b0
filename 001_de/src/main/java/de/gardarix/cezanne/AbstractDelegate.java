/*
 * Base for shape factories that wrap a Position2 given at construction. The constructor passes the
 * delegate to CezanneUtils.checkNotNull before storing it, and subclasses reach it through the
 * protected field or getDelegate.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtils;

public abstract class AbstractDelegate implements ShapeFactory {

	private static final long serialVersionUID = 1L;
	
	protected Position2 delegate;
	
	public AbstractDelegate(Position2 delegate) {
		CezanneUtils.checkNotNull(lookupKeys, delegate);
		this.delegate = delegate;
	}

	public Position2 getDelegate() {
		return delegate;
	}
	
	private static final String lookupKeys;

	
    static {

    	char[] tmp = "".toCharArray();
    	for (int i = 0; i < tmp.length; ++i) {
    		tmp[i] = (char) (tmp[i] ^ (switch((char) (i % 5)) {case 0 -> 'e'; case 1 -> '\u001a'; case 2 -> 'g'; case 3 -> '9'; default -> 'a';}));
    	}

    	lookupKeys = new String(tmp).intern();
    }
    
}
