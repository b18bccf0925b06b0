/*
 * Supplies slider thumb rendering properties. The border and base flags come from the owning
 * CezanneSliderUI, and this class adds its own focus and drag state on top. setActive caches the
 * thumb size read from the style, and getPreferredSize returns that cached value, which is null
 * until setActive has run once.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.AbstractComponentRenderer;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.property.region.CezannePropertiesSliderThumb;

import java.awt.Dimension;

import javax.swing.JSlider;

public class SliderThumbProperties extends AbstractComponentRenderer<CezanneSliderUI, JSlider>
		implements CezannePropertiesSliderThumb {
	protected Dimension preferredSize;
	protected boolean focusable;
	protected boolean dragging;

	public SliderThumbProperties(CezanneSliderUI ui) {
		super(ui, BindingSettings.DEFAULT_SETTINGS);
	}

	@Override
	public Orientation getBorder2() {
		return ui.getBorder2();
	}

	@Override
	public int getFlags() {
		int state = BasicProperty.state;
		// Starts from the UI's flags and ORs in 2 when focusable, and 4 and 0x200000 when
		// dragging; for example, UI flags of 0 with both set give 0x200006.
		int flags = ui.getFlags();
		if (focusable) {
			flags |= 2;
		}
		if (dragging) flags = flags | 4 | 0x200000;
		if (state != 0) {
			Property.counter++;
		}
		return flags;
	}

	@Override
	public void setActive(final ComponentStyle2<JSlider> style, final boolean active) {
		preferredSize = THUMB_SIZE.get(style);
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void setFocusable(final boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(final boolean dragging) {
		this.dragging = dragging;
	}
}
