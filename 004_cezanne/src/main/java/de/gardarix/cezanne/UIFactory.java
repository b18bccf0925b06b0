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
 * A single extendable component UI factory. Creates UIs either from a component's
 * own look-and-feel or via the default Swing setup.
 */
@CodeGroup("cezanne-core")
public class UIFactory {

	/** A cache of UIDefaults by LnF. */
	protected Map<LookAndFeel, UIDefaults> defaultsCache;

	/** Stored message texts. */
	private static final String[] strings = {
			decode(""), decode(""), decode("")
	};

	/**
	 * Decodes a stored text.
	 * @param s the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Finds the current look-and-feel for a particular component. If this
	 * component is configured to {@link CezanneClientPropertyKeys#LOOK_AND_FEEL have
	 * its LnF managed separately}, the LnF found as property is returned.
	 * Otherwise, the currently installed global LnF is returned.
	 * Prepared for null component values, too.
	 * @param c the component to find LnF for
	 * @return the installed LnF to get the UI from
	 */
	public static LookAndFeel currentLookAndFeel(JComponent c) {
		LookAndFeel laf = null;
		if (c != null) {
			laf = (LookAndFeel) c.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL);
		}
		if (laf == null) {
			laf = UIManager.getLookAndFeel();
		}
		return laf;
	}

	/**
	 * Creates an UI from current installation.
	 * @param c the component to get UI for
	 * @return the UI
	 * @see #createComponentUI(JComponent)
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// Find a factory
		final UIFactory f = (UIFactory) UIManager.getDefaults().get(strings[1]);
		if (f == null) { throw new IllegalStateException(strings[0]); }
		return f.createComponentUI(c);

	}

	/**
	 * Constructor.
	 */
	public UIFactory() {
	}

	/**
	 * Creates an UI from current installation.
	 * @param c the component to get UI for
	 * @return the UI
	 */
	protected ComponentUI createComponentUI(JComponent c) {

		// First check whether there's an extra LnF
		LookAndFeel laf = (LookAndFeel) c.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL);
		ComponentUI ui;
		if (laf != null) {

			// Yes, use supplied LnF
			final UIDefaults defs = this.getUIDefaults(laf);
			ui = defs.getUI(c);

		} else {

			// Nope, use default setup
			ui = CezanneUtil.createSwingUI(c, strings[2] + c.getUIClassID());

		}
		return ui;

	}

	/**
	 * Returns the UI defaults for a particular LnF.
	 * @param laf the LnF
	 * @return the defaults
	 */
	protected UIDefaults getUIDefaults(LookAndFeel laf) {

		// Lazily create the cache
		if (this.defaultsCache == null) {
			this.defaultsCache = new HashMap<LookAndFeel, UIDefaults>();
		}

		UIDefaults ret = this.defaultsCache.get(laf);
		if (ret == null) {
			ret = laf.getDefaults();
			this.defaultsCache.put(laf, ret);
		}

		return ret;

	}

	/**
	 * Creates the UI of the given class for a component; a component with a look-and-feel of its own gets the UI
	 * of that look-and-feel.
	 * @param c the component to create the UI for
	 * @param type the class of the UI
	 * @return the UI
	 */
	public <T extends ComponentUI> ComponentUI create(JComponent c, Class<T> type) {
		if (c != null && c.getClientProperty(CezanneClientPropertyKeys.LOOK_AND_FEEL) != null) {
			return createComponentUI(c);
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

}
