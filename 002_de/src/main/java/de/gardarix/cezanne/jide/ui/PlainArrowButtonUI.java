/*
 * Button delegate for arrow buttons that, unlike ArrowButtonUI, does not manage an icon. It uses
 * the same region accessor, asks ArrowButtons for the arrow slot and direction, and reports one
 * fixed style binding value.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneButtonUI;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.AbstractButton;

@CodeGroup("cezanne-jide-common")
public class PlainArrowButtonUI extends CezanneButtonUI implements ArrowIndexed {

	@Override
	public String getCustomStyleBindingValue() {
		return styleBinding;
	}

	static {
		// Builds styleBinding at class load: each character is XORed with a key picked by its
		// position modulo 5, and the result is interned.
		String s = "";
		char chars[] = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int i = chars[index];
			switch (index % 5) {
			case 0:
				i ^= 0x13;
				break;
			case 1:
				i ^= 0x5c;
				break;
			case 2:
				i ^= 0x42;
				break;
			case 3:
				i ^= 0x77;
				break;
			default:
				i ^= 0x78;
				break;
			}
			chars[index] = (char) i;
			index++;
		}
		styleBinding = (new String(chars)).intern();
	}

	@Override
	protected void installContext(AbstractButton button) {
		super.installContext(button);
		// Must follow super.installContext, which sets up the context being changed here.
		context.setRegionAccessor(ButtonRegionAccessor.INSTANCE2);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return ArrowButtons.getArrowDirection(getJComponent());
	}

	@Override
	public int getArrowIndex() {
		return ArrowButtons.getArrowPosition(getJComponent());
	}

	private static final String styleBinding;
}
