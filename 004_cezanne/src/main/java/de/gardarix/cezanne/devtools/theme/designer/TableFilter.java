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
 * A table filter component that manages the text filter, tag filter and
 * column filter of a table row sorter.
 */
@CodeGroup("cezanne-devtools")
public class TableFilter implements PropertyChangeListener {
	
	/** The sorter which's filter is managed by this component */
	protected TableRowSorter<ThemeDesignerTableModel> sorter;
	
	/** The text which shall be filtered */
	protected ValueModel<String> filterText;
	
	/** The names of the tags which shall be filtered */
	protected ValueModel<Set<String>> tagNames;
	
	/** The value which the first column must match */
	protected ValueModel<Boolean> regexEnabled;
	
	public TableFilter(TableRowSorter<ThemeDesignerTableModel> sorter) {
		this.sorter = sorter;
		filterText = new ValueHolder<String>();
		filterText.addPropertyChangeListener(this);
		tagNames = new ValueHolder<Set<String>>(new HashSet<String>());
		tagNames.addPropertyChangeListener(this);
		regexEnabled = new ValueHolder<Boolean>();
		regexEnabled.addPropertyChangeListener(this);
	}
	
	public ValueModel<String> getFilterText() {
		return filterText;
	}
	
	public ValueModel<Set<String>> getTagNames() {
		return tagNames;
	}

	public ValueModel<Boolean> getRegexEnabled() {
		return regexEnabled;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		rebuildFilter();
	}
	
	protected void rebuildFilter() {
		List<RowFilter<ThemeDesignerTableModel, Integer>> filters = new ArrayList<RowFilter<ThemeDesignerTableModel,Integer>>();
		
		String textValue = filterText.getValue();
		if(textValue != null) {
			textValue = textValue.trim();
			if(!textValue.isEmpty()) {
				filters.add(new StringRowFilter(textValue, true, true, 1));
			}
		}

		Set<String> tags = tagNames.getValue();
		if(tags != null) {
			List<RowFilter<ThemeDesignerTableModel, Integer>> tagFilters = new ArrayList<RowFilter<ThemeDesignerTableModel,Integer>>();
			for(String tag : tags) {
				tagFilters.add(new StringRowFilter(tag, false, false, 2));
			}
			filters.add(RowFilter.orFilter(tagFilters));
		}
		
		Boolean regex = regexEnabled.getValue();
		if(regex != null) {
			filters.add(RowFilter.regexFilter(regex.toString(), 0));
		}
		
		RowFilter<ThemeDesignerTableModel, Integer> combined = RowFilter.andFilter(filters);
		
		sorter.setRowFilter(combined);
	}
	
}
