/*
 * A label that stores no enabled state of its own. It reports enabled only while the
 * InternalFrameHost given at construction is selected, and disabled when that host is null.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JLabel;

/**
 * A JLabel that is enabled while its host is selected. 
 */
@CodeGroup("cezanne-core")
public class EnablingLabel 
		extends JLabel {

	private static final long serialVersionUID = 1L;

	protected InternalFrameHost enabler;
	
	public EnablingLabel( InternalFrameHost _enabler) {
		super();
		enabler = _enabler;
	}
	
	@Override
	public boolean isEnabled() {
		if( enabler == null) {
			return false;
		} else {
			return enabler.isSelected();
		}
	}
}
