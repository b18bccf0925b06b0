package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mode that picks one of a set of resource pairs, e.g. by size.
 */
@CodeGroup("cezanne-core")
public class ResourceMode extends Mode {

	private static final long serialVersionUID = 1L;

	protected final List<ResourcePair> resources;
	/**
	 * -1 means no initial size was set. setInitialSize never stores a negative value.
	 */
	protected int initialSize = -1;

	public ResourceMode(Size.Type sizeType) {
		this(sizeType, null);
	}

	public ResourceMode(Size.Type sizeType, List<ResourcePair> resources) {
		super(sizeType);
		// The list is copied, so later changes to the caller's list do not reach this mode.
		// getResources() returns a read-only view of the copy.
		this.resources = resources == null ? new ArrayList<ResourcePair>() : new ArrayList<ResourcePair>(resources);
	}

	/**
	 * Sets the initial size; it must not be negative.
	 */
	public void setInitialSize(int initialSize) {
		if (initialSize < 0) {
			throw new IllegalArgumentException(String.valueOf(initialSize));
		}
		this.initialSize = initialSize;
	}

	public int getResourceCount() {
		return resources.size();
	}

	public List<ResourcePair> getResources() {
		return Collections.unmodifiableList(resources);
	}
}
