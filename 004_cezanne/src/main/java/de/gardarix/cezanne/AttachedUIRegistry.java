package de.gardarix.cezanne;

import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Registry of attached UIs by component type. While UIs are registered, it listens for
 * hierarchy changes and installs the matching {@link CezanneUtil#createSwingUI UI} (if any)
 * on components that get a parent.
 */
@CodeGroup("cezanne-core")
public class AttachedUIRegistry implements AWTEventListener {

	/** UI class names by installing component type. */
	protected Map<SafeType, String> uiClassNames;

	/** UI class name cache by installing component class. */
	protected Map<Class<? extends JComponent>, String> classNameCache;

	/** AWT listener registration marker. */
	protected boolean hierarchyRegistered;

	/** Stored message texts. */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/** The primary logging facility. */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(AttachedUIRegistry.class);

	/** Internal lock. */
	protected static final Object lock = decode(""); //$NON-NLS-1$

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
					key = 78;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 117;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor.
	 */
	public AttachedUIRegistry() {

		this.uiClassNames = new HashMap<SafeType, String>();
		this.classNameCache = new HashMap<Class<? extends JComponent>, String>();

	}

	/**
	 * Registers a particular UI.
	 * @param componentType the class of swing components the given class name implements the UI for
	 * @param uiClassName the name of the UI class to install to component
	 */
	public void register(SafeType componentType, String uiClassName) {

		this.uiClassNames.put(componentType, uiClassName);
		this.classNameCache.clear();

		if (this.hierarchyRegistered || this.uiClassNames.isEmpty()) {
			return;
		} else {
			CezanneJVMInternals.get().addEventListenerMask(this, AWTEvent.HIERARCHY_EVENT_MASK);
			this.hierarchyRegistered = true;
		}

	}

	/**
	 * Unregisters a particular UI.
	 * @param componentType the class of swing components the given class name implements the UI for
	 */
	public void unregister(SafeType componentType) {

		this.uiClassNames.remove(componentType);
		this.classNameCache.clear();

		if (!this.hierarchyRegistered || !this.uiClassNames.isEmpty()) {
			return;
		} else {
			CezanneJVMInternals.get().removeAwtEventListener(this);
			this.hierarchyRegistered = false;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void eventDispatched(AWTEvent event) {
		if (event.getID() != HierarchyEvent.HIERARCHY_CHANGED || !(event instanceof HierarchyEvent)) {
			return;
		}
		HierarchyEvent hierarchyEvent = (HierarchyEvent)event;
		if ((hierarchyEvent.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0) {
			return;
		}
		Object src = event.getSource();
		if (!(src instanceof JComponent)) {
			return;
		}
		JComponent comp = (JComponent)src;
		if (comp.getParent() != null) {
			this.attachUI(comp);
		}
	}

	/**
	 * Installs the UI for a particular Swing component.
	 * @param <S> the component type
	 * @param <T> the actually used component implementation
	 * @param t the component instance to attach the UI to
	 */
	public <S extends JComponent, T extends S> void attachUI(T t) {

		if (t == null) { return; }

		String uiClassName = this.findUIClassName(t);
		if (uiClassName == null) { return; }

		if (CezanneUtil.hasAttachedUI(t)) {
			return;
		}
		try {

			ComponentUI newUI = CezanneUtil.createSwingUI(t, uiClassName);
			if (!(newUI instanceof CezanneAttachedUI)) {
				throw new IllegalArgumentException(strings[6] + uiClassName + strings[4]);
			}

			CezanneUtil.installAttachedUI(t, (CezanneAttachedUI) newUI);

		} catch (Throwable th) {

			AttachedUIRegistry.logger.warn(this, strings[5], th);
			CezanneUtil.uninstallAttachedUI(t);

		}

	}

	/**
	 * Finds the UI class name for a particular swing component.
	 * @param t the component to search the class name for
	 * @return the UI class name (if any)
	 */
	protected String findUIClassName(JComponent t) {

		final Class<? extends JComponent> componentClass = t.getClass();

		String uiClassName = this.classNameCache.get(componentClass);
		if (uiClassName == null) {

			Map.Entry<SafeType, String> matchingEntry = null;

			for (Map.Entry<SafeType, String> entry : this.uiClassNames.entrySet()) {

				if (!entry.getKey().isInstance(t)) {
					continue;
				} else if (matchingEntry == null) {
					matchingEntry = entry;
					continue;
				} else if (matchingEntry.getKey().resolveClass().isAssignableFrom(entry.getKey().resolveClass())) {
					// Use entry, it is a more special case
					matchingEntry = entry;
					continue;
				} else if (entry.getKey().resolveClass().isAssignableFrom(matchingEntry.getKey().resolveClass())) {
					// Use matchingEntry, it is a more special case
					continue;
				}

				// Else, ambiguous match

				throw new IllegalArgumentException(
						strings[1] + matchingEntry.getKey().resolveClass() + strings[3] + entry.getKey().resolveClass()
					);

			}

			// A no-match still is a match
			if (matchingEntry == null) {
				uiClassName = strings[2];
			} else {
				uiClassName = matchingEntry.getValue();
			}

			this.classNameCache.put(componentClass, uiClassName);

		}

		// But now, translate the no-match match again
		if (uiClassName == strings[0]) {
			uiClassName = null;
		}

		return uiClassName;

	}

}
