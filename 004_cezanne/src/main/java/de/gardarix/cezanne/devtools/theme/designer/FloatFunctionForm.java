/*
 * Component that draws a gray frame inside its insets and, when the bean holder has a function,
 * that function's curve. The curve is sampled once per pixel column over inputs 0 to 1, with
 * outputs clamped to 0..1. The component listens to the holder and repaints on any property
 * change.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanHolder;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Shows the curve of the float function of a bean holder over the range 0..1, and repaints when it changes.
 */
@CodeGroup("cezanne-devtools")
public class FloatFunctionForm extends JComponent implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	protected final BeanHolder<FloatFunction> beanHolder;

	public FloatFunctionForm(BeanHolder<FloatFunction> beanHolder) {
		this.beanHolder = beanHolder;
		// A null holder is allowed, and the form then draws only the frame.
		if (beanHolder != null) {
			beanHolder.addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Insets insets = getInsets();
		int x = insets.left;
		int y = insets.top;
		// The size is one pixel less so that the right and bottom edges of drawRect stay inside
		// the component.
		int width = getWidth() - insets.left - insets.right - 1;
		int height = getHeight() - insets.top - insets.bottom - 1;
		if (width <= 0 || height <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.GRAY);
			g2.drawRect(x, y, width, height);
			FloatFunction function = beanHolder == null ? null : beanHolder.getBean();
			if (function == null) {
				return;
			}
			Path2D.Float curve = new Path2D.Float();
			for (int i = 0; i <= width; i++) {
				// Column i maps to input i/width, e.g. width 100 gives inputs 0, 0.01, …, 1.
				// Output 1 lands on the top edge y and output 0 on the bottom edge y+height.
				float input = (float) i / width;
				float output = Math.max(0f, Math.min(1f, function.apply(input)));
				float px = x + i;
				float py = y + height - output * height;
				if (i == 0) {
					curve.moveTo(px, py);
				} else {
					curve.lineTo(px, py);
				}
			}
			g2.setColor(getForeground());
			g2.draw(curve);
		} finally {
			g2.dispose();
		}
	}
}
