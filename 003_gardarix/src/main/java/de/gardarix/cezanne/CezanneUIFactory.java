package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Creates component UIs, either from a look and feel set as client property on the
 * component or from Swing.
 */
@CodeGroup("cezanne-core")
public class CezanneUIFactory {

	// UIDefaults cached per look and feel.
	protected Map<LookAndFeel, UIDefaults> defaultsCache;


	public CezanneUIFactory() {
		super();
	}


	// resolves the look and feel of a component, falling back to the current one.
	public static LookAndFeel getLookAndFeel(JComponent caller) {

		LookAndFeel lnf = null;

		if (caller != null) {
			lnf = (LookAndFeel) caller.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL);
		}

		if (lnf == null) {
			lnf = UIManager.getLookAndFeel();
		}

		return lnf;
	}


	@ReflectionTarget
	public static ComponentUI createUI(JComponent caller) {
		CezanneUIFactory f = (CezanneUIFactory) UIManager.getDefaults().get(messages[1]);

		if (f == null) {
			throw new IllegalStateException(messages[2]	);
		}

		return f.createComponentUI(caller);
	}


	protected ComponentUI createComponentUI(JComponent caller) {

		LookAndFeel lnf = (LookAndFeel) caller.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL);

		if (lnf != null) {
			// if we have a LookAndFeel, no matter which, we'll use that one.
			return getUIDefaults(lnf).getUI(caller);
		}
		else { // else we'll use the Swing one.
			return CezanneUtil.createSwingUI(caller, messages[0] + caller.getUIClassID());
		}
	}


	protected UIDefaults getUIDefaults(LookAndFeel c) {

		if (defaultsCache == null) {
			defaultsCache = new HashMap<LookAndFeel, UIDefaults>();
		}

		UIDefaults defaults = defaultsCache.get(c);

		if (defaults == null) {
			defaults = c.getDefaults();
			defaultsCache.put(c, defaults);
		}

		return defaults;
	}
	
	
	// encoded string constants
	private static final String[] messages  = {
		decode(""),
		
		decode(""),
		
		decode("")
	};


	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();

		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 97;
					break;
				case 1:
					k = 33;
					break;
				case 2:
					k = 81;
					break;
				case 3:
					k = 57;
					break;
				default:
					k = 68;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}

		return new String(cs).intern();
	}

}
