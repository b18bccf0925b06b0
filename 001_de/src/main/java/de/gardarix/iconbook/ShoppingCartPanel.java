/*
 * Holds the state and actions of a shopping cart view. The constructor takes shared list and value
 * models from an IconBookApp, then wires listeners and actions; onInit creates the cart's own
 * holders, and the wiring reads them, so onInit must run first. updateSelection maps the first
 * entry of the icon list to an item in selectedItemModel, and addSelectedToCart puts that item at
 * the front of cartItems. validationModel combines the validity flag, the customer value and the
 * cart's size, while replaceCart and restoreCart swap the cart's contents out and back.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.AbstractListenerModel;
import de.gardarix.BeanHolderModel;
import de.gardarix.ListSizeModel;
import de.gardarix.ObjectDescriptor;
import de.gardarix.ZeroDefaultValueModel;
import de.gardarix.iconbook.model.DefaultCustomerInformation;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.Identified;
import de.gardarix.iconbook.view.LicenseTermsDialog;
import de.gardarix.ListDataModel;
import de.gardarix.util.integrated.UiMarker;
import de.gardarix.ObservableList;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ListModel;

import unnamed.ValueHolder2;

public class ShoppingCartPanel extends AbstractListenerModel {

    private static final long serialVersionUID = 1L;

    protected ListModel libraryListModel;
    protected ListModel iconListModel;
    protected ValueHolder2 baseIconModel;
    protected ValueHolder2 selectedItemModel;
    protected ValueHolder2 priceModel;
    protected Action addItemAction;
    protected LicenseTermsAction licenseAction;
    protected ValueHolder2 summaryModel;
    protected Map<String, Icon2> iconsByCollection;
    /**
     * Null until setIconsByName is called, and updateSelection does nothing while it is null.
     */
    protected Map<String, Identified> iconsByName;

    protected ListDataModel<Identified> cartItems;
    /**
     * Snapshot of the cart taken by replaceCart; it is null when there is nothing to restore.
     */
    protected List<Identified> pendingItems;
    protected ProductSelectionModel cartTableModel;
    protected ListModel discountListModel;
    protected ListModel termsListModel;
    protected ValueHolder2 validFlag;
    protected ValueHolder2 busyFlag;
    protected ValueHolder2 selectedCustomerModel;
    protected BeanHolderModel customerInfoModel;
    protected ValueModel validationModel;
    protected ActionListener primaryListener;
    protected ActionListener secondaryListener;
    protected ActionListener tertiaryListener;
    protected ActionListener clearListener;
    protected ValueHolder2 customerValue;

    protected ObjectDescriptor dataStore;

    public ShoppingCartPanel(IconBookApp controller) {
	super(controller.getController());

	iconListModel = controller.getDefaultSeriesListeners();
	// discountListModel and libraryListModel both take what getListModel returns.
	discountListModel = controller.getListModel();
	termsListModel = controller.getBaseModel();
	iconsByCollection = controller.getSeriesMap();
	libraryListModel = controller.getListModel();
	baseIconModel = controller.getExportState();
	dataStore = controller.getSeriesGroup();
	selectedCustomerModel = controller.getLocaleSelection();
	priceModel = controller.getCategoryModel();
	summaryModel = controller.getFlagImport();

	// This call must follow the assignments above because it attaches a listener to iconListModel,
	// which would still be null before them.
	initializeListeners();
    }

    @Override
    protected void onInit() {

	selectedItemModel = new ValueHolder2(null);
	cartItems = new ObservableList<>();
	validFlag = new ValueHolder2(false);
	busyFlag = new ValueHolder2(false);
	// This uses getSelectedItemModel, so selectedItemModel must be created before this line.
	cartTableModel = new ProductSelectionModel(getSelectedItemModel());
	customerValue = new ValueHolder2();
	customerInfoModel = new BeanHolderModel(new DefaultCustomerInformation(), false);
    }

    protected void initializeListeners() {

	addItemAction = new AddItemAction(this);
	primaryListener = new CartPrimaryListener(this);
	secondaryListener = new CartSecondaryListener(this);
	tertiaryListener = new CartTertiaryListener(this);
	clearListener = new CustomerInfoValidator(this);
	licenseAction = new LicenseTermsAction(this);
	iconListModel.addListDataListener(new IconListListener(this));

	// getCustomerInfoModel and getCartItems return fields set in onInit. If onInit has not run,
	// this call fails with a NullPointerException.
	getCustomerInfoModel().addIndirectListener(new CustomerChangeHandler(this));
	ZeroDefaultValueModel zeroDefault = new ZeroDefaultValueModel(new ListSizeModel(getCartItems()), true);
	// The cart size reaches the combined model through ListSizeModel wrapped in
	// ZeroDefaultValueModel, so filling or emptying the cart changes one of its three inputs.
	validationModel = new AllTrueValueModel(new ValueModel[] { getValidFlag(), getCustomerValue(), zeroDefault });
    }

    public IconFinder getPreferences() {
	// The cast throws ClassCastException if the inherited acceptor is not an IconFinder.
	return (IconFinder) acceptor;
    }

    public ValueHolder2 getPriceModel() {
	return priceModel;
    }

    public ValueHolder2 getSelectedItemModel() {
	return selectedItemModel;
    }

    /**
     * Returns the base icon model.
     *
     * @return base icon model.
     */
    public ValueHolder2 getBaseIconModel() {
	return baseIconModel;
    }

    protected void updateSelection() {

	if (iconsByName == null) {
	    return;
	}

	Object key = null;

	// An empty icon list leaves key null, so the lookup below uses a null key.
	if (iconListModel.getSize() > 0) {
	    key = iconListModel.getElementAt(0);
	}

	// For example, a list whose first element is "star" selects iconsByName.get("star"), or null
	// if that name has no entry.
	selectedItemModel.setValue(iconsByName.get(key));
    }

    public void setIconsByName(Map<String, Identified> iconsByName) {
	this.iconsByName = iconsByName;
    }

    public ListDataModel getCartItems() {
	return cartItems;
    }

    public ValueHolder2 getSummaryModel() {
	return summaryModel;
    }

    public Action getAddItemAction() {
	return addItemAction;
    }

    public IconModelFactory getLocalizer() {
	// The service is looked up from ServiceLocator on every call rather than stored.
	return ServiceLocator.getService(IconModelFactory.class);
    }

    public void addSelectedToCart() {

	ListDataModel items = getCartItems();
	Identified selected = (Identified) getSelectedItemModel().getValue();

	// An item already in the cart is not added twice. New items go to index 0, so the newest
	// addition comes first.
	if (!items.contains(selected)) {
	    items.add(0, selected);
	}
    }

    public void removeFromCart(Identified item) {
	getCartItems().remove(item);
    }

    public Action createRemoveAction(Identified item) {
	return new SelectModelAction(this, item);
    }

    public ValueModel getValidationModel() {
	return validationModel;
    }

    public ProductSelectionModel getCartTableModel() {
	return cartTableModel;
    }

    public ActionListener getPrimaryListener() {
	return primaryListener;
    }

    public ActionListener getSecondaryListener() {
	return secondaryListener;
    }

    public ActionListener getTertiaryListener() {
	return tertiaryListener;
    }

    /**
     * @return the customerInfoModel
     */
    public BeanHolderModel getCustomerInfoModel() {
	return customerInfoModel;
    }

    public ActionListener getClearListener() {
	return clearListener;
    }

    /**
     * @return the customerValue
     */
    public AbstractValueModel getCustomerValue() {
	return customerValue;
    }

    /**
     * @return the licenseAction
     */
    public Action getLicenseAction() {
	return licenseAction;
    }

    /**
     * @return the validFlag
     */
    public ValueHolder2 getValidFlag() {
	return validFlag;
    }

    /**
     * @return the busyFlag
     */
    public ValueHolder2 getBusyFlag() {
	return busyFlag;
    }

    public ListModel getDiscountListModel() {
	return discountListModel;
    }

    public Map<String, Icon2> getIconsByCollection() {
	return iconsByCollection;
    }

    public ValueModel getSelectedCustomerModel() {
	return selectedCustomerModel;
    }

    @UiMarker
    public void triggerShoppingLicenseTermsDialog() {

	// getFocusedWindow returns null when no window of this application has focus, and
	// setLocationRelativeTo(null) then centers the dialog on the screen.
	Window focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	LicenseTermsDialog dialog = new LicenseTermsDialog(focused);

	dialog.setLocationRelativeTo(focused);
	dialog.setVisible(true);
    }

    public void replaceCart(List<Identified> items) {

	// The copy is taken before setContents, so the previous contents survive for restoreCart.
	// Calling replaceCart twice overwrites the snapshot: with cart [A], replacing with [B] and
	// then [C] means restoreCart yields [B], not [A].
	pendingItems = new ArrayList<>(cartItems);
	cartItems.setContents(items);
    }

    public void restoreCart() {

	if (pendingItems != null) {
	    cartItems.clear();
	    cartItems.addAll(pendingItems);
	    // Clearing the snapshot makes a second restoreCart call do nothing until replaceCart runs
	    // again.
	    pendingItems = null;
	}
    }
}
