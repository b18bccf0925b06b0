package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * Binds the models to ease connecting a {@link TableRowSorter} to other models which provide filter information.
 *
* Several uses can be defined for a model:
 * <ul>
* 	<li>{@link #getTextModel()}: a model that is used to control the current filter text (see {@link TokenRowFilter}).</li>
* 	<li>{@link #getValuesModel()}: a model that is used to control the values filter, e.g. as set from a list selection.
 * 		Each value that is present in this model will have a {@link TokenRowFilter} applied that makes sure 
 * 		the row values match this token. All these filters are combined with “or”.</li>
* 	<li>{@link #getRegexModel()}: a model that provides a regular expression component which further restricts which rows
* 		shall be shown.</li>
 * </ul>
 */
@CodeGroup ("cezanne-devtools")
public class TableFilterBinder implements PropertyChangeListener {
	protected TableRowSorter<FunctionTableModel> sorter;

	/** The model defining the text to filter the table by. */
	protected ValueModel<String> textModel;

	/** The model defining the (tokenized) values to filter the table by. */
	protected ValueModel<Set<String>> valuesModel;

	/** The regex model further refining on which items to match the filter. */
	protected ValueModel<Boolean> regexModel;

	/**
	 * Construct a new instance that provides bindings for a table row sorter.
	 * 
	 * @param sorter
	 *                  the table row sorter to apply the filter to. The filter will be set on this sorter, ignoring
	 *                  any currently set filter.
	 */
	public TableFilterBinder (final TableRowSorter<FunctionTableModel> sorter) {
		this.sorter = sorter;

		textModel = new ValueHolder<> ();
		textModel.addPropertyChangeListener (this);

		valuesModel = new ValueHolder<> (new HashSet<> ());
		valuesModel.addPropertyChangeListener (this);

		regexModel = new ValueHolder<>();
		regexModel.addPropertyChangeListener (this);
	}

	/**
	 * Return the model for the filter text field.
	 * <p>
* When the value of this model changes, the filter is applied again; see {@link #updateFilter()}.
	 * 
	 * @return the model for the filter text field.
	 */
	public ValueModel<String> getTextModel() {
		return textModel;
	}

	/**
	 * Return the model for the filtered value(s).
	 * <p>
* When the value of this model changes, the filter is applied again; see {@link #updateFilter()}.
	 * 
	 * @return the model for the filters.
	 */
	public ValueModel<Set<String>> getValuesModel() {
		return valuesModel;
	}

	/**
	 * Return the model for a further regular expression regarding which lines shall be shown.
	 * <p>
* When the value of this model is not {@code null}, it will apply a filter using this regular expression.
	 * This can further restrict the filter.
	 * 
	 * @return the model for filtering by regular expression.
	 */
	public ValueModel<Boolean> getRegexModel() {
		return regexModel;
	}

	@Override
	public void propertyChange (final PropertyChangeEvent pce) {
		updateFilter();
	}

	/**
	 * Update the current filter using the current values from the {@link #textModel}, the {@link #valuesModel}
	 * and the {@link #regexModel}.
	 */
	protected void updateFilter() {
		final List<RowFilter<FunctionTableModel, Integer>> filters = new ArrayList<> ();

		final String text = textModel.getValue();
		if (text != null) {
			final String filterText = text.trim();
			if (! filterText.isEmpty()) {
				filters.add (new TokenRowFilter (filterText, true, true, 1));
			}
		}

		final Set<String> values = valuesModel.getValue();
		if (values != null) {
			final List<RowFilter<FunctionTableModel, Integer>> valueFilters = new ArrayList<> ();

			for (final String value : values) {
				valueFilters.add (new TokenRowFilter (value, false, false, 2));
			}

			filters.add (RowFilter.orFilter (valueFilters));
		}

		final Boolean regex = regexModel.getValue();
		if (regex != null) {
			filters.add (RowFilter.regexFilter (regex.toString(), 0));
		}

		final RowFilter<FunctionTableModel, Integer> filter = RowFilter.<FunctionTableModel, Integer> andFilter (filters);
		sorter.setRowFilter (filter);
	}
}
