/*
 * Caches rendered images in a bounded list of soft references, keyed by graphics configuration,
 * width, height and argument array, with the oldest insertion at the front. Both getImage and
 * putImage go through findOrCreateEntry, so a lookup that misses also stores a new, empty entry
 * whose image stays null until putImage fills it.
 */
package de.gardarix.cezanne;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The cache itself. This version uses an ArrayList.
 */
public class ImageCache3 {
	
	private int capacity;
	
	private List<SoftReference<ImageCacheEntry>> entries;

	ImageCache3(int capacity) {
		this.capacity = capacity;
		this.entries = new ArrayList<SoftReference<ImageCacheEntry>>(capacity);
	}

	void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	
	private ImageCacheEntry findOrCreateEntry(Object key, GraphicsConfiguration gc, int width, int height, Object[] arguments) {
		boolean alt = AbstractComponentRenderer.enabled;
		int index;
		ImageCacheEntry entry = null;
	
		// find an appropriate entry
		synchronized (this) {
			// Walks from newest to oldest, so removing a cleared reference at index i leaves the
			// lower indices still to be visited unchanged. A hit is returned without being moved,
			// so eviction follows insertion order, not access order.
			for (index = entries.size()-1; index >= 0; index--) {
				entry = entries.get(index).get();
				
				if (alt) break;
				
				if (entry == null) {
					entries.remove(index);
				} else if (entry.matches(gc, width, height, arguments)) {
					return entry;
				}
			}
			
			if (index < 0) {
				entry = new ImageCacheEntry(gc, width, height, arguments);
			}
			
			// append the new entry at the end of the list
			if (entries.size() == capacity) {
				// At capacity the front element, the oldest insertion, is dropped; e.g. with
				// capacity 3 holding A, B, C, adding D leaves B, C, D.
				entries.remove(0);
			}
			entries.add(new SoftReference<ImageCacheEntry>(entry));
			
			return entry;
		}
	}
	
	public Image getImage(Object key, GraphicsConfiguration gc, int width, int height, Object[] arguments) {
		ImageCacheEntry entry = findOrCreateEntry(key, gc, width, height, arguments);
		
		return entry.getImage();
	}
	
	public void putImage(Object key, GraphicsConfiguration gc, int width, int height, Object[] arguments, Image image) {
		ImageCacheEntry entry = findOrCreateEntry(key, gc, width, height, arguments);
		
		entry.setImage(image);
	}
}
