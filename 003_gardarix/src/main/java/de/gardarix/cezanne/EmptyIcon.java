package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class EmptyIcon implements Icon {

	/** Shared default instance. */
	public static final EmptyIcon	DEFAULT	= new EmptyIcon(16, 16);

	/** Width of the icon. */
	protected int						width		= 0;
	/** Height of the icon. */
	protected int						height	= 0;

	/**
	 * Basic constructor.
	 * 
	 * @param width The width of the empty icon.
	 * @param height The height of the empty icon.
	 */
	@ReflectionTarget
	public EmptyIcon(int width, int height) {

		this.width = width;
		this.height = height;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {

	}

}
