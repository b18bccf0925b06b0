package de.gardarix.iconbook;

import javax.swing.ListModel;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.ListDataModel;
import de.gardarix.ListenerTracker;
import de.gardarix.iconbook.model.Icon2;

/**
 * Selection of a base icon and an overlay icon: the composite icon of the two
 * is selected as soon as both are, and the 10x10 icons are kept in a list of
 * their own.
 */
public class IconBookModel {

	protected final ListModel icons;
	protected final ListModel compositeIcons;
	protected final ListDataModel<Icon2> smallIcons = new ListenerTracker();
	protected final ValueModel firstSelection = new ValueHolder();
	protected final ValueModel secondSelection = new ValueHolder();
	protected final ValueModel compositeSelection = new ValueHolder();

	public IconBookModel(ListModel icons, ListModel compositeIcons) {
		this.icons = icons;
		this.compositeIcons = compositeIcons;
		SmallIconListener smallIconListener = new SmallIconListener(this);
		icons.addListDataListener(smallIconListener);
		SelectionSyncListener selectionListener = new SelectionSyncListener(this, smallIconListener);
		firstSelection.addValueChangeListener(selectionListener);
		secondSelection.addValueChangeListener(selectionListener);
		smallIconListener.contentsChanged(null);
	}

	static ListDataModel<Icon2> smallIcons(IconBookModel model) {
		return model.smallIcons;
	}

	static ListModel icons(IconBookModel model) {
		return model.icons;
	}

	public ListModel getSmallIcons() {
		return smallIcons;
	}

	public ListModel getCompositeIcons() {
		return compositeIcons;
	}

	/** The selected base icon. */
	public ValueModel getFirstSelection() {
		return firstSelection;
	}

	/** The selected overlay icon. */
	public ValueModel getSecondSelection() {
		return secondSelection;
	}

	/** The composite icon of the two selections, or <code>null</code>. */
	public ValueModel getCompositeSelection() {
		return compositeSelection;
	}
}
