/*
 * Keeps the value and list models the application passes in, together with three it makes itself:
 * an empty holder for the layout key, an edit switch that starts at false, and a presentation
 * model over new OverlaySettings. The IconBook getters expose these, and getFormats returns the
 * filtered sorted model.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.FilteredListModel;
import de.gardarix.iconbook.model.OverlaySettings;

import javax.swing.ListModel;

/**
 * Model of the main area: the icon lists, the size and locale selections and
 * the export settings edited in the settings panel.
 */
public class MainPanel implements IconBook {

	protected final IconBookApp app;
	protected final IconFinder finder;
	protected final CollectionSearchTask undoHandler;
	protected final ValueModel sizeSelection;
	protected final ValueModel localeSelection;
	protected final ListModel baseModel;
	protected final ListModel listModel;
	protected final ListModel actions;
	protected final FilteredListModel sortedModel;
	/**
	 * The holder is empty, so its value stays null until a key for the part to show is set.
	 */
	protected final ValueHolder layoutSpec = new ValueHolder();
	/**
	 * It starts at false, so bound fields begin read-only until something sets it to true.
	 */
	protected final ValueHolder toggleModel = new ValueHolder(Boolean.FALSE);
	protected final PresentationModel settings = new PresentationModel(new OverlaySettings());

	public MainPanel(IconBookApp app, IconFinder finder, CollectionSearchTask undoHandler,
			ValueModel sizeSelection, ValueModel localeSelection, ListModel baseModel,
			ListModel listModel, ListModel actions, FilteredListModel sortedModel) {
		this.app = app;
		this.finder = finder;
		this.undoHandler = undoHandler;
		this.sizeSelection = sizeSelection;
		this.localeSelection = localeSelection;
		this.baseModel = baseModel;
		this.listModel = listModel;
		this.actions = actions;
		this.sortedModel = sortedModel;
	}

	public CollectionSearchTask getUndoHandler() {
		return undoHandler;
	}

	public ValueModel getLocaleSelection() {
		return localeSelection;
	}

	public ListModel getActions() {
		return actions;
	}

	@Override
	public ValueModel getLayoutSpec() {
		return layoutSpec;
	}

	@Override
	public AbstractValueModel getToggleModel() {
		return toggleModel;
	}

	/**
	 * It shares one presentation model with getSettings, so the shown icon's properties and the
	 * settings panel read and write the same OverlaySettings.
	 */
	@Override
	public PresentationModel getPropertyModels() {
		return settings;
	}

	@Override
	public PresentationModel getSettings() {
		return settings;
	}

	@Override
	public ListModel getFormats() {
		return sortedModel;
	}
}
