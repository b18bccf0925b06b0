/*
 * Holds one text value as a bindable model: setText stores the new text and fires a property
 * change carrying the old and new text through the binding model, and toString returns the text
 * itself, which can be null.
 */
package de.gardarix.iconbook.binding;

import de.gardarix.AbstractBindableModel;

public class BindableText extends AbstractBindableModel {
	
	private static final long serialVersionUID = 1L;

	protected String text;
		
	/**
	 * Property name carried by every change event of setText; the static block sets it by XOR-ing
	 * each character with a five-value repeating key, then interning it.
	 */
	private static final String propertyName;
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		String prevText = this.text;
		this.text = text;
		getBindingModel().firePropertyChange(propertyName, prevText, text);
	}
	
	@Override
	public String toString() {
		return getText();
	}

	static {
		String str = ""; char[] buf = str.toCharArray();
		for(int i=0; i<buf.length; i++) {
			int j = -1;
			switch(i % 5) {
				case 0 : j = 0x41; break;
				case 1 : j = 0x1e; break;
				case 2 : j = 0x17; break;
				case 3 : j = 0x14; break;
				case 4 : j = 0x35; break;
			}
			buf[i] ^= j;
		}
		str = new String(buf).intern();
		propertyName = str;
	}
}
