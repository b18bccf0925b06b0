/*
 * Shows the slider's current value as text next to its thumb by painting a hidden label that is a
 * child of the slider. The constructor adds the label and registers for property changes, then
 * reads the style (direction, offset) and the number format, in that order. The format and widest
 * sample text come from a slider client property and are re-read whenever that property changes.
 * paintValue is then called with the slider's graphics to size, place and paint the label, and
 * dispose detaches everything from the slider.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedLabel;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * Paints the current slider value onto a slider.
 */
@CodeGroup("cezanne-core")
public class SliderValueLabel implements PropertyChangeListener {

	/** The owning UI delegate. */
	protected SliderThumb host;
	
	/** The format label. */
	protected JLabel label;
	
	/** The number format. */
	protected NumberFormat numberFormat;

	/** The maximum text of the label and therefore the minimum size. */
	protected String text;

	/** The direction of the label. */
	protected CezanneDirection direction;
	
	/** The label's offset distance. */
	protected Point offset;

	/** Decoded string constants. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		decode: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] current = buffer;
					int slot = position;
					while (slot < current.length) {
						char ch = current[slot];
						int key;
						switch (position % 5) {
							case 0:
								key = 121;
								break;
							case 1:
								key = 93;
								break;
							case 2:
								key = 96;
								break;
							case 3:
								key = 3;
								break;
							default:
								key = 94;
								break;
						}
						current[slot] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						current = buffer;
						slot = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (step) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextStep = 1;
							continue decode;
						case 1:
							target[index] = value;
							STRINGS = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextStep = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Initializes a new instance of the {@link SliderValueLabel} class.
	 * @param host The owning {@link SliderThumb}. Cannot be {@code null}.
	 */
	public SliderValueLabel(SliderThumb host) {
		// The label is added to the slider so it has a parent for styling and painting, yet it
		// stays invisible and is painted only by paintValue.
		this.host = host;
		this.label = createLabel();
		JSlider component = this.host.getJComponent();
		component.add(this.label);
		component.addPropertyChangeListener(this);
		refreshStyle();
		updateFormat();
	}

	/**
	 * Creates the label component.
	 * @return The label.
	 */
	protected JLabel createLabel() {
		JLabel label = new NamedLabel(STRINGS[1], null);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);
		// Being invisible keeps the slider's own child painting from drawing it a second time at
		// an old position.
		label.setVisible(false);
		return label;
	}

	/**
	 * Updates the styling from the UI.
	 */
	public void refreshStyle() {
		// Copies the slider's client properties tag onto the label so the UI lookup on the next
		// line styles the label like its slider.
		CezanneUtil.setClientPropertiesTag(this.label, CezanneUtil.getClientPropertiesTag(this.host.getJComponent()));
		CezanneUI ui = CezanneUtil.getCezanneUI(this.label);
		CezanneContext context = null;
		if (ui != null) {
			ui.updateStyle();
			context = ui.getContext();
		}
		this.direction = CezannePropertiesPopupMenu.DIRECTION.get(context);
		this.offset = CezannePropertiesPopupMenu.OFFSET.get(context);
		// Clearing the preferred size makes the next paintValue pin a fresh size for the new
		// style.
		this.label.setPreferredSize(null);
	}

	/**
	 * Updates the label format when the format property changes.
	 * @param evt The event.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only this one property name triggers a re-read; every other slider property change is
		// ignored.
		if (CezanneStrings.equals(STRINGS[0], evt.getPropertyName()))
			updateFormat();
	}
	
	/**
	 * Updates the label's {@link NumberFormat}.
	 */
	protected void updateFormat (){
		this.numberFormat = null;
		this.text = null;
		this.label.setPreferredSize(null);
		JSlider slider = this.host.getJComponent();
		// The property must be a two-element array holding a NumberFormat and a String; any other
		// shape leaves both null, so values print with String.valueOf and the label resizes to
		// each value's text.
		Object value = slider.getClientProperty(STRINGS[2]);
		if (value instanceof Object[]) {
			Object[] array = (Object[])value;
			if (array.length == 2) {
				if (array[0] instanceof NumberFormat)
					this.numberFormat = (NumberFormat)array[0];
				if (array[1] instanceof String)
					this.text = (String)array[1];
			}
		}
		// Repainting shows the new format right away, since the label is drawn only during slider
		// painting.
		slider.repaint();
	}
	
	/**
	 * Disposes resources.
	 */
	public void dispose(){
		// dispose must be the last call on this object, because it clears host and label, which
		// every other method dereferences.
		JSlider slider = this.host.getJComponent();
		slider.removePropertyChangeListener(this);
		slider.remove(this.label);
		this.host = null;
		this.numberFormat = null;
		this.text = null;
		this.label = null;
	}
	
	/**
	 * Paints the label value.
	 * @param graphics The Graphics to draw with.
	 */
	public void paintValue(Graphics graphics) {
		JSlider slider = this.host.getJComponent();
		
		// Initialize label:
		if (text != null && !this.label.isPreferredSizeSet()) {
			this.label.setText(this.text);
			this.label.setPreferredSize(this.label.getPreferredSize());
		}
		
		// Paint label:
		int value = slider.getValue();
		String text = numberFormat == null ? String.valueOf(value) : numberFormat.format(value);
		this.label.setText(text);
		
		// Place the label:
		Dimension size = this.label.getPreferredSize();
		int x = size.width;
		int y = size.height;
		Rectangle thumbBounds = this.host.getRegionBounds();
		// The placement starts at the thumb's center and is then shifted by direction, offset and
		// clamping.
		x = thumbBounds.x + thumbBounds.width / 2;
		y = thumbBounds.y + thumbBounds.height / 2;
		CezanneDirection direction = this.direction;
		if (direction == null)
			direction = slider.getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.NORTH : CezanneDirection.WEST;
		// Move the label away from the thumb center according to the direction index.
		switch (direction.getIndex()){
		// Example: a 40x20 label and a thumb centered at (100,50) give (80,30) for index 1, a
		// label centered just above the thumb; indexes not listed keep the label's top-left corner
		// on the thumb center.
		case 1:
			x -= size.width / 2;
			y -= size.height;
			break;
		case 2:
			y -= size.height;
			break;
		case 3:
			y -= size.height / 2;
			break;
		case 5:
			x -= size.width / 2;
			break;
		case 6:
			x -= size.width;
			break;
		case 7:
			x -= size.width;
			y -= size.height / 2;
			break;
		case 8:
			x -= size.width;
			y -= size.height;
			break;
		default:
			break;
		}
		if (this.offset != null) {
			x += this.offset.x;
			y += this.offset.y;
		}
		// Only x is clamped to the slider's width; y is left as computed, and a label wider than
		// the slider ends up at a negative x.
		int w = slider.getWidth();
		if (x < 0)
			x = 0;
		else if (x + size.width > w)
			x = w - size.width;
		
		this.label.setBounds(x, y, size.width, size.height);
		// Translating lets the label paint in its own coordinates at (x,y); translating back
		// leaves the graphics as the caller passed it for later painting.
		graphics.translate(x, y);
		this.label.paint(graphics);
		graphics.translate(-x, -y);
	}
	
}
