package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.lang.reflect.Method;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Component utility class.
 */
@CodeGroup("cezanne-core")
public class ComponentUtil {

	/**
	 * Window names to exclude.
	 */
	protected static final String[] lookupStrings = {"", ""};

	/**
	 * Names used for the reflective window check.
	 */
	private static final String[] reflectionNames = {"", ""};


	/**
	 * Returns true if the {@link Component} is part of an excluded {@link Window}.
	 *
	 * @param component the {@link Component} to test for exclusion
	 * @return          true if excluded, false otherwise
	 */
	public static boolean isExcludedWindow(final Component component) {
		final Window window = SwingUtilities.getWindowAncestor(component);
		if (window == null) {
			return false;
		}

		try {
			final Method lookupMethod = Window.class.getMethod(ComponentUtil.reflectionNames[1]);
			if (ComponentUtil.reflectionNames[0].equals(String.valueOf(lookupMethod.invoke(window)))) {
				return true;
			}
		} catch (final Throwable throwable) {
			// fall back to the detection via name
		}

		// detection via Name
		final String name = window.getName();

		for (final String toLookup : ComponentUtil.lookupStrings) {
			if (toLookup.equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns whether the parent of the given changed {@link HierarchyEvent event} is known to have changed.
	 * <p>
	 * This is a faster way to look for a changed hierarchy and returns true if no more detailed analysis of the event seems necessary.
	 *
	 * @param event the {@link HierarchyEvent event} to scrutinize
	 *
	 * @return      true if a preliminary indication of a changed parent is present in {@literal event}, false otherwise
	 */
	public static boolean isParentChanged(final HierarchyEvent event) {
		if (event.getID() != HierarchyEvent.HIERARCHY_CHANGED) {
			return false;
		}

		if ((event.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Finds and returns the changed {@link Container}'s {@link JRootPane} for a changed parent, or null otherwise.
	 * <p>
	 * Performs an operation similar to {@link javax.swing.JComponent#getRootPane()}, with the following differences:
	 * <ul>
	 * <li>If the changed component or the changed parent is itself a {@link JRootPane}, it is returned anyway.</li>
	 * <li>Does not look towards the root {@link Component}, except that it tries to include the parent or grandparent of the changed parent.</li>
	 * </ul>
	 *
	 * @param event the event to analyze
	 * @return {@literal null} or the first {@link JRootPane} that is the changed component, the changed parent, its parent or its grandparent, in this order
	 */
	public static JRootPane findRootPane(final HierarchyEvent event) {
		final Container changedParent = event.getChangedParent();
		final Component changed = event.getChanged();
		final Component component = event.getComponent();

		if (component == null) {
			return null;
		}

		for (Container toWalk = component.getParent(); toWalk != null; toWalk = toWalk.getParent()) {
			if (changedParent == toWalk) {
				// we have a secondary hierarchy change in a child component, not the changed component itself.
				return null;
			}
		}

		if (changed instanceof JRootPane) {
			return (JRootPane)changed;
		}

		if (changedParent instanceof JRootPane) {
			return (JRootPane)changedParent;
		}

		{
			Container parentParent = null;
			if (changedParent == null) {
				return null;
			}
			parentParent = changedParent.getParent();
			if (parentParent instanceof JRootPane) {
				return (JRootPane)parentParent;
			}

			if (parentParent == null) {
				return null;
			}
			final Container parentParentParent = parentParent.getParent();
			if (parentParentParent instanceof JRootPane) {
				return (JRootPane)parentParentParent;
			}
		}
		return null;
	}

	/**
	 * Returns a short humanly readable description of the given object.
	 * <p>
	 * It expresses the {@link Object}'s class name (without the package prefix in front of it),
	 * followed by a "#", followed by the upper case hex {@link System#identityHashCode(Object) identity hash code}.
	 * If the object is a {@link Component}, its {@link Component#getName() name} is included (with quotes around it).
	 * <p>
	 * The intent is to provide a description that is "identical" for identical instances,
	 * however ignores {@link Object#equals(Object)}.
	 *
	 * @param o the {@link Object} to describe
	 * @return  a description of {@literal o}
	 */
	public static String describe(final Object o) {
		if (o == null) {
			return null;
		}

		final StringBuilder sb = new StringBuilder(o.getClass().getSimpleName());
		sb.append('#');
		sb.append(CezanneStrings.toUpperCaseInvariantLocale(Integer.toHexString(System.identityHashCode(o))));

		if (o instanceof Component) {
			sb.append('"');
			sb.append(((Component)o).getName());
			sb.append('"');
		}
		return sb.toString();
	}

}
