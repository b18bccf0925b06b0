package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.Field;

/**
 * Capsule for safely reading and writing field values. Field lookups are
 * cached, so repeatedly accessing the same fields will not cause unneccessary
 * reflection lookups. If a field lookup fails <b>or</b> reading fails,
 * <code>null</code> is returned instead; failed writes are ignored.
 */
@CodeGroup("cezanne-util")
public class ReflectiveField<T> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ReflectiveField.class);

	// log texts, stored XOR-encoded and decoded on class load
	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ReflectiveField(Class<?> ownerClass, String fieldname) {
		this(new SafeType(ownerClass), fieldname);
	}

	public ReflectiveField(SafeType ownerType, String fieldname) {
		this.ownerType = ownerType;
		fieldName = fieldname;
	}

	protected SafeType ownerType;
	protected String fieldName;
	protected Field field;
	protected boolean resolved;

	/**
	 * The name of the (maybe non-existent) field this field
	 * was initialized with.
	 * @return the fields name
	 */
	public String getFieldName() {
		return fieldName;
	}
	
	public boolean exists() {
		return resolveField() != null;
	}

	protected Field resolveField() {
		if (!resolved) {
			try {
				field = ownerType.resolveClass().getDeclaredField(fieldName);
				field.setAccessible(true); // utterly unsafe!
			} catch (Throwable t) {
				logger.debug(this, MESSAGES[0], t);
				field = null;
			}
			resolved = true;
		}
		return field;
	}

	public T get(Object instance) {
		Field f = resolveField();
		if (f != null) {
			try {
				@SuppressWarnings("unchecked")
				T val = (T) f.get(instance);
				return val;
			} catch (Throwable t) {
				logger.debug(this, MESSAGES[1], t);
			}
		}
		return null;
	}

	public void set(Object instance, T value) {
		Field f = resolveField();
		if (f != null) {
			try {
				f.set(instance, value);
			} catch (Throwable t) {
				logger.debug(this, MESSAGES[2], t);
			}
		}
	}

}
