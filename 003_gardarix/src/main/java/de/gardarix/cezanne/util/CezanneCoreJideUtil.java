package de.gardarix.cezanne.util;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Tests on JIDE components that the Cezanne delegates for JIDE use to choose a style. Classes of the commercial JIDE
 * packages are tested by name, so that they need not be on the class path.
 */
@CodeGroup("cezanne-jide")
public final class CezanneCoreJideUtil {

	private static final String COMBO_BOX = "com.jidesoft.combobox.AbstractComboBox";
	private static final String COMMAND_BAR = "com.jidesoft.action.CommandBar";
	private static final String BREADCRUMB_BAR = "com.jidesoft.navigation.BreadcrumbBar";
	private static final String MEMORY_ITEM = "com.jidesoft.status.MemoryStatusBarItem";
	private static final String RESIZE_ITEM = "com.jidesoft.status.ResizeStatusBarItem";
	private static final String LABEL_ITEM = "com.jidesoft.status.LabelStatusBarItem";
	private static final String TREE_TABLE = "com.jidesoft.grid.TreeTable";
	private static final String HIERARCHICAL_TABLE = "com.jidesoft.grid.HierarchicalTable";

	private CezanneCoreJideUtil() {
	}

	/** @return Whether the object is an instance of the named class or of a subclass. */
	public static boolean isInstance(Object object, String className) {
		for (Class<?> type = object == null ? null : object.getClass(); type != null; type = type.getSuperclass()) {
			if (type.getName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	private static int buttonStyle(Component c) {
		return c instanceof JideButton ? ((JideButton) c).getButtonStyle() : -1;
	}

	// - buttons ---------------------------------------------------------------

	/** @return Whether the button holds child components of its own. */
	public static boolean isCompositeButton(Component c) {
		return c instanceof Container && ((Container) c).getComponentCount() > 0;
	}

	public static boolean needsLabelRenaming(Component c) {
		return isCompositeButton(c);
	}

	/** @return Whether the button has a style of its own (hyperlink buttons). */
	public static boolean hasDedicatedStyle(Component c) {
		return buttonStyle(c) == ButtonStyle.HYPERLINK_STYLE;
	}

	public static boolean hasExclusiveStyle(Component c) {
		return hasDedicatedStyle(c);
	}

	/** @return Whether the button is styled as one of a group (toolbox and flat buttons). */
	public static boolean isGroupButton(Component c) {
		int style = buttonStyle(c);
		return style == ButtonStyle.TOOLBOX_STYLE || style == ButtonStyle.FLAT_STYLE;
	}

	public static boolean hasGroupStyle(Component c) {
		return isGroupButton(c);
	}

	public static boolean isAlternateGroupButton(Component c) {
		return buttonStyle(c) == ButtonStyle.FLAT_STYLE;
	}

	public static boolean hasAlternateGroupStyle(Component c) {
		return isAlternateGroupButton(c);
	}

	/** @return Whether the container styles the buttons it holds (button panels, command bars). */
	public static boolean isAttachableContainer(Container c) {
		return c instanceof JComponent && (c instanceof ButtonPanel || isInstance(c, COMMAND_BAR));
	}

	public static boolean isAttachedToParent(Component c) {
		return c != null && isAttachableContainer(c.getParent());
	}

	public static boolean hasAttachableParent(Component c) {
		return isAttachedToParent(c);
	}

	public static boolean isAttachedToGrandparent(Component c) {
		return c != null && c.getParent() != null && isAttachableContainer(c.getParent().getParent());
	}

	public static boolean hasAttachableGrandparent(Component c) {
		return isAttachedToGrandparent(c);
	}

	/** @return Whether the component is a button of a breadcrumb bar. */
	public static boolean isBreadcrumbButton(Component c) {
		return c instanceof AbstractButton && c.getParent() != null && isInstance(c.getParent(), BREADCRUMB_BAR)
				&& !isBreadcrumbArrowButton(c);
	}

	/** @return Whether the component is an arrow button (one without text) of a breadcrumb bar. */
	public static boolean isBreadcrumbArrowButton(Component c) {
		if (!(c instanceof AbstractButton) || c.getParent() == null || !isInstance(c.getParent(), BREADCRUMB_BAR)) {
			return false;
		}
		String text = ((AbstractButton) c).getText();
		return text == null || text.isEmpty();
	}

	/** @return Whether the component gets the style of plain JIDE buttons. */
	public static boolean hasFallbackStyle(Component c) {
		return c instanceof JideButton;
	}

	/** @return Whether the icon is one of JIDE's own icons, which the look and feel replaces. */
	public static boolean isStyledIcon(Icon icon) {
		return icon != null && icon.getClass().getName().startsWith("com.jidesoft.");
	}

	public static boolean isRenamableLabelIcon(Icon icon) {
		return isStyledIcon(icon);
	}

	/** @return Whether the component is a one-touch-expand button of a split pane divider. */
	public static boolean isOneTouchButton(Component c) {
		return c instanceof AbstractButton;
	}

	// - other components ------------------------------------------------------

	public static boolean isAbstractJideComboBox(Component c) {
		return isInstance(c, COMBO_BOX);
	}

	public static boolean isJideScrollPane(Component c) {
		return c instanceof JideScrollPane;
	}

	public static boolean isMemoryStatusBarItem(Component c) {
		return isInstance(c, MEMORY_ITEM);
	}

	public static boolean isResizeStatusBarItem(Component c) {
		return isInstance(c, RESIZE_ITEM);
	}

	public static boolean isLabelStatusBarItem(Component c) {
		return isInstance(c, LABEL_ITEM);
	}

	public static boolean isAltCellSpanTable(Component c) {
		return isInstance(c, TREE_TABLE);
	}

	public static boolean isVariantCellSpanTable(Component c) {
		return isInstance(c, HIERARCHICAL_TABLE);
	}

	/** @return Whether a split pane is nested in another one and so needs a region accessor of its own. */
	public static boolean requiresRegionAccessor(Component c) {
		return c != null && c.getParent() instanceof JideSplitPane;
	}

	/** @return Whether the tabbed pane uses the old Windows tab shape. */
	public static boolean isLegacyTabbedPane(JideTabbedPane tabbedPane) {
		return tabbedPane != null && tabbedPane.getTabShape() == JideTabbedPane.SHAPE_WINDOWS;
	}

	/** @return Whether the component is styled by a Cezanne UI. */
	public static boolean hasCezanneUI(Component c) {
		return c != null && CezanneUtil.getCezanneUI(c) != null;
	}

}
