package de.gardarix;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListModel;

import com.jgoodies.binding.value.ValueHolder;

/**
 * The presentation model of a searchable, filtered list: the search text, the selection mode and
 * the state of the list, with the actions that clear or cancel the search.
 */
public class ListPresentationModel {

	protected final SelectionBindingModel source;

	protected final ValueHolder searchText = new ValueHolder(null, true);

	protected final ValueHolder hidden = new ValueHolder(Boolean.FALSE);

	protected final ValueHolder enabled = new ValueHolder(Boolean.FALSE);

	protected final ValueHolder running = new ValueHolder(Boolean.FALSE);

	protected final ValueHolder busy = new ValueHolder(Boolean.FALSE);

	protected final ValueHolder selectionMode;

	protected Action clearAction;

	protected Action cancelAction;

	public ListPresentationModel(SelectionBindingModel source) {
		this.source = source;
		this.selectionMode = new ValueHolder(Integer.valueOf(source.getMode()));
		searchText.addValueChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				String text = (String) evt.getNewValue();
				ListPresentationModel.this.source.setFilterText(text);
				enabled.setValue(Boolean.valueOf(text != null && text.length() > 0));
			}
		});
		selectionMode.addValueChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				ListPresentationModel.this.source.setMode(((Integer) evt.getNewValue()).intValue());
			}
		});
	}

	public SelectionBindingModel getSource() {
		return source;
	}

	public ListModel getListModel() {
		return source.getListModel();
	}

	public ValueHolder getSearchText() {
		return searchText;
	}

	public ValueHolder getHidden() {
		return hidden;
	}

	/** Whether there is a search text to clear. */
	public ValueHolder getEnabled() {
		return enabled;
	}

	public ValueHolder getRunning() {
		return running;
	}

	public ValueHolder getBusy() {
		return busy;
	}

	public ValueHolder getSelectionMode() {
		return selectionMode;
	}

	public Action getClearAction() {
		if (clearAction == null) {
			clearAction = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					searchText.setValue(null);
				}
			};
		}
		return clearAction;
	}

	public Action getCancelAction() {
		if (cancelAction == null) {
			cancelAction = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					searchText.setValue(null);
					hidden.setValue(Boolean.TRUE);
				}
			};
		}
		return cancelAction;
	}

	public void onInit() {
		hidden.setValue(Boolean.FALSE);
	}

	public void onLoad() {
		source.setFilterText((String) searchText.getValue());
	}
}
