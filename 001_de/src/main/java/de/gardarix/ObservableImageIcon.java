/*
 * An ImageIcon whose image is always read from an ImageSource, which receives this icon as its
 * listener. Painting records the painting observer, or the component when the icon has none. On
 * propertyChanged the icon sends a FRAMEBITS update for the whole image to each recorded observer,
 * and drops any observer that returns false.
 */
package de.gardarix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

public class ObservableImageIcon extends ImageIcon implements PropertyListener {
	private static final long serialVersionUID = 1L;
	
	protected ImageSource source;
	
	/**
	 * Each observer is kept once, however often it paints; entries are removed only in
	 * propertyChanged.
	 */
	protected Set observers; // ImageObserver
	
	public ObservableImageIcon(ImageSource source) {
		this.source = source;
		this.observers = new HashSet();
		this.source.setSource(this);
		Image img = getImage();
		if (img != null) {
			Object o = img.getProperty(propertyKey, null);
			if (o instanceof String) {
				setDescription((String) o);
			}
		}
	}
	
	@Override
	public Image getImage() {
		return this.source.getImage();
	}
	
	@Override
	public void setImage(Image image) {
		// The image belongs to the source, so setting it directly is refused.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		ImageObserver obs = getImageObserver();
		// if the icon doesn't have one use the component as a default
		if (obs == null)
			obs = c;
		this.observers.add(obs);
		g.drawImage(getImage(), x, y, null);
	}
	
	@Override
	public int getIconWidth() {
		return getImage().getWidth(null);
	}
	
	@Override
	public int getIconHeight() {
		return getImage().getHeight(null);
	}
	
	/**
	 * Returns a copy, or null when empty, so propertyChanged can loop outside the lock while
	 * removing entries.
	 */
	protected synchronized ImageObserver[] getObservers() {
		if (this.observers.size() == 0)
			return null;
		return (ImageObserver[]) this.observers.toArray(new ImageObserver[this.observers.size()]);
	}
	
	@Override
	public void propertyChanged(IndexEvent event) {
		boolean dbg = DoubleProcessor.enabled;
		ImageObserver[] observers = getObservers();
		if (observers == null)
			return;
		Image image = getImage();
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		for (int i = 0; i < observers.length; i++) {
			// The update covers the whole image, from 0,0 to its full width and height.
			if (!observers[i].imageUpdate(image, ImageObserver.FRAMEBITS, 0, 0, width, height)) {
				// the image observer is no longer interested
				synchronized (this) {
					this.observers.remove(observers[i]);
				}
			}
			if (dbg) {
				return;
			}
		}
	}
	
	private static final String propertyKey = "".intern();
}
