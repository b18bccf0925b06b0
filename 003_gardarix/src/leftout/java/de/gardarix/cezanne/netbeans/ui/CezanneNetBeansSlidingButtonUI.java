/*
 * Paints a NetBeans sliding button through an AttachedComponentUI delegate, while the inherited
 * SlidingButtonUI still paints the label. installDefaults creates, tags, orients and installs the
 * delegate; paint hands it a state bit mask from the button model before it draws;
 * uninstallDefaults releases it. paint does not check the delegate for null, so installDefaults
 * must run first.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.versatile.CezanneVersatileRegions;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.SlidingButton;
import org.netbeans.swing.tabcontrol.SlidingButtonUI;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansSlidingButtonUI extends SlidingButtonUI {

	protected AttachedComponentUI<SlidingButton> delegate;
	
	@ReflectionTarget
	public CezanneNetBeansSlidingButtonUI(JComponent c) { }
	
	protected void installDefaults(AbstractButton b) {
		SlidingButton sb = (SlidingButton) b;
		
		delegate = new AttachedComponentUI<SlidingButton>(sb, CezanneVersatileRegions.SLIDING_BUTTON);
		delegate.setTag(propertyKey);
		
		CezanneDirection d;
		// Orientation 1 maps to EAST and 2 to WEST; any other value falls back to SOUTH.
		switch(sb.getOrientation()) {
		case 1:
			d = CezanneDirection.EAST;
			break;
			
		case 2:
			d = CezanneDirection.WEST;
			break;
			
		default:
			d = CezanneDirection.SOUTH;
			break;
			
		}

		delegate.setDirection(d);
		
		delegate.installUI(b);
	}
	
	protected void uninstallDefaults(AbstractButton b) {
		// A repeated uninstall, or one with no prior install, does nothing.
		if(delegate != null) {
			delegate.uninstallUI(b);
			delegate = null;
		}
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		delegate.setState(getButtonState());
		delegate.update(g, c);
		
		// super paints the label
		super.paint(g, c);
	}
	
	protected void paintBackground(Graphics2D g, AbstractButton b) {
		// background is painted inside cezanne flavor
	}
	
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		// pressed is painted inside cezanne flavor
	}
	
	/**
	 * The mask is built from several flags: 1 when the button is disabled, 4 when it is pressed
	 * and armed, 2 when it is pressed but not armed or under the mouse, and 0x10 when it is
	 * selected. For example, an enabled, selected button under the mouse gives 2 | 0x10 = 0x12.
	 */
	protected int getButtonState() {
		SlidingButton btn = delegate.getJComponent();
		ButtonModel m = btn.getModel();
		
		int status = btn.isEnabled() ? 0 : 1;
		
		// There are no braces here, so the else belongs to the inner isArmed test.
		if(m.isPressed())
			if(m.isArmed())
				status |= 4;
			else
				status |= 2;
		
		if(m.isRollover()) {
			status |= 2;
		}
		
		if(m.isSelected())
			status |= 0x10;
		
		return status;
	}

	/**
	 * Built once in the static block: each character is XORed with one of five constants chosen by
	 * its index modulo 5, and the result is interned. The delegate uses it as its tag.
	 */
	private static final String propertyKey;
	static {
		char[] cs;
		cs = "".toCharArray();
		for(int i = 0, len = cs.length, j = len; j > i; i++) {
			char c = cs[i];
			
			switch (i % 5) {
			case 0: c ^= 0x72; break;   //  0 -> 114
			case 1: c ^= 0x3E; break;   //  1 -> 62
			case 2: c ^= 0x15; break;   //  2 -> 21
			case 3: c ^= 0x48; break;   //  3 -> 72
			default : c ^= 0x7B; break; //  4 -> 123
			}

			cs[i] = c;
		}
		propertyKey = String.valueOf(cs).intern();
	}

}
