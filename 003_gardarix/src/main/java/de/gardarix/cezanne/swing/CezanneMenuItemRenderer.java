/*
 * Lays out and paints a menu element with the font from the UI's context, or the item's own font
 * when the UI has no context. paint and getPreferredSize both call layout, which reserves room for
 * the accelerator text and lets SwingUtilities.layoutCompoundLabel place icon and text in the
 * rest. paint works within the item's bounds, while getPreferredSize measures in nearly unlimited
 * bounds. The icon follows the state of the button model.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Lays out and paints the content of a menu element: icon, text (with mnemonic) and, right aligned, the
 * accelerator text. Colors and font come from the context of the menu element's UI.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneMenuItemRenderer {

	/**
	 * Holds no per-item state, since each call builds a fresh Layout, so one instance serves every
	 * menu element.
	 */
	public static final CezanneMenuItemRenderer INSTANCE = new CezanneMenuItemRenderer();

	/** Gap between the text and the accelerator text. */
	protected static final int ACCELERATOR_GAP = 16;

	/**
	 * Holds the result of one layout pass: the inner area, the icon and text rectangles, the text
	 * as clipped to fit, and the accelerator text with its pixel width (0 when there is none).
	 */
	protected static class Layout {
		final Rectangle view = new Rectangle();
		final Rectangle icon = new Rectangle();
		final Rectangle text = new Rectangle();
		String clippedText;
		String accelerator;
		int acceleratorWidth;
	}

	public void paint(CezanneUI<? extends JMenuItem> ui, Graphics g) {
		JMenuItem item = ui.getJComponent();
		CezanneContext<? extends JMenuItem> context = ui.getContext();
		Font font = context != null ? context.getFont() : item.getFont();
		FontMetrics fm = item.getFontMetrics(font);
		Layout layout = layout(ui, fm, new Rectangle(0, 0, item.getWidth(), item.getHeight()));

		Icon icon = getIcon(item);
		if (icon != null) {
			icon.paintIcon(item, g, layout.icon.x, layout.icon.y);
		}

		g.setFont(font);
		g.setColor(getForeground(item, context));
		if (layout.clippedText != null && layout.clippedText.length() > 0) {
			// Drawn at the top of the text rectangle plus the ascent, which is the baseline; the
			// accelerator below uses the same baseline.
			BasicGraphicsUtils.drawStringUnderlineCharAt(item, (java.awt.Graphics2D) g, layout.clippedText,
					item.getDisplayedMnemonicIndex(), layout.text.x, layout.text.y + fm.getAscent());
		}
		if (layout.accelerator != null) {
			// Left to right, the accelerator ends at the right edge of the inner area; right to
			// left, it starts at its left edge.
			int x = item.getComponentOrientation().isLeftToRight() ? layout.view.x + layout.view.width
					- layout.acceleratorWidth : layout.view.x;
			g.drawString(layout.accelerator, x, layout.text.y + fm.getAscent());
		}
	}

	public Dimension getPreferredSize(CezanneUI<? extends JMenuItem> ui) {
		JMenuItem item = ui.getJComponent();
		CezanneContext<? extends JMenuItem> context = ui.getContext();
		Font font = context != null ? context.getFont() : item.getFont();
		FontMetrics fm = item.getFontMetrics(font);
		// Short.MAX_VALUE bounds keep layoutCompoundLabel from clipping, so the text rectangle
		// gets its full width.
		Layout layout = layout(ui, fm, new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE));
		Rectangle r = layout.icon.union(layout.text);
		int width = r.width;
		if (layout.accelerator != null) {
			width += ACCELERATOR_GAP + layout.acceleratorWidth;
		}
		Insets insets = item.getInsets();
		return new Dimension(width + insets.left + insets.right, r.height + insets.top + insets.bottom);
	}

	protected Layout layout(CezanneUI<? extends JMenuItem> ui, FontMetrics fm, Rectangle bounds) {
		JMenuItem item = ui.getJComponent();
		Layout layout = new Layout();
		Insets insets = item.getInsets();
		layout.view.setBounds(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left
				- insets.right, bounds.height - insets.top - insets.bottom);
		layout.accelerator = getAcceleratorText(ui);
		layout.acceleratorWidth = layout.accelerator == null ? 0 : fm.stringWidth(layout.accelerator);
		Rectangle textView = new Rectangle(layout.view);
		if (layout.accelerator != null) {
			// Example: an inner width of 200 and an accelerator width of 40 leave 144 for icon and
			// text. Right to left, that area also moves right by 56 so the accelerator fits on the
			// left.
			textView.width = Math.max(0, textView.width - layout.acceleratorWidth - ACCELERATOR_GAP);
			if (!item.getComponentOrientation().isLeftToRight()) {
				textView.x += layout.acceleratorWidth + ACCELERATOR_GAP;
			}
		}
		layout.clippedText = SwingUtilities.layoutCompoundLabel(item, fm, item.getText(), getIcon(item),
				item.getVerticalAlignment(), item.getHorizontalAlignment(), item.getVerticalTextPosition(),
				item.getHorizontalTextPosition(), textView, layout.icon, layout.text,
				item.getText() == null ? 0 : item.getIconTextGap());
		return layout;
	}

	protected Icon getIcon(JMenuItem item) {
		Icon icon = item.getIcon();
		if (icon == null) {
			return null;
		}
		ButtonModel model = item.getModel();
		// A disabled item takes its disabled icon even when armed. A missing disabled or pressed
		// icon falls back to the plain icon.
		if (!model.isEnabled()) {
			Icon disabled = item.getDisabledIcon();
			return disabled != null ? disabled : icon;
		}
		if (model.isArmed() || (item instanceof JMenu && model.isSelected())) {
			Icon pressed = item.getPressedIcon();
			return pressed != null ? pressed : icon;
		}
		return icon;
	}

	protected Color getForeground(JMenuItem item, CezanneContext<?> context) {
		if (context == null) {
			return item.getForeground();
		}
		Color c = context.getColor(ColorUsage.FOREGROUND);
		return c != null ? c : item.getForeground();
	}

	/**
	 * Returns the accelerator text of the menu element, from its accelerator UI if it has one.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected String getAcceleratorText(CezanneUI<? extends JMenuItem> ui) {
		if (ui instanceof CezanneStylable) {
			CezanneMenuElementAcceleratorUI accelerator = ((CezanneStylable) ui).getAcceleratorUI();
			if (accelerator != null) {
				return accelerator.getAcceleratorText();
			}
		}
		JMenuItem item = ui.getJComponent();
		// A menu gets no accelerator text unless a stylable UI supplied one above.
		if (item instanceof JMenu) {
			return null;
		}
		KeyStroke stroke = item.getAccelerator();
		if (stroke == null) {
			return null;
		}
		String modifiers = KeyEvent.getModifiersExText(stroke.getModifiers());
		String key = stroke.getKeyCode() != KeyEvent.VK_UNDEFINED ? KeyEvent.getKeyText(stroke.getKeyCode())
				: String.valueOf(stroke.getKeyChar());
		// Example: a modifiers text of "Ctrl" and a key text of "S" give "Ctrl+S"; with no
		// modifiers, only the key text remains. For a stroke without a key code, the key character
		// is used.
		return modifiers.length() == 0 ? key : modifiers + "+" + key;
	}
}
