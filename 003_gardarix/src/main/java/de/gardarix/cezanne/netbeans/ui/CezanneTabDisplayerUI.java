/*
 * Attaches Cezanne tab-area styling to a NetBeans TabDisplayer. The constructor sets region,
 * direction and custom binding and marks the context pressed before installing the UI on the
 * displayer. installStyle applies background, border, foreground and font only when the style is
 * not being removed, and uninstallBindings removes those same four.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.util.integrated.CodeGroup;

import org.netbeans.swing.tabcontrol.TabDisplayer;

@CodeGroup("cezanne-netbeans")
public class CezanneTabDisplayerUI extends AttachedComponentUI<TabDisplayer> {

	private static final String customStyleBinding;

	// the string is stored XOR-encoded
	static {
		// Each character is XORed with a key chosen by its position modulo 5 and the result is
		// interned as the custom style binding.
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 71; break;
				case 1: key = 87; break;
				case 2: key = 34; break;
				case 3: key = 117; break;
				default: key = 25; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		customStyleBinding = new String(chars).intern();
	}
    
	public CezanneTabDisplayerUI(TabDisplayer attached) {
		super(attached, CezanneSwingRegions.TABBED_PANE_TAB_AREA);
		
		setRegionDirection(CezanneDirection.NORTH);
		setCustomStyleBinding(customStyleBinding);
		
        final CezanneContext<TabDisplayer> c = getContext();
	    // The context is marked pressed before installUI, so the first style install already sees
	    // that state.
	    c.setPressed(true);
		
        installUI(getJComponent());
	}
	
	@Override
	public void installStyle(CezanneContext<TabDisplayer> c, boolean instance, boolean removed) {
		// Nothing is installed on removal. Removal is handled by uninstallBindings.
		if (!removed) {
			installBackground(c, true);
			installBorder(c, true);
			
			installForeground(c, true);
			installFont(c, true);
		}
	}
	
	@Override
	protected void uninstallBindings() {
		// remove all bindings
		
        final CezanneContext<TabDisplayer> c = getContext();
        uninstallBackground(c, false);
        uninstallBorder(c, false);
        
        uninstallForeground(c, false);
        uninstallFont(c, false);
	}
    
}
