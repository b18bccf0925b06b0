package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;

/**
 * Highly unsafe HashMap implementation. Attempts to use anything but a
 * {@link CezanneId} or <code>null</code> to access get(), remove() or any
 * methods using those will result in an {@link UnsupportedOperationException}.
 *
 * @param <V>
 *            the type of values stored in this map.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class SafeCezanneIdHashMap<V> extends HashMap<CezanneId, V> {

	private static final long serialVersionUID = 1L;

	// message texts, stored XOR-encoded and decoded on class load
	private static final String[] MESSAGES = { decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 93;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	@deprecated Using this method ({@link HashMap#get(Object)} on a
	            {@link SafeCezanneIdHashMap} is not recommended. Use the
	            simpler {@link #get(CezanneId)} instead
	*/
	@Override
	@Deprecated
	public V get(Object id) {
		return get(toId(id));
	}
	
	@PrivateAPI
	public V get(CezanneId id) {
		return super.get(id);
	}
	
	/**
	@deprecated Using this method ({@link HashMap#containsKey(Object)}) on a
	            {@link SafeCezanneIdHashMap} is not recommended. Use the
	            simpler {@link #containsId(CezanneId)} instead
	*/
	@Override
	@Deprecated
	public boolean containsKey(Object id) {
		return containsId(toId(id));
	}
	
	public boolean containsId(CezanneId id) {
		return super.containsKey(id);
	}
	
	/**
	@deprecated Using this method ({@link HashMap#remove(Object)} on a
	            {@link SafeCezanneIdHashMap} is not recommended. Use the
	            simpler {@link #removeId(CezanneId)} instead
	*/
	@Override
	@Deprecated
	public V remove(Object id) {
		return removeId(toId(id));
	}
	
	public V removeId(CezanneId id) {
		return super.remove(id);
	}
	
	protected CezanneId toId(Object o) {
		if (o==null ) return null;
		if  (o instanceof CezanneId){
			return (CezanneId) o;
		} else {
			throw new UnsupportedOperationException(MESSAGES[0] + o + MESSAGES[1]);
		}
	}

}
