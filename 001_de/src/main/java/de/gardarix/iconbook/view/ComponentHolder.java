/*
 * Captures a one-time image of a Component's painting and shows that image in place of the live
 * Component, until takeComponent releases the image and hands the Component back. The constructor
 * paints the Component once into a VolatileImage sized to the Component's size at that moment.
 * paintComponent fills the copied background and then draws that region of the image. After
 * takeComponent only the background is painted.
 */
package de.gardarix.iconbook.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.VolatileImage;

import javax.swing.JPanel;

/**
 * Panel showing a snapshot of one Component, painted into a VolatileImage.
 */
public class ComponentHolder extends JPanel {

	private static final long serialVersionUID = 1L;
	
	protected VolatileImage image;

	protected Component component;

	protected Dimension size;


	public ComponentHolder(Component component) {
		this.component = component;
		this.size = this.component.getSize();
		this.image = this.component.getGraphicsConfiguration()
				.createCompatibleVolatileImage(size.width, size.height);
		Graphics2D g2 = image.createGraphics();
		this.component.paint(g2);
		g2.dispose();

		this.setOpaque(true);
		this.setBackground(this.component.getBackground());
	}


	/** Releases the snapshot and returns the wrapped Component */
	public Component takeComponent() {
		if (image != null) {
			image.flush();
			image = null;
		}
		return this.component;
	}


	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null)
			g.drawImage(image, 0, 0, size.width, size.height, 0, 0, size.width, size.height, null);
	}

}
