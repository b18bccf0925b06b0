/*
 * Styles a JIDE dockable frame's title-pane button as a Cezanne arrow button, picking the style
 * name from the button's type. Before each paint or update it reads the type from the component.
 * When that type differs from the cached one, it looks up a style name from a fixed table and
 * re-runs the style update, so the style follows type changes at paint time. installStyle adds
 * content-area filling and opacity from the style context on top of the inherited styling, except
 * in scale-only passes.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneNamedUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * CezanneUI implementation for a JideDockableFrame's Title Pane Buttons.
 * <p>
 * The style name of a button is derived from the type of the
 * title pane button.
 */
@CodeGroup("cezanne-jide-dock")
@ReflectionTarget
public class CezanneJideDockableFrameTitlePaneButtonUI extends CezanneArrowButtonUI implements CezanneNamedUI<AbstractButton> {
	/**
	 * Style-name table built once at class load; getTypeStyleName maps button types 0 to 7 onto
	 * its entries in an order that does not follow the table's index order.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an entry of the obfuscated string table.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5, so the key pattern
		// repeats every five characters; the result is interned.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * -1 matches no case in getTypeStyleName, so the first setButtonType call with any other type
	 * passes the equality check and sets styleState.
	 */
	protected int buttonType = -1;

	/**
	 * Style name returned by getStyleName; null until a type is set, and for types outside 0 to 7.
	 */
	protected String styleState;

	@Override
	public CezanneDirection getRegionDirection() {
		return CezanneDirection.NORTH;
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public void installStyle(final CezanneContext<AbstractButton> styleContext, boolean ok, boolean onlyScale) {
		super.installStyle(styleContext, ok, onlyScale);
		// In a scale-only pass the filled and opaque flags are left as they were.
		if (! onlyScale) {
			final AbstractButton button = getJComponent();

			button.setContentAreaFilled(contentAreaFilledProperty.get(styleContext));

			button.setOpaque(styleContext.isOpaque());
		}
	}

	@Override
	public void paint(Graphics g, final JComponent c) {
		updateButtonType();
		super.paint(g, c);
	}

	@Override
	public void update(Graphics g, final JComponent c) {
		updateButtonType();
		super.update(g, c);
	}

	protected void updateButtonType() {
		// The cast through Object always compiles; at run time it throws ClassCastException if
		// this UI sits on a component that is not a NoFocusButton.
		final BasicDockableFrameTitlePane.NoFocusButton b = (BasicDockableFrameTitlePane.NoFocusButton) (Object) getJComponent();

		setButtonType(b.getType());
	}

	protected void setButtonType(final int type) {
		// The early return on an unchanged type keeps every paint from triggering a style update;
		// only a real change, e.g. -1 to 3, sets styleState and calls updateStyle.
		if (buttonType == type) {
			return;
		}
		buttonType = type;

		styleState = getTypeStyleName(buttonType);

		updateStyle();
	}

	protected String getTypeStyleName(final int type) {
		switch (buttonType) {
			case 0:
				return STRINGS[3];
			case 1:
				return STRINGS[1];
			case 2:
				return STRINGS[5];
			case 3:
				return STRINGS[4];
			case 4:
				return STRINGS[7];
			case 5:
				return STRINGS[0];
			case 6:
				return STRINGS[2];
			case 7:
				return STRINGS[6];
		}
		return null;
	}

	@Override
	public Rectangle getRegionBounds() {
		// Bounds start at 0,0 because they are in the button's own coordinates.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getStyleName() {
		return styleState;
	}

	@Override
	public String getClientPropertiesTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Color getColor(final ColorUsage colorKey) {
		return colorResolver.getColor(colorKey, false);
	}

}
