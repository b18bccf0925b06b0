/*
 * Draws a toolbar separator as a one-pixel dashed vertical line through the component's centre,
 * and bind installs it as the UI of a separator. installUI makes the background fully transparent
 * and gives the separator a 14 by 20 size and an empty border of 2 pixels top and bottom and 10 at
 * the sides.
 */
package de.gardarix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.SeparatorUI;

public class LineSeparatorUI extends SeparatorUI implements ComponentBinding,Describable
{
	protected Dimension separatorSize;
	protected StrokedLinePainter stroke;
	
	public LineSeparatorUI()
	{
		separatorSize = new Dimension(14,20);
		stroke=new StrokedLinePainter(Color.BLACK,new BasicStroke (1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 1.0f, new float[]
				{ 1.0f }, 0.0f));
	}
	
	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);
		c.setBackground(new Color (0, true));
		c.setForeground(Color.BLUE);
		((JToolBar.Separator) c).setSeparatorSize(separatorSize);
		c.setBorder(new EmptyBorder(new Insets (2, 10, 2, 10)));
	}

	@Override
	public String describe()
	{
		// Class name with the hash code appended and no separator between them.
		return getClass().getName() + hashCode();
	}

	@Override
	public void bind(JComponent comp, Object model)
	{
		((JSeparator) comp).setUI(this);
	}
	
	@Override
	public void paint(Graphics g, JComponent c)
	{
		// Half the width, rounded down: a 14-pixel-wide separator is drawn at x 7.
		int x = c.getWidth ()/2;
		stroke.drawLine (g, x, 0, x, c.getHeight ());
	}
	
	@Override
	public Describable getDescriptor()
	{
		return this;
	}
}
