/*
 * Drives a progress bar from two value models: one listener copies the value, the other the
 * maximum, and both switch the bar to indeterminate mode on -1. The listeners are kept in fields
 * so refresh can remove the same instances it added.
 */
package de.gardarix.iconbook.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

class ProgressBarBinding implements BindingHandle {
	protected PropertyChangeListener valueListener;
	protected PropertyChangeListener maxListener;
	final JProgressBar progressBar;
	final ValueModel valueModel;
	final ValueModel maximumModel;
	final BindingManager2 registry;
	
	ProgressBarBinding(BindingManager2 registry, JProgressBar progressBar, ValueModel progressValueModel, ValueModel maximumValueModel) {
		this.registry = registry;
		this.progressBar = progressBar;
		this.valueModel = progressValueModel;
		this.maximumModel = maximumValueModel;
		this.valueListener = new ProgressValueListener(this); this.valueModel.addValueChangeListener(this.valueListener);
		this.maxListener = new ProgressMaximumListener(this); this.maximumModel.addValueChangeListener(this.maxListener);
	}
	
	@Override
	public void refresh() {
		this.valueModel.removeValueChangeListener(this.valueListener);
		this.maximumModel.removeValueChangeListener(this.maxListener);
	}
}
