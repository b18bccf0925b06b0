package de.gardarix.iconbook;

import java.awt.Component;
import java.util.Set;

/**
 * Repaints the components that showed a lazily loaded image once it is loaded.
 */
class ObserverRepainter implements Runnable {

	final LazyImageIcon<?, ?> icon;
	final Set<Component> observers;

	ObserverRepainter(LazyImageIcon<?, ?> icon, Set<Component> observers) {
		this.icon = icon;
		this.observers = observers;
	}

	@Override
	public void run() {
		// Each observer repaints as a whole, not only the image's area.
		for (Component observer : observers)
			observer.repaint();
	}
}
