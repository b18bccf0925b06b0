package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Simple container object that stores an object along with an id and a 'flag'.
 */
@CodeGroup("cezanne-core")
public class IdentifiedValue {
	/**
	 * The id associated with this identified value
	 */
	protected CezanneId id;

	/**
	 * The value
	 */
	protected Object value;

	/**
	 * A flag associated with this identified value
	 */
	protected boolean flag;

	/**
	 * Constructs a new identified value. The flag is initialized to false.
	 * @param id the id for the new identified value
	 * @param value the value that this identified value associates with the id
	 */
	public IdentifiedValue(CezanneId id, Object value) {
		this(id, value, false);
	}

	/**
	 * Constructs a new identified value. The flag is set to the given value
	 * @param id the id for the new identified value
	 * @param value the value that this identified value associates with the id
	 * @param flag the flag of the new identified value
	 */
	public IdentifiedValue(CezanneId id, Object value, boolean flag) {
		this.id = id;
		this.value = value;
		this.flag = flag;
	}

	/**
	 * Retrieves this identified values id.
	 */
	public CezanneId getId() {
		return id;
	}

	/**
	 * Retrieves this identified values associated value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the value associated with this identified value.
	 * @param value the value for this identified value
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Retrieves the current state of this identified values flag.
	 * @return the flag of this identified value
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * Sets the flag for this identified value
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
