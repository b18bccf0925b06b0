/*
 * Boolean value holder that starts at Boolean.FALSE with its flag on, where select forces
 * listeners to see the chosen value again. For example, with value TRUE, setTrue fires TRUE to
 * FALSE and then FALSE to TRUE.
 */
package unnamed;

import de.gardarix.SwingUtils;
import de.gardarix.Counters;

public class BooleanValueModel extends ValueHolder2 {
	private static final long serialVersionUID = 1L;

	public BooleanValueModel() {
		super(falseValue, true);
	}
	
	public void setTrue() {
		select(trueValue);
	}
	
	protected void select(Object value) {
		boolean saved = notifying2;
		if (isFlag()) {
			// A different value is simply set; only a repeat of the current value takes the reset
			// path below.
			if (getValue() != value) {
				setValue(value);
				return;
			}
			
			setValue(falseValue);
			if (!saved) {
				setValue(value);
				return;
			}

			++Counters.enabled;
		}
		
		if (SwingUtils.equalsNullSafe(getValue(), value))
			setValue(falseValue);
		setValue(value);
	}
	
	public static final Object falseValue = Boolean.FALSE;
	public static final Object trueValue = Boolean.TRUE;
	public static boolean notifying2;
}
