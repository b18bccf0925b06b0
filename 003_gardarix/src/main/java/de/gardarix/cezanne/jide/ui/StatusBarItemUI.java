/*
 * Styles JIDE status bar items from the STATUS_BAR_ITEM style. Full styling waits until the
 * component first reports a change of the property named by PROPERTY_NAME. At that point it sets
 * the context flags, applies the style and marks itself initialized. After that, every
 * installStyle call applies the style again. applyStyle clears the font and colors, then sets
 * style values on memory and resize items, keeping the replaced icon in savedIcon. uninstallUI
 * puts that icon back on label and memory items.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneIcon;
import de.gardarix.cezanne.jide.JideStyles;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideStatusBarItem;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * UI Delegate for JIDE status bar items.
 */
@CodeGroup("cezanne-jide-components")
public class StatusBarItemUI extends CezannePanelUI implements CezannePropertiesJideStatusBarItem {

	final private static String PROPERTY_NAME;

	// Decodes the XOR-masked string constant.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] buffer = chars;
		int phase;
		if (length <= 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		while (true) {
			if (phase == 0) {
				char[] work = buffer;
				int at = pos;
				while (at < work.length) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 45;
							break;
						case 1:
							key = 81;
							break;
						case 2:
							key = 45;
							break;
						case 3:
							key = 126;
							break;
						default:
							key = 17;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if ((limit = limit) != 0) {
						break;
					}
					work = buffer;
					at = limit;
				}
				phase = 1;
				continue;
			}
			if ((limit = limit) <= pos) {
				String value = new String(buffer).intern();
				int end = limit;
				PROPERTY_NAME = value;
				break;
			}
			phase = 0;
		}
	}

	/**
	 * Holds the icon that the last applyStyle replaced, so uninstallUI can restore it. It is reset
	 * to null on uninstall.
	 */
	protected Icon savedIcon;
	/**
	 * Becomes true on the first matching property change and is never reset in this class.
	 */
	protected boolean initialized;

	@Override
	public void installContext(JPanel c) {
		// Builds the context directly without calling super.installContext, binding it to the
		// STATUS_BAR_ITEM style.
		context = CezanneUtil.createContext(this, c, JideStyles.STATUS_BAR_ITEM);
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean isForced, boolean isInitialized) {
		super.installStyle(context, isForced, isInitialized);
		// Before the first trigger event, only the base style is installed.
		if (initialized) {
			applyStyle();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		super.propertyChange(event);

		// Only the first matching event does this; initialized blocks any later ones.
		if (!initialized && CezanneStrings.equals(event.getPropertyName(), PROPERTY_NAME)) {
			getContext().setFlags(true, false);
			// The flags are set before the style is applied, and initialized is set last.
			applyStyle();
			initialized = true;
		}
	}

	protected void applyStyle() {

		CezanneContext context = getContext().refresh();
		JComponent component = getJComponent();

		// With these values null, Swing components take their font and colors from their parent,
		// so a style value from an earlier pass does not remain.
		component.setFont(null);
		component.setBackground(null);
		component.setForeground(null);

		if (CezanneCoreJideUtil.isMemoryStatusBarItem(component)) {
			MemoryStatusBarItem mem = (MemoryStatusBarItem) component;

			Icon icon = GC_ICON.get(context);
			if (icon != null) {
				// The current icon is saved only when the style supplies a replacement; with no
				// styled icon, the item keeps its own and savedIcon is untouched.
				savedIcon = mem.getGcIcon();
				mem.setGcIcon(icon);
			}

			Color color = FILL_COLOR.getColor(context);
			if (color != null) {
				mem.setFillColor(color);
			}

			color = BACKGROUND_COLOR.getColor(context);
			if (color != null) {
				// Copy UIResource colors into a plain Color.
				if (color instanceof UIResource) {
					color = new Color(color.getRGB(), true);
				}
				mem.setBackground(color);
			}
		}

		// This is a separate check rather than an else, so an item that matches both checks gets
		// both treatments.
		if (CezanneCoreJideUtil.isResizeStatusBarItem(component)) {
			ResizeStatusBarItem resize = (ResizeStatusBarItem) component;

			Icon icon = RESIZE_ICON.get(context);
			if (icon != null) {
				savedIcon = resize.getIcon();
				resize.setIcon(icon);
			}
		}

	}

	@Override
	public void uninstallUI(JComponent c) {

		JPanel component = getJComponent();

		if (CezanneCoreJideUtil.isLabelStatusBarItem(component)) {
			LabelStatusBarItem progress = (LabelStatusBarItem) component;
			// The icon is restored when one was saved, or cleared to null when no icon was saved
			// but the current icon is a CezanneIcon. An icon set by application code, with nothing
			// saved, is left alone.
			if (savedIcon != null || progress.getIcon() instanceof CezanneIcon) {
				progress.setIcon(savedIcon);
			}
		} else if (CezanneCoreJideUtil.isMemoryStatusBarItem(component)) {
			MemoryStatusBarItem mem = (MemoryStatusBarItem) component;
			if (savedIcon != null || mem.getGcIcon() instanceof CezanneIcon) {
				mem.setGcIcon(savedIcon);
			}
		}

		// Cleared so that a later install cannot restore an icon from this one.
		savedIcon = null;

		super.uninstallUI(c);
	}
}
