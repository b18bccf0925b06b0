/*
 * Gathers the models of the detail view. The selected icon sits in a delegating value model, and a
 * presentation model built on that selection yields property models for whichever icon is
 * selected. The list source also serves as the formats list, and the property models double as the
 * settings. Actions form a listener-tracked list model that includes the current menu handler.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.DelegatingValueModel;
import de.gardarix.ListDataModel;
import de.gardarix.ListenerTracker;
import de.gardarix.iconbook.binding.BindingManager2;

import javax.swing.ListModel;

/**
 * Controls the detail view: which icon is shown, whether its properties may be
 * edited, and the actions offered for it.
 */
public class ViewController implements IconBook {

	protected final ListDataModel source;
	protected final BindingManager2 bindings;
	protected final IconFinder finder;
	protected final DelegatingValueModel selection = new DelegatingValueModel(new ValueHolder());
	protected final ValueHolder layoutSpec = new ValueHolder();
	/**
	 * Starts at FALSE, so readers see a Boolean before anything is set.
	 */
	protected final ValueHolder toggleModel = new ValueHolder(Boolean.FALSE);
	protected final PresentationModel propertyModels = new PresentationModel(selection);
	protected final ListenerTracker actions = new ListenerTracker();
	protected CollectionSearchTask menuHandler;

	public ViewController(ListDataModel source, BindingManager2 bindings, IconFinder finder) {
		this.source = source;
		this.bindings = bindings;
		this.finder = finder;
	}

	/** The icon shown in the detail view. */
	public DelegatingValueModel getSelectionValue() {
		return selection;
	}

	public ListModel getActions() {
		return actions;
	}

	public CollectionSearchTask getMenuHandler() {
		return menuHandler;
	}

	/**
	 * Swaps the handler in the action list. The old one is removed first so the list never holds
	 * both, and null only clears it.
	 */
	public void setMenuHandler(CollectionSearchTask menuHandler) {
		if (this.menuHandler != null)
			actions.remove(this.menuHandler);
		this.menuHandler = menuHandler;
		if (menuHandler != null)
			actions.add(menuHandler);
	}

	public ListDataModel getSource() {
		return source;
	}

	@Override
	public ValueModel getLayoutSpec() {
		return layoutSpec;
	}

	@Override
	public AbstractValueModel getToggleModel() {
		return toggleModel;
	}

	@Override
	public PresentationModel getPropertyModels() {
		return propertyModels;
	}

	@Override
	public PresentationModel getSettings() {
		return propertyModels;
	}

	@Override
	public ListModel getFormats() {
		return source;
	}
}
