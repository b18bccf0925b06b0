/*
 * Creates binding handles for layouts, list models, value models, bean properties, progress bars
 * and panels, and keeps each in one list so the scope can end them together. Each bind method
 * constructs a handle, whose constructor attaches its listeners or connector at once, and register
 * appends it and hands it back. When count is zero, refresh walks the list in registration order,
 * calls refresh on each handle, which detaches it, and then empties the list.
 */
package de.gardarix.iconbook.binding;

import com.jgoodies.binding.value.ValueModel;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.Registrable;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import unnamed.ValueHolder2;

public class BindingManager2 implements BindingScope {
	/**
	 * Handles in creation order; a PanelLayoutBinding adds its inner field binding here before the
	 * panel handle itself is appended.
	 */
	protected Collection<BindingHandle> bindings = new ArrayList<BindingHandle>();
	public static int count;
	
	protected BindingHandle register(BindingHandle handle) {
		this.bindings.add(handle);
		return handle;
	}
	
	@Override
	public void refresh() {
		// The count is read once before the loop, so a change made during the handles' refresh
		// calls does not alter this pass.
		int c = BindingManager2.count;
		for(BindingHandle handle : this.bindings) {
			handle.refresh();
			// a non-zero count stops after the first binding
			if (c != 0) {
				return;
			}
			if (c != 0) {
				break;
			}
		}
		// Clearing after the loop means each handle is refreshed once by this pass, and bind calls
		// made afterwards start a new list.
		this.bindings.clear();
	}
		
	public BindingHandle bindLayout(Registrable control, ValueHolder2 layoutModel, Component layoutComponent) {
		return register(new ComponentBinding(this, control, layoutModel, layoutComponent));
	}
	
	public BindingHandle bindListModel(ListModel listModel, ListDataListener listener) {
		return register(new ListBinding(this, listModel, listener));
	}
	
	public BindingHandle bindValueModel(ValueModel valueModel, PropertyChangeListener listener) {
		return register(new ValueBinding(this, valueModel, listener));
	}
	
	public BindingHandle bindField(Object emitter, String property, Object receiver, String receiverProperty) {
		// Same as bindFieldWithConverter with a null converter.
		return bindFieldWithConverter(emitter, property, receiver, receiverProperty, null);
	}
	
	public BindingHandle bindFieldWithConverter(Object emitter, String property, Object receiver, String receiverProperty, ValueConverter converter) {
		return register(new PropertyBinding(this, emitter, property, receiver, receiverProperty, converter)); 
	}
	
	public BindingHandle bindProgressBar(JProgressBar progressBar, ValueModel progressValueModel, ValueModel maximumValueModel) {
		return register(new ProgressBarBinding(this, progressBar, progressValueModel, maximumValueModel));
	}
	
	public BindingHandle bindPanel(JComponent panel, Object emitter, String property, Component leftComponent, Object leftConstraint, Component rightComponent, Object rightConstraint) {
		return register(new PanelLayoutBinding(this, emitter, property, panel, leftComponent, leftConstraint, rightComponent, rightConstraint));
	}
}
