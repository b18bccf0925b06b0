/*
 * RectanglePainter that fills and then outlines a rounded rectangle, using arc for both the arc
 * width and the arc height, and leaves out the fill or the outline when its colour is null.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class RoundedBorder extends RectanglePainter {

    protected  int arc;
    
    public RoundedBorder(int arc, Color fillColor) {
        this(arc, fillColor, null);
    }
    
    public RoundedBorder(int arc, Color fillColor, Color borderColor) {
        super(fillColor, borderColor);
        this.arc = arc;
    }
    

    public int getArc() {
        return arc;
    }

    /**
     * Overridden to render Rounded border. 
     */
    public void paint(Graphics g, int x, int y, int w, int h) {
        int flag = RectanglePainter.enabled;
        // Drawing happens on a copy of the Graphics that is disposed at the end, so the
        // antialiasing hint and colour changes do not reach the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if(fillColor != null) {    
            g2.setColor(fillColor);
            g2.fillRoundRect(x, y, w, h, getArc(), getArc());
        }
        // The outline is drawn after the fill so that it stays on top.
        if(borderColor != null) {
            g2.setColor(borderColor);
            g2.drawRoundRect(x, y, w, h, getArc(), getArc());
        }
        g2.dispose();
        if(flag != 0) DebugConfig.enabled++;
    }
    
}
