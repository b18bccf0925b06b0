/*
 * Keeps the models that back the icon selection view. The constructor stores the injected models
 * and builds its own selection model, pending list, a value holder that starts at null, and a
 * fixed list of nine sort option integers. It registers a list data listener on the source model,
 * and one sync listener on both the injected observable and the value holder, so changes from
 * either side reach the same object. The toolbar and lazy handler are built on first request, and
 * package-level static accessors read private fields of a given panel.
 */
package de.gardarix.iconbook;

import de.gardarix.ActionModel;
import de.gardarix.BeanValueModel;
import de.gardarix.CellHandler;
import de.gardarix.ListDataModel;
import de.gardarix.DelegatingValueModel;
import de.gardarix.ObservableList;
import de.gardarix.iconbook.model.OverlayInfo;
import de.gardarix.iconbook.view.BasePanel;
import unnamed.ValueHolder2;

import java.awt.Insets;

import javax.swing.ListModel;

/**
 * Holds the models behind the icon selection view.
 */
public class IconSelectionPanel extends BeanValueModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Created in the constructor and never replaced. getSelectedItem casts its value to
	 * OverlayInfo, so storing any other type makes that getter throw ClassCastException, while
	 * null simply yields null.
	 */
	private DelegatingValueModel selection;

	private ListDataModel sortOptions;

	private ActionModel actionHandler;

	private ListModel productModel;

	private SecondaryHandler toolbar;

	private ValueHolder2 dataHolder;

	private ValueHolder2 statusHolder;

	public ListModel displayModel;

	private DelegatingValueModel observable;

	private IconFinder context;

	private CellHandler renderer;

	private final IconBookApp iconBook;

	private ObservableList pending;

	private ListModel sourceModel;

	private ValueHolder2 valueHolder;

	private LazyHandler lazyHandler;

	static ObservableList pendingOf(IconSelectionPanel panel) {
		return panel.pending;
	}

	public IconSelectionPanel(IconBookApp iconBook, IconFinder context, CellHandler renderer, ValueHolder2 dataHolder,
			ValueHolder2 statusHolder, ListModel displayModel, ListModel sourceModel,
			DelegatingValueModel observable, ListModel productModel) {
		super();
		boolean toggle0 = IconBookApp.debugMode;
		this.iconBook = iconBook;
		this.context = context;
		this.renderer = renderer;
		this.dataHolder = dataHolder;
		this.statusHolder = statusHolder;
		this.displayModel = displayModel;
		this.observable = observable;
		valueHolder = new ValueHolder2(null);
		this.sourceModel = sourceModel;

		pending = new ObservableList();
		this.productModel = productModel;

		selection = new DelegatingValueModel();
		// Insertion order is the order in which the ListModel returned by getSortOptions presents
		// its nine entries.
		sortOptions = new ObservableList();
		sortOptions.add(Integer.valueOf(8));
		sortOptions.add(Integer.valueOf(1));
		sortOptions.add(Integer.valueOf(2));
		sortOptions.add(Integer.valueOf(7));
		sortOptions.add(Integer.valueOf(0));
		sortOptions.add(Integer.valueOf(3));
		sortOptions.add(Integer.valueOf(6));
		sortOptions.add(Integer.valueOf(5));
		sortOptions.add(Integer.valueOf(4));
		actionHandler = new ActionHandler(this);

		this.sourceModel.addListDataListener(new SmallIconListener(this));

		// The same listener instance goes on both models. valueHolder must already exist at this
		// point, or the second registration would throw NullPointerException.
		SelectionSyncListener syncListener = new SelectionSyncListener(this, null);
		this.observable.addValueChangeListener(syncListener);
		valueHolder.addPropertyChangeListener(syncListener);

		if (BasePanel.BASE_DECODE_ADD1 != 0) {
			IconBookApp.debugMode = !toggle0;
		}
	}

	public ValueHolder2 getDataHolder() {
		return dataHolder;
	}

	protected OverlayInfo getSelectedItem() {
		return (OverlayInfo) getSelection().getValue();
	}

	public DelegatingValueModel getSelection() {
		return selection;
	}

	public DelegatingValueModel getObservable() {
		return observable;
	}

	public ListModel getSortOptions() {
		return sortOptions;
	}

	public ActionModel getActionHandler() {
		return actionHandler;
	}

	public ListDataModel getPending() {
		return pending;
	}

	public ListModel getProductModel() {
		return productModel;
	}

	public ValueHolder2 getValueHolder() {
		return valueHolder;
	}

	/**
	 * Builds the SecondaryHandler on the first call and returns that same instance on later calls.
	 */
	public ActionModel getToolbar() {
		if (toolbar == null) {
			toolbar = new SecondaryHandler(iconBook);
		}
		return toolbar;
	}

	public LazyHandler getLazyHandler() {
		if (lazyHandler == null) {
			lazyHandler = new LazyHandler(this, null);
		}
		return lazyHandler;
	}

	public ValueHolder2 getStatusHolder() {
		return statusHolder;
	}

	private static Insets scaleInsets(Insets insets, double scale) {
		return new Insets(scaleValue(insets.top, scale), scaleValue(insets.left, scale),
				scaleValue(insets.bottom, scale), scaleValue(insets.right, scale));
	}

	/**
	 * Divides rather than multiplies, then rounds half up. Value 7 with scale 2.0 gives 3.5, which
	 * rounds to 4. A scale of 0 gives Infinity, which Math.round turns into Integer.MAX_VALUE.
	 */
	private static int scaleValue(int value, double scale) {
		return Math.round((float) value / (float) scale);
	}

	static ListModel sourceModelOf(IconSelectionPanel panel) {
		return panel.sourceModel;
	}

	/**
	 * Returns a new Insets built from the four scaled sides, and leaves the argument unchanged.
	 */
	static Insets copyScaledInsets(Insets insets, double scale) {
		return scaleInsets(insets, scale);
	}

	/**
	 * Reads the field directly, so it returns null until getToolbar has run once on this panel.
	 */
	static SecondaryHandler toolbarOf(IconSelectionPanel panel) {
		return panel.toolbar;
	}
}
