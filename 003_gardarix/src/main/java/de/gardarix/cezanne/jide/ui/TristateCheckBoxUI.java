/*
 * Extends the Cezanne check box delegate so a JIDE TristateCheckBox in its mixed state reports a
 * different region state. The mixed test prefers a reflective no-arg boolean method. When that
 * method is unavailable, it compares the box's state value by identity with a static field read
 * reflectively.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.TristateCheckBox;

import de.gardarix.cezanne.swing.CezanneCheckBoxUI;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;

/**
 * CezanneUI delegate for the <a href="http://www.jidesoft.com/">JideSoft</a>
 * <b>TristateCheckBox</b> which supports <b>Cezanne</b> styling building on
 * top of the {@link CezanneCheckBoxUI}.
 * 
 */
@CodeGroup("cezanne-jide-common")
public class TristateCheckBoxUI extends CezanneCheckBoxUI {
	// member names are stored encoded and decoded on class initialization
	private static final String[] memberNames = {
		decodeMemberName(""),
		decodeMemberName(""),
		decodeMemberName("")
	};

	/**
	 * Reflective boolean method; FALSE is the default handed to SafeMethod.
	 */
	protected final static SafeMethod.NoArgMethod<TristateCheckBox, Boolean> selectedCheck =
		new SafeMethod.NoArgMethod<TristateCheckBox, Boolean>(
			TristateCheckBox.class,
			memberNames[0],
			Boolean.FALSE);

	protected final static SafeField<Object> unsetValue =
		new SafeField<Object>(
			TristateCheckBox.class,
			memberNames[1]);

	/**
	 * The default here is a fresh Object, which no field can hold, so in the fallback comparison
	 * it never matches unsetValue.
	 */
	protected final static SafeMethod.NoArgMethod<TristateCheckBox, Object> stateValue =
		new SafeMethod.NoArgMethod<TristateCheckBox, Object>(
			TristateCheckBox.class,
			memberNames[2], new Object());

	/**
	 * Applies the same per-index XOR scheme with a different set of five keys.
	 */
	private static String decodeMemberName(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public int getRegionState() {
		int state = super.getRegionState();
		if (isMixed()) {
			// In the mixed state, bit 0x10 is cleared and bit 0x20 is set, so a state of 0x11
			// becomes 0x21.
			state &= ~0x10;
			state |= 0x20;
		}
		return state;
	}

	@Override
	public TristateCheckBox getJComponent() {
		return (TristateCheckBox) super.getJComponent();
	}

	protected boolean isMixed() {
		final TristateCheckBox cb = getJComponent();
		// Uses the boolean method when it resolved; otherwise it compares the state value with the
		// static field by identity (==).
		if (selectedCheck.isAvailable()) {
			return selectedCheck.invoke(cb).booleanValue();
		} else {
			return stateValue.invoke(cb) == unsetValue.get(null);
		}
	}
}
