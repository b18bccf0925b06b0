/*
 * Restyles a JLabel whenever a watched property changes. An empty search text from textHolder
 * makes the label fully transparent. Otherwise the integer in countHolder selects tooltipStyle
 * when it is positive and tooltipAltStyle when it is zero or negative, applied through the
 * ActionRegistry singleton.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;

/**
 * Adjusts the foreground of the label: transparent while the search text
 * is empty, otherwise styled by whether the count is positive.
 */

class ForegroundUpdater extends NoOpPropertyChangeListener
{

	final ListPresentationModel textHolder;
	final JLabel label;
	final ValueModel countHolder;
	final FieldToolBar owner;
	
	ForegroundUpdater(FieldToolBar owner, ListPresentationModel textHolder, JLabel label, ValueModel countHolder)
	{
		this.owner = owner;
		this.textHolder = textHolder;
		this.label = label;
		this.countHolder = countHolder;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		final boolean trace = FieldToolBar.trace;
		String text = (String) textHolder.getSearchText().getValue();
		// The search text must be a non-null String; a null value throws a NullPointerException
		// here.
		if (text.length() == 0) {
			label.setForeground(new Color(0, 0, 0, 0));
			if (!trace) return;
		}

		ActionRegistry updater = ActionRegistry.getInstance();
		// countHolder must hold an Integer; null or another type throws.
		int count = ((Integer) countHolder.getValue()).intValue();
		if (count > 0) {
			updater.apply(label, Styles.tooltipStyle);			
			if (!trace) return;
		}
		updater.apply(label, Styles.tooltipAltStyle);
	}

}
