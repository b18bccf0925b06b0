package de.gardarix;

/**
 * Base for bindable models: beans that fire property changes to their listeners
 * through their binding model.
 */
@SuppressWarnings("serial")
public abstract class AbstractBindableModel extends BeanBase {
}
