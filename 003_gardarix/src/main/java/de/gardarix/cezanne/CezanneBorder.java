package de.gardarix.cezanne;

import de.gardarix.cezanne.scaling.border.ScalingBorder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 * A border implementation supporting different scaling.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBorder extends AbstractBorder implements ScalingBorder, UIResource {

	private static final long serialVersionUID = 1L;

	/** The context this border is painted in. */
	protected CezanneContext<?> context;

	/**
	 * Create a new border for the given context.
	 */
	public CezanneBorder(CezanneContext<?> context) {
		this.context = context;
	}

	/**
	 * Returns the currently installed context.
	 * <p>
	 * This method will update the context from the given component, if the one this border was
	 * initialized with is missing or stale.
	 * </p>
	 * 
	 * @return The context this border is installed in.
	 */
	@PrivateAPI
	public CezanneContext<?> getContext(Component c) {
		if (this.context == null || this.context.isStale()) {
			if (c instanceof JComponent) {
				CezanneContext<?> cc = CezanneUtil.getContext((JComponent) c);
				if (cc != null) {
					this.context = cc;
				}
			}
		}
		return this.context;

	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		CezanneContext<?> context = getContext(c);
		Graphics og = context.prepareGraphics(g);
		try {
			getContext(c).paintLayer(PaintLayer.BORDER, g, x, y, width, height);
		} finally {
			context.prepareGraphics(og);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets in = new Insets(0, 0, 0, 0);
		return getBorderInsets(c, in);
	}

	/**
	 * Get the border's insets: the context's insets plus the component's margin.
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets forRegion) {
		forRegion = getContextInsets(c, forRegion);
		CezanneJavaUtil.addInsets(forRegion, getMargin2(c));
		return forRegion;
	}

	/**
	 * Get the insets of the context's border.
	 */
	public Insets getContextInsets(Component c, Insets forRegion) {
		return getContext(c).getInsets(forRegion);
	}

	/**
	 * @return <code>false</code>, the border is never opaque.
	 */
	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * Returns the component's margins as an <code>Insets</code> object. If <code>c</code> is a
	 * type of component without margin, this will return null.
	 * 
	 * @see Insets
	 */
	public static Insets getMargin2(Component c) {
		if (!(c instanceof JComponent)) {
			return null;
		}
		if (c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) c;
			return b.getMargin();
		} else if (c instanceof JToolBar) {
			JToolBar t = (JToolBar) c;
			return t.getMargin();
		} else if (c instanceof JMenuBar) {
			JMenuBar b = (JMenuBar) c;
			return b.getMargin();
		} else if (c instanceof JTextComponent) {
			JTextComponent b = (JTextComponent) c;
			return b.getMargin();
		}
		return null;
	}

}
