/*
 * Wraps another icon and adds 10 pixels of horizontal room per indent level. configure must supply
 * a non-null icon before any size or paint call, since all three methods delegate to it, and a
 * single instance can be reconfigured for each cell before painting.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
*  The {@link IndentedIcon} is a container for an Icon, which is drawn at an appropriate indent.
*
*/
@CodeGroup("cezanne-core")
public class IndentedIcon implements Icon {
	  protected boolean leftToRight;
	  protected Icon icon;
	  protected int indent;
    
    public void configure(boolean ltr, Icon icon, int indent) {
        this.leftToRight = ltr;
        this.icon = icon;
        this.indent = indent;
    }
    
    
    @Override
	public int getIconWidth() {
        // An indent of 2 on a 16-pixel icon reports 16 + 20 = 36 pixels.
        return icon.getIconWidth() + (indent * 10);
    }
    
    
    @Override
	public int getIconHeight() {
        return icon.getIconHeight();
    }
    
    
    @Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
        // Left-to-right shifts the drawing right by the indent. Right-to-left draws at x, so the
        // spare room ends up on the icon's right.
        if (leftToRight) {
            icon.paintIcon(c, g, x + (indent * 10), y);
        } else {
            icon.paintIcon(c, g, x, y);
        }
    }
}
