/*
 * Keeps a map from component types to UI class names and installs a matching attached UI on each
 * Swing component that gains a parent. While the map has entries, the instance is registered for
 * hierarchy events through CezanneJVMInternals. It is unregistered when the last entry is removed.
 * Each parent change runs applyUI, which resolves the name for the component's runtime class,
 * skips components that already carry an attached UI, and then creates and attaches the UI.
 */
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
 * Maps component types to attached UI class names and installs the matching UI
 * on components when they are added to a parent.
 * 
 * While at least one mapping is registered, this instance listens for hierarchy events.
 */
@CodeGroup("cezanne-core")
public class AttachedUIRegistry implements AWTEventListener {

	// encoded string constants
	private static final String[] messages  = {
		decode(""),
		
		decode(""),
		
		decode(""),
		
		decode(""),
		
		decode(""),
		
		decode(""),
		
		decode("")
	};

	protected static final CezanneLogger log = CezanneLogger.getLogger(AttachedUIRegistry.class);

	
	protected static final Object names = decode("");
	protected Map<SafeType, String> uiClassNames = new HashMap<SafeType, String>();

	/**
	 * Holds the resolved name per concrete component class, including a marker for classes with no
	 * match, so the type search runs once per class until the mappings change.
	 */
	protected Map<Class<? extends JComponent>, String> cache = new HashMap<Class<? extends JComponent>, String>();

	/**
	 * True while this instance is registered as an AWT event listener, so that it is never added
	 * or removed twice.
	 */
	protected boolean active;


	public AttachedUIRegistry() {
	}


	public void register(SafeType cls, String uiClassName) {
		uiClassNames.put(cls, uiClassName);

		// A new mapping can change the most specific match for classes that were already resolved,
		// so cached results are discarded.
		cache.clear();

		if (active || uiClassNames.isEmpty()) {
			return;
		}
		CezanneJVMInternals.get().addEventListenerMask(this, AWTEvent.HIERARCHY_EVENT_MASK);
		active = true;
	}


	public void unregister(SafeType cls) {
		uiClassNames.remove(cls);

		cache.clear();

		// The listener is removed only when it was added and no mapping remains.
		if (!active || (!uiClassNames.isEmpty())) {
			return;
		}

		CezanneJVMInternals.get().removeAwtEventListener(this);
		active = false;
	}


	@Override
	public void eventDispatched(AWTEvent event) {

		if (event.getID() != HierarchyEvent.HIERARCHY_CHANGED) {
			return;
		}

		if (!(event instanceof HierarchyEvent)) {
			return;
		}

		HierarchyEvent he = (HierarchyEvent) event;

		// Hierarchy events also report showing and displayability changes. Only a parent change
		// can mean the component was just added.
		if ((he.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0L) {
			return;
		}

		Object src = event.getSource();

		if (!(src instanceof JComponent)) {
			return;
		}

		JComponent comp = (JComponent) src;

		// A parent change that leaves no parent is a removal, which needs no UI.
		if (comp.getParent() == null) {
			return;
		}
		applyUI(comp);
	}


	public <S extends JComponent, T extends S> void applyUI(T target) {
		if (target == null) {
			return;
		}

		String uiClass = findUIClassName(target);
		if (uiClass == null) {
			return;
		}

		// A component that already has an attached UI keeps it and is not given another.
		if (CezanneUtil.hasAttachedUI(target)) {
			return;
		}

		try {
			ComponentUI ui = CezanneUtil.createSwingUI(target, uiClass);

			if (!(ui instanceof CezanneAttachedUI)) {
				throw new IllegalArgumentException(messages[0] + uiClass + messages[2]);
			}

			CezanneUtil.attachUI(target, (CezanneAttachedUI) ui);
		}
		catch (Throwable ex) {
			log.warn(this, messages[1], ex);
			CezanneUtil.handleAttachFailure(target);
		}
	}


	protected String findUIClassName(JComponent target) {
		String uiClass = cache.get(target.getClass());

		if (uiClass == null) {
			Map.Entry<SafeType, String> foundEntry = null;

			// the most specific matching type wins; unrelated matching types are an error
			for (Map.Entry<SafeType, String> entry : uiClassNames.entrySet()) {
				// Example: with mappings for JComponent and JButton and a JButton target, both
				// match. Whichever comes first, the JButton entry is kept, because JComponent is
				// assignable from it. If two matching types are unrelated in both directions, an
				// exception is thrown and nothing is cached.
				if (!entry.getKey().isInstance(target)) {
					continue;
				}
				if (foundEntry == null) {
					foundEntry = entry;
					continue;
				}
				if (foundEntry.getKey().getType().isAssignableFrom(entry.getKey().getType())) {
					foundEntry = entry;
				}
				else if (!entry.getKey().getType().isAssignableFrom(foundEntry.getKey().getType())) {
					throw new IllegalArgumentException(messages[6] + foundEntry.getKey().getType()
						+ messages[5] + entry.getKey().getType());
				}
			}

			if (foundEntry == null) {
				uiClass = messages[4];
			}
			else {
				uiClass = foundEntry.getValue();
			}

			cache.put(target.getClass(), uiClass);
		}

		// identity check against the interned "no UI" marker
		if (uiClass == messages[3]) {
			uiClass = null;
		}

		return uiClass;
	}


	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();

		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 48;
					break;
				case 1:
					k = 75;
					break;
				case 2:
					k = 111;
					break;
				case 3:
					k = 11;
					break;
				default:
					k = 36;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}

		// Interning makes equal constants the same object, which the identity comparison in
		// findUIClassName relies on.
		return new String(cs).intern();
	}

}
