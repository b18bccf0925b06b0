package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Reference to a class that is either given directly or resolved lazily by
 * its name. The resolved class is cached; if resolving fails the type is
 * treated as unavailable.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class SafeType {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(SafeType.class);

	// message texts, stored XOR-encoded and decoded on class load
	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public SafeType(String classname) {
		this(classname, false);
	}

	public SafeType(String classname, boolean useCezanneClassLoader) {
		CezanneJavaUtil.checkNotNull(MESSAGES[0], (Object) classname);
		name = classname;
		useCezanneLoader = useCezanneClassLoader;
	}

	public SafeType(Class<?> actualType) {
		CezanneJavaUtil.checkNotNull(MESSAGES[1], actualType);
		type = actualType;
		resolved = true;
	}

	protected String name;
	protected boolean useCezanneLoader;
	protected Class<?> type;
	protected boolean resolved;

	/**
	 * Checks whether the class enclosing the candidate's class is assignable
	 * to the class represented by this type. Candidates whose class is not
	 * nested never match.
	 *
	 * @param candidate
	 *            a possible instance of a class nested in the class represented by this type
	 * @return whether the candidate really matches
	 */
	public boolean isEnclosingInstance(Object candidate) {
		if (candidate == null) {
			return false;
		}
		Class<?> enclosing = candidate.getClass().getEnclosingClass();
		if (enclosing == null) {
			return false; // can't really test if the candidate matches since
		}
		// it's not an instance of a nested class
		Class<?> clazz = resolveClass();
		if (clazz == null) {
			return false; // the candidate can't be an instance of this class if
		}
		// the class isn't avaiable
		return clazz.isAssignableFrom(enclosing);
	}

	/**
	 * @return The name of the class this type represents
	 */
	public String getName() {
		if (name == null) {
			return type.getName();
		} else {
			return name;
		}
	}

	public Class<?> resolveClass() {
		if (!resolved) {
			try {
				ClassLoader loader = (useCezanneLoader ? CezanneClassLoader.getClassLoader() : getClass().getClassLoader());
				type = loader.loadClass(name);
			} catch (Throwable t) {
				logger.debug(this, MESSAGES[2], t);
				type = null;
			}
			resolved = true;
		}
		return type;
	}

	/**
	 * Whether the class behind this type is actually available, i.e. the class
	 * could be resolved
	 *
	 * @return true, iff the class is available and can be used inside reflective
	 *         code
	 */
	public boolean exists() {
		return resolveClass() != null;
	}

	public boolean isInstance(Object candidate) {
		if (candidate == null) {
			return false;
		}
		Class<?> clazz = resolveClass();
		if (clazz == null) {
			return false;
		}
		return clazz.isAssignableFrom(candidate.getClass());
	}

	/**
	 * Hash codes are based on the class name only. Instances of different loaders
	 * will have identical hashes.
	 *
	 * @return the hash code for this type
	 * @see #equals(Object)
	 */
	@Override
	public int hashCode() {
		int result = HashCodeUtil.seed(SafeType.class);
		result = HashCodeUtil.hash(result, getName());
		return result;
	}

	/**
	 * Equality is based on the class name only. Instances of different loaders
	 * will be identical.
	 * 
	 * @param obj
	 *          a base SafeType to be compared to
	 * @return whether the given object is a SafeType of the same name
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof SafeType)) {
			return false;
		}
		SafeType t = (SafeType) obj;
		return CezanneStrings.equals(getName(), t.getName());

	}

}
