package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.CezanneStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Records the time at which the watched property is cleared.
 */
class DebugFlags$0 implements PropertyChangeListener {
	final DebugFlags owner;
	private static final String targetProperty;

	// the property name is stored XOR-encoded and decoded once when the class is loaded
	static {
		char[] chars = "".toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 57;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		targetProperty = new String(chars).intern();
	}

	DebugFlags$0(DebugFlags owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (CezanneStrings.areEqual(e.getPropertyName(), targetProperty)) {
			Object newValue = e.getNewValue();
			if (newValue == null) {
				owner.clearedTime = System.currentTimeMillis();
			}
		}
	}
}
