/*
 * An ImageIcon whose image is built on demand by a subclass's load() and whose size always comes
 * from the model, so layout works before any pixels exist. The first getImageFor call with no
 * image runs load() under the instance lock. While loading is unfinished, the painting component
 * is recorded. Subclasses call finishLoading when done, which marks the icon loaded and hands the
 * recorded components to an ObserverRepainter on the event dispatch thread.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.Icon2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.HashSet;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Icon with lazy image loading.
 * @param <T> the model type
 * @param <U> the image type
 */
public abstract class LazyImageIcon<T extends Icon2, U extends Image>
		extends ImageIcon implements ImageObserver {

	private static final long serialVersionUID = 1L;

	protected U image;
	protected T model;

	protected Set<Component> observers;
	
	public LazyImageIcon(T model) {
		this.model = model;
	}
	
	@Override
	public int getIconWidth() {
		return model.getSize().width;
	}
	
	@Override
	public int getIconHeight() {
		return model.getSize().height;
	}

	/**
	 * Threadsafe getImage.
	 */
	@Override
	public U getImage() {
		return getImageFor(null);
	}

	/**
	 * Return the image for this icon or null.
	 */
	protected synchronized U getImageFor(Component observer) {
		if (image == null) {
			// A finished load that left image null means nothing can be shown, so load() is not
			// retried.
			if (loaded) {
				return null;
			}
			load();
		}
		if (!loaded) {
			registerObserver(observer);
		}
		return image;
	}

	/**
	 * Paint this component.
	 */
	@Override
	public void paintIcon(Component observer, Graphics g, int x, int y) {
		if (getImageFor(observer) != null) {
			// Draws the field directly with no observer, since later updates come through
			// registerObserver instead.
			g.drawImage(image, x, y, null);
		}
	}

	/**
	 * Adds an observer.
	 */
	protected void registerObserver(Component observer) {
		if (observer == null) {
			return;
		}
		Component parent = observer.getParent();
		if (parent == null) {
			return;
		}
		// Renderer components live inside a CellRendererPane and are not shown themselves, so the
		// pane's owner is recorded for repainting instead.
		if (parent instanceof CellRendererPane) {
			observer = parent.getParent();
			if (observer == null) {
				return;
			}
		}
		if (observers == null) {
			observers = new HashSet<Component>();
		}
		this.observers.add(observer);
	}

	protected boolean loaded;

	/**
	 * Whether this image is loaded.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	protected abstract void load();

	/**
	 * Whether update flags are present.
	 */
	protected boolean hasUpdateFlags(int infoflags) {
		// True for complete, aborted, failed or full-frame updates, meaning the image will not
		// change further for now.
		return (infoflags & (ImageObserver.ALLBITS 
		| ImageObserver.ABORT | ImageObserver.ERROR 
		| ImageObserver.FRAMEBITS)) != 0;
	}

	protected synchronized void finishLoading() {
		loaded = true;
		if (observers == null) {
			return;
		}
		// The set is detached before scheduling, so components registered afterwards go into a new
		// set.
		final Set<Component> scheduledObservers = observers;
		observers= null;
		SwingUtilities.invokeLater(new ObserverRepainter(this, 
				scheduledObservers));

	}
}
