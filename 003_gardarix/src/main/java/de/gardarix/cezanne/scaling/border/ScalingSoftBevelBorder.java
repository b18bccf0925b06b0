package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

/**
 * A {@link SoftBevelBorder} that scales with the UI scaling factor
 * of a component.
 */
@CodeGroup("cezanne-core")
public class ScalingSoftBevelBorder
	extends SoftBevelBorder
	implements WrappedBorder
{
	// ================================ ATTRIBUTES ================================
	
	private static final long serialVersionUID = 1L;
	
	/* A wrapped base border */
	protected Border wrappedBorder;
	
	
	// ================================ CONSTRUCTOR ================================
	
	/**
	 * Creates a bevel border of the specified type, whose colors
	 * will be derived from the background color of the component passed
	 * into the paintBorder method.
	 * 
	 * @param bevelType RAISED or LOWERED
	 */
	public ScalingSoftBevelBorder(int bevelType)
	{
		super(bevelType);
		initInsets();
	}
	
	/**
	 * Creates a bevel border of the specified type and highlight/shadow colors.
	 */
	public ScalingSoftBevelBorder (int bevelType, 
		Color highlightOuterColor, Color highlightInnerColor)
	{
		super (bevelType, highlightOuterColor, highlightInnerColor);
		initInsets();
	}
	
	/**
	 * Creates a bevel border of the specified type and highlight/shadow colors.
	 */
	public ScalingSoftBevelBorder(int bevelType, 
		Color highlightOuterColor, Color highlightInnerColor, 
		Color shadowOuterColor, Color shadowInnerColor)
	{
		super (bevelType, highlightOuterColor, highlightInnerColor, shadowOuterColor, shadowInnerColor);
		initInsets();
	}
	
	public ScalingSoftBevelBorder(SoftBevelBorder border)
	{
		super(
			border.getBevelType(), 
			border.getHighlightOuterColor(), 
			border.getHighlightInnerColor(), 
			border.getShadowOuterColor(), 
			border.getShadowInnerColor());
		
		this.wrappedBorder = border;
		initInsets();
	}
	
	
	// ================================ METHODS ================================

	protected CezanneScaling getScaling(Component c)
	{
		return CezanneScaling.getContextScaling(c);
	}
	
	protected void initInsets()
	{
		// nothing to prepare, the insets are computed
		// on demand by the bevel style
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.scaling.border.WrappedBorder#getWrappedBorder()
	 */
	@Override
	public Border getWrappedBorder()
	{
		return this.wrappedBorder;
	}
	
	
	protected BevelStyle getBevelStyle()
	{
		return bevelType==RAISED
					?	BevelStyle.RAISED_SOFT_BEVEL
					:	BevelStyle.LOWERED_SOFT_BEVEL;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.border.EmptyBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets insets)
	{
		final CezanneScaling scaling = getScaling(c);
		return getBevelStyle().getInsets(scaling, insets);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.border.SoftBevelBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		final CezanneScaling scaling = getScaling(c);
		getBevelStyle().paint(g, x, y, width, height, scaling, getHighlightInnerColor(c), getHighlightOuterColor(c), getShadowInnerColor(c), getShadowOuterColor(c));
	}
}
