package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of {@link CompositeElement}s that a theme composes into one value.
 */
@CodeGroup("cezanne-util")
public class Composite implements Cloneable {

	/** The composite without elements. */
	public static final Composite EMPTY = new Composite(Collections.<CompositeElement>emptyList());

	protected List<CompositeElement> elements;

	public Composite() {
		this.elements = new ArrayList<CompositeElement>();
	}

	public Composite(List<CompositeElement> elements) {
		// Copies the list, so later changes to the passed list do not reach this composite.
		this.elements = new ArrayList<CompositeElement>(elements);
	}

	public void addAll(Collection<? extends CompositeElement> newElements) {
		elements.addAll(newElements);
	}

	@Override
	public Composite clone() {
		// A shallow copy: the list is new, but the elements are shared.
		return new Composite(elements);
	}
}
