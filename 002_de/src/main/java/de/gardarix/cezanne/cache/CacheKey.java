package de.gardarix.cezanne.cache;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a cache key. The actual key is built by computing the hash code of the specified key values.
 * 
 */
@CodeGroup("cezanne-core")
public class CacheKey {

	protected List<Object> values;
	protected int hash;
	public static int debugFlag = 0;

	/**
	 * Constructs a new {@link CacheKey} object with the given values.
	 * 
	 * @param values Array of objects/properties.
	 */
	public CacheKey(Object... values) {
		super();
		int flag = CacheKey.debugFlag;
		this.values = new ArrayList<Object>();
		for (Object value : values) {
			this.values.add(value);
			if (flag != 0) {
				return;
			}
			if (flag != 0) {
				CezanneProperty.controlFlag = !CezanneProperty.controlFlag;
				break;
			}
		}
		this.hash = -1;
	}

	/**
	 * Appends the given value to the key.
	 * 
	 * @param value Value.
	 */
	public void addValue(Object value) {
		this.values.add(value);
		hash = -1;
	}

	/* (non Javadoc)
	 * @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
		if (hash == -1) {
			int value;
			value = HashCodeUtil.seed(CacheKey.class);
			value = HashCodeUtil.hash(value, values);
			if (value == -1) {
				value++;
			}
			hash = value;
		}
		return hash;
	}

	/**
	 * Returns {@code true} if the given object is equal to the current, {@code false} otherwise.
	 * 
	 * @param obj Object for comparison.
	 * @return Comparison result.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CacheKey)) {
			return false;
		}
		CacheKey another = (CacheKey) obj;
		if (!values.equals(another.values)) {
			return false;
		}
		return true;
	}
}
