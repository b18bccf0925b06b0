/*
 * Lets single components use a look and feel other than the global one. install stores this
 * instance in the UIManager defaults under a fixed key. It also redirects every string-valued
 * entry whose key ends in a fixed suffix to this class, saving the old class name under a prefixed
 * key. Swing then reaches the static createUI, which finds the stored instance and delegates to
 * getUIForComponent. A component carrying a LookAndFeel client property gets its UI from that look
 * and feel's cached defaults; otherwise the saved class is loaded and its static factory invoked
 * reflectively. install must run before such components are created.
 */
package de.gardarix.cezanne;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class LookAndFeelUIFactory {

	/**
	 * If a <code>JComponent</code> has a client property holding a
	 * {@link LookAndFeel}, then that look and feel is returned. Otherwise the
	 * current Look and Feel (i.e. UIManager.getLookAndFeel()) is returned.
	 */
	public static LookAndFeel getLookAndFeel(JComponent component) {
		if (component != null) {
			// Uses the same client property key that getUIForComponent reads, so both agree on
			// which look and feel a component uses; a null component falls back to the global one.
			LookAndFeel property = (LookAndFeel) component.getClientProperty(strings[9]);
			if (property != null) {
				return property;
			}
		}
		return UIManager.getLookAndFeel();
	}

	public static ComponentUI createUI(JComponent component) {

		Object obj = UIManager.getDefaults().get(strings[8]);

		// Fails here when install has not run, since nothing is registered under the key.
		if (obj == null) {
			throw new IllegalStateException(strings[7]);
		}

		LookAndFeelUIFactory factory = (LookAndFeelUIFactory) obj;

		return factory.getUIForComponent(component);

	}

	/**
	 * Registers this factory in the UI defaults and points every UI class
	 * entry to it, keeping the original class name under a prefixed key.
	 */
	public void install() {

		UIDefaults defaults = UIManager.getDefaults();

		LookAndFeelUIFactory obj = (LookAndFeelUIFactory) defaults.get(strings[8]);

		// A second install would redirect entries again and overwrite the saved class names with
		// this class's own name, so it is refused.
		if (obj != null) {
			throw new IllegalStateException(strings[10]);
		}

		defaults.put(strings[8], this);

		String className = getClass().getName();

		Set<Object> keys = new HashSet<Object>();

		// Keys are merged from both tables because some exist only in the look and feel defaults;
		// defaults.get below still reads through to them.
		keys.addAll(defaults.keySet());

		keys.addAll(UIManager.getLookAndFeelDefaults().keySet());

		for (Object key : keys) {

			if (!(key instanceof String)) {
				continue;
			}

			String c = (String) key;

			if (!c.endsWith(strings[11])) {
				continue;
			}

			Object value = defaults.get(c);

			if (!(value instanceof String)) {
				continue;
			}

			String s = (String) value;

			// The original name must be saved before the entry is redirected, because
			// loadUIFromClass rebuilds this prefixed key from getUIClassID to find the real UI
			// class.
			defaults.put(strings[0] + c, s);
			defaults.put(c, className);
		}

	}

	// Caches the defaults of each look and feel used by a component
	protected Map<LookAndFeel, UIDefaults> defaultsCache;

	protected ComponentUI getUIForComponent(JComponent component) {

		// The chosen look and feel's own defaults table is used, which install never rewrote, so
		// getUI there yields that look and feel's UI directly.
		LookAndFeel laf = (LookAndFeel) component.getClientProperty(strings[9]);

		if (laf != null) {

			UIDefaults defaults = getCachedDefaults(laf);

			return defaults.getUI(component);
		}

		return loadUIFromClass(component);
	}

	protected ComponentUI loadUIFromClass(JComponent component) {

		UIDefaults defaults = UIManager.getDefaults();

		ClassLoader loader = null;

		// A class loader stored in the defaults takes precedence over the component's own loader.
		Object loaderObj = defaults.get(strings[5]);

		if (loaderObj != null) {
			loader = (ClassLoader) loaderObj;
		} else {
			loader = component.getClass().getClassLoader();
		}
		Class cls = defaults.getUIClass(strings[0] + component.getUIClassID(), loader);

		if (cls == null) {
			reportError(strings[1] + component);
			return null;
		}

		Object obj = null;

		try {

			// The reflected factory Method is cached in the defaults keyed by its Class, so the
			// lookup by name happens once per UI class.
			Method create = (Method) defaults.get(cls);

			if (create == null) {
				create = cls.getMethod(strings[4], JComponent.class);
				defaults.put(cls, create);
			}

			// Null receiver because the factory is static; any failure is reported and null is
			// returned.
			obj = create.invoke(null, component);

		} catch (NoSuchMethodException e) {
			reportError(strings[2] + cls);
		} catch (Exception e) {

			reportError(strings[3] + component + " " + e);
		}
		return (ComponentUI) obj;
	}

	protected void reportError(String error) {
		System.err.println(strings[6] + error);
		try {
			// Throwing and catching at once only serves to print the current call stack; nothing
			// propagates to the caller.
			throw new Error();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected UIDefaults getCachedDefaults(LookAndFeel lf) {
		// Created lazily, and each LookAndFeel key's getDefaults is called only once, later calls
		// reusing the stored table.
		if (defaultsCache == null) {
			defaultsCache = new HashMap<LookAndFeel, UIDefaults>();
		}
		UIDefaults defaults = defaultsCache.get(lf);
		if (defaults == null) {
			defaults = lf.getDefaults();
			defaultsCache.put(lf, defaults);
		}
		return defaults;
	}

	private static final String[] strings;

	static {

		String[] s = new String[12];

		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		s[10] = decode("");
		s[11] = decode("");

		strings = s;

	}

	/**
	 * Reverses the XOR obfuscation of a string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
