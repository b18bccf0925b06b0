/*
 * Label UI that takes its font, foreground color and border from a TextStyle. Binding installs it
 * on a JLabel. installDefaults applies the style's font only when one is set, the color always,
 * and fixed padding; update paints the style's border before the label.
 */
package de.gardarix;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicLabelUI;

public class StyledLabelUI extends BasicLabelUI
implements ComponentBinding {
	protected TextStyle style = new TextStyle();

    @Override
    protected void installDefaults(JLabel c) {
        int flag = AntialiasedLabel.flag;
    	if(style.getFont() != null)
        c.setFont(style.getFont());
        c.setForeground(style.getColor());
        // Padding is 1 pixel above and below and 4 pixels left and right.
        c.setBorder(new EmptyBorder(1,4,1,4));
        if(flag != 0)
            DebugConfig.enabled++;
    }

    @Override
    public void bind(JComponent component, Object model) {
        ((JLabel) component).setUI(this);
    }

    @Override
    public void update(Graphics graphics, JComponent component) {
		// Paints the style border at the component's position in its parent, then calls paint
		// directly, so the background fill that BasicLabelUI's update would do is skipped.
		style.getBorder().paint(graphics, component.getX(), component.getY(),
				component.getWidth(), component.getHeight());
    	super.paint(graphics, component);
    }

	public ComponentBinding setStyle(Describable styledel) {
		// The cast requires a TextStyle. Font and color are applied at install time, so they
		// affect labels bound afterwards, while the border is read on every paint; returning this
		// allows chaining.
		style = (TextStyle) styledel;
		return this;
	}

	@Override
	public Describable getDescriptor(){
		return style;
	}

	}
