/*
 * Mutable binding state holding one label text; LabelBinding creates it and fills it from the
 * rendered label.
 */
package de.gardarix.iconbook.view;

import unnamed.BindingState;

public class TextHolder implements BindingState {
	public String text;
	
	protected TextHolder() {
	}	
}
