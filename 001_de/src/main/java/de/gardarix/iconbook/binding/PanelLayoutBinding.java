/*
 * Lays out a panel with FormLayout2 driven by a bean property: the property is bound into a fresh
 * ValueHolder2 that the layout reads, and two components are added with their constraints. Refresh
 * releases only that inner property binding and drops it; the components stay in the panel.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.FormLayout2;

import java.awt.Component;

import javax.swing.JComponent;

import unnamed.ValueHolder2;

class PanelLayoutBinding implements BindingHandle {
	protected BindingHandle binding;
	
	final Object bean;
	final String property;
	final JComponent panel;
	final Component leftComponent;
	final Object leftConstraint;
	final Component rightComponent;
	final Object rightConstraint;
	final BindingManager2 registry;
	
	PanelLayoutBinding(BindingManager2 registry, Object bean, String property, JComponent panel, Component leftComponent, Object leftConstraint, Component rightComponent, Object rightConstraint) {
		this.registry = registry;
		this.bean = bean;
		this.property = property;
		this.panel = panel;
		this.leftComponent = leftComponent;
		this.leftConstraint = leftConstraint;
		this.rightComponent = rightComponent;
		this.rightConstraint = rightConstraint;
		
		ValueHolder2 layoutModel = new ValueHolder2();
		// bindField registers the inner binding in the same manager, before this handle itself is
		// registered.
		this.binding = registry.bindField(bean, property, layoutModel, layoutKey);
		// The layout is set before adding, so the constraints go to this layout rather than to the
		// panel's former one.
		panel.setLayout(new FormLayout2(layoutModel));
		panel.add(leftComponent, leftConstraint);
		panel.add(rightComponent, rightConstraint);
	}
	
	@Override
	public void refresh() {
		this.binding.refresh();
		this.binding = null;
	}
	
	private static final String layoutKey;
	static {
		String str = ""; char[] buf = str.toCharArray();
		for(int i=0; i<buf.length; i++) {
			int j = -1;
			switch(i % 5) {
				case 0 : j = 0x5a; break;
				case 1 : j = 0x52; break;
				case 2 : j = 0x08; break;
				case 3 : j = 0x4d; break;
				case 4 : j = 0x6c; break;
			}
			buf[i] ^= j;
		}
		str = new String(buf).intern();
		layoutKey = str;
	}
}
