package de.gardarix;

import com.jgoodies.binding.beans.Model;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class SelectionBindingModel extends Model {
	
	private static final long serialVersionUID = 1L;
	
	protected ValueListModel listModelAdapter;
	protected FilteredListModel selectionAdapter;
	protected int mode;
	protected TokenFilter filter;
	
	/**
	 * Dieses Objekt verwaltet die Selektion und kann beispielsweise genutzt werden
	 * um Operationen anzuwenden
	 */
	private ListSelectionModel selectionModel;
	
	private ListDataModel selectionHandler;
	
	// -----------------------------------------------------------------
	//  Constructors & Helper.
	// -----------------------------------------------------------------
	
	/**
	 * 
	 * @param listModel
	 * @param selectionModel may be <code>null</code>, then a {@link DefaultListSelectionModel} is used.
	 * @param selectionHandler
	 * @param objectDescriptor
	 * @param columnCache
	 */
	public SelectionBindingModel(ListModel listModel, ListSelectionModel selectionModel, ListDataModel selectionHandler, ObjectDescriptor objectDescriptor, ColumnModelCache columnCache) {
		super();
		this.listModelAdapter = new unnamed.DelegatingList(listModel);
		this.filter = new TokenFilter(objectDescriptor, columnCache);
		this.selectionAdapter = new FilteredListModel(this.listModelAdapter);
		this.selectionAdapter.setFilter(this.filter);
		this.selectionModel = selectionModel != null ? selectionModel : new DefaultListSelectionModel();
		this.selectionHandler = selectionHandler;
		setMode(1);
	}
	
	// -----------------------------------------------------------------
	//  State information
	// -----------------------------------------------------------------
	
	/**
	 * @return Returns the selectionAdapter.
	 */
	public ListModel getListModel() {
		return selectionAdapter;
	}
	
	/**
	 * @return Returns the selectionModel.
	 */
	public ListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * @param mode The mode to set.
	 */
	public void setMode(int mode) {
		int old = this.mode;
		this.mode = mode;
		firePropertyChange(selectionProperty, old, this.mode);
	}

	/**
	 * @return Returns the mode.
	 */
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * @param text
	 */
	public void setFilterText(String text) {
		this.filter.setFilterText(text);
	}
	
	/**
	 * @return Returns the filter.
	 */
	public TokenFilter getFilter() {
		return filter;
	}

	// ----------------------------------------------------------------------------
	// Property stuff
	// ----------------------------------------------------------------------------

	/**
	 * 
	 * Prädefiniertes {@link #selectionProperty Property}.
	 */
	private static final String selectionProperty = "".intern();
}
