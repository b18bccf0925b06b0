/*
 * JGoodies value model holding one object and a boolean flag. setValue passes the flag to
 * fireValueChange as its third argument.
 */
package unnamed;

import com.jgoodies.binding.value.AbstractValueModel;

public class ValueHolder2 extends AbstractValueModel {
	protected Object value;
	protected boolean flag;
	
	public ValueHolder2() {
		this(null);
	}
	
	public ValueHolder2(Object value) {
		this(value, false);
	}
	
	public ValueHolder2(Object value, boolean writeOn) {
		this.value = value;
		flag = writeOn;
	}
	
	public ValueHolder2(boolean writeOn) {
		// Holds Boolean.valueOf(writeOn) as the value, with the flag off.
		this(Boolean.valueOf(writeOn));
	}
	
	@Override
	public Object getValue() {
		return value;
	}
	
	@Override
	public void setValue(Object value) {
		setValueAndFlag(value, isFlag());
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setValueAndFlag(Object value, boolean enabled) {
		final Object oldValue = getValue();
		// Compares by identity, so an equal but distinct object still replaces the value and
		// fires, while the same reference changes nothing.
		if(oldValue == value)
			return;
		this.value = value;
		fireValueChange(oldValue, value, enabled);
	}
	
	public static boolean notifying;
}
