package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.ComponentDescriptor;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * UI delegate for the title pane buttons of Jide dockable frames
 * (BasicDockableFrameTitlePane.NoFocusButton).
 *
 * @see de.gardarix.cezanne.swing.CezanneArrowButtonUI com.jidesoft.plaf.basic.BasicDockableFrameTitlePane.NoFocusButton
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameTitlePaneButtonUI extends CezanneArrowButtonUI

	implements ComponentDescriptor<AbstractButton> {

	/** Type, see BasicDockableFrameTitlePane.NoFocusButton.getType() */
	protected int type = -1;

	/** Label belonging to the current type */
	protected String label;

	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[8];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int ready;
			if (length <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (at < work.length) {
						char c = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 93;
								break;
							case 1:
								key = 53;
								break;
							case 2:
								key = 68;
								break;
							case 3:
								key = 120;
								break;
							default:
								key = 2;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				ready = 0;
			}
		}
	}

	/**
	 * @return CezanneDirection.NORTH
	 */
	@Override public CezanneDirection getRegionDirection() {
		return CezanneDirection.NORTH;
	}

	/**
	 * Install contentFilled and opaque state.
	 * {@inheritDoc}
	 */
	@Override public void installStyle(CezanneContext<AbstractButton> context, boolean initial) {

		super.installStyle(context, initial);

		final AbstractButton c = getJComponent();

		c.setContentAreaFilled(CONTENT_AREA_FILLED.get(context).booleanValue());
		c.setOpaque(context.isOpaque());

	}

	/**
	 * Invoke syncType before rendering.
	 *
	 * @see #syncType
	 */
	@Override public void paint(Graphics g, JComponent c) {

		syncType();
		super.paint(g, c);

	}

	/**
	 * Before updating synchronize the label, if necessary.
	 *
	 * @see #syncType
	 */
	@Override public void update(Graphics g, JComponent c) {

		syncType();
		super.update(g, c);

	}

	/**
	 * Check type before rendering.
	 */
	protected void syncType() {

		AbstractButton c = getJComponent();
		BasicDockableFrameTitlePane.NoFocusButton b = (BasicDockableFrameTitlePane.NoFocusButton)c;
		setType(b.getType());

	}

	/**
	 * If the parameter doesn't match the current value, store it, update the
	 * label and refresh the style.
	 *
	 * @param t Type from Jide code
	 */
	protected void setType(int t) {

		if (type == t)
			return;

		type = t;
		label = labelForType(type);
		updateStyle();

	}

	/**
	 * Get label for the current
	 * {@link CezanneJideDockableFrameTitlePaneButtonUI#type}.
	 *
	 * @return Label string, or null for an unknown type
	 */
	protected String labelForType(int t) {

		switch (type) {

			case 0:
				return strings[4];

			case 1:
				return strings[2];

			case 2:
				return strings[3];

			case 3:
				return strings[5];

			case 4:
				return strings[6];

			case 5:
				return strings[1];

			case 6:
				return strings[7];

			case 7:
				return strings[0];

		}

		return null;

	}

	/**
	 * Retrieve the stored label, which corresponds to the current
	 * {@link CezanneJideDockableFrameTitlePaneButtonUI#type}.
	 *
	 * @see #labelForType
	 */
	@Override public String getLabel() {
		return label;
	}

	/**
	 * @return Dimensions of the component as rect
	 */
	@Override public Rectangle getBounds() {

		AbstractButton c = getJComponent();
		return new Rectangle(c.getWidth(), c.getHeight());

	}

	/**
	 * @return Tag built from the component's client properties
	 */
	@Override public String getClientTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

}
