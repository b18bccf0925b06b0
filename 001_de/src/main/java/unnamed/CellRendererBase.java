/*
 * Base for renderers that keep one EditableCellInfo per instance and build the displayed component
 * from it. getRendererComponent lets an optional owner edit the info, then runs and clears the
 * callbacks queued by earlier renders. It has the subclass fill in the component through
 * updateCell, then applies this renderer's callback and queues it against the new component. The
 * queue is a static map from component to callback, shared by all renderers. A second callback for
 * the same component is merged with the first into a CompositeFilter.
 */
package unnamed;

import de.gardarix.Counters;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CellRendererBase implements de.gardarix.ModelSource {
	public CellRendererBase() {
		this((ComponentEditListener2)null, null);
	}
	
	public CellRendererBase(RendererCallback pending) {
		this((ComponentEditListener2)null, pending);
	}
	
	public CellRendererBase(ComponentEditListener2 listener, RendererCallback pending) {
		super();
		setOwner(listener);
		setCallback(pending);
	}

	protected abstract EditableCellInfo createCellInfo();
	protected abstract void updateCell();
	protected Object value;
	protected ComponentEditListener2 rendererOwner;
	protected RendererCallback rendererCallback;
	/**
	 * Filled by calling the abstract createCellInfo during construction, before subclass fields
	 * are set, so overrides must not depend on them.
	 */
	protected EditableCellInfo          rendererSupplier = createCellInfo();
	
	public Component getRendererComponent() {
		boolean saved = skipCache;
		
		if (rendererOwner != null) {
			// The owner sees the info before any pending callbacks run or updateCell builds the
			// component.
			rendererOwner.onEdit(rendererSupplier);
			
			if (saved)
				rendererSupplier.setValue(
					rendererSupplier.getValue());
		} else {
			rendererSupplier.setValue(
				rendererSupplier.getValue());
		}
		
		// Runs the callbacks queued by the previous render against their components before this
		// cell is built, then empties the queue.
		clearPending();
		updateCell();
		
		if (rendererCallback != null) {
			rendererCallback.apply(rendererSupplier);
			// Queued under the component just rendered, so the callback is applied to that
			// component at the start of the next render.
			putCallback(
				rendererSupplier.getRenderedComponent(), rendererCallback);
		}
		
		Component rc = rendererSupplier.getRenderedComponent();
		if (Counters.enabled != 0)
			skipCache  = !saved;
		return rc;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setOwner(ComponentEditListener2 listener) {
		rendererOwner = listener;
	}
	
	public void setCallback(RendererCallback pending) {
		rendererCallback = pending;
	}
	
	protected static void putCallback(Component key, RendererCallback cb) {
		if (cache == null)
			cache = new HashMap<>();
		
		RendererCallback old;
		// Combines with the older callback as the first argument, so both survive when one
		// component is queued twice before the next clearPending.
		if ((old = (RendererCallback)cache.get(key)) != null)
			cb = new CompositeFilter(old, cb);
		cache.put(key, cb);
	}
	
	protected static void clearPending() {
		boolean saved = skipCache;
		
		if (cache == null)
			return;
		
		for (Component comp : (Set<Component>) cache.keySet()) {
			((RendererCallback)cache.get(comp)).apply(comp);
			if (saved)
				return;
		}
		
		cache.clear();
	}
	
	/**
	 * Created by the first putCallback and shared by every renderer instance.
	 */
	protected static Map cache;
	public static boolean skipCache;
}
