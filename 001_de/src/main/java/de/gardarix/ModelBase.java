/*
 * Base for models that build their PresentationModel on first request through createCached and
 * keep a ModelContext.
 */
package de.gardarix;

abstract public class ModelBase {

	protected ModelContext context;
	protected PresentationModel cached;

	public ModelBase(ModelContext context) {
		super();
		this.context = context;
	}

	public PresentationModel getCached() {
		if (cached == null)
			cached = createCached();
		return cached;
	}

	abstract protected PresentationModel createCached();

}
