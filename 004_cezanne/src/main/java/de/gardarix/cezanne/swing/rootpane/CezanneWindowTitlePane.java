/*
 * Builds a Swing component whose look comes from a delegate created by
 * CezanneWindowTitlePaneUI.createUI, and reports a UI class ID that decode computes once when the
 * class loads.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneWindowTitlePane extends JComponent {
	
	private static final long serialVersionUID = 1L;
	
	private static final String uiClassId = decode("");
	
	/**
	 * Constructor for the title pane.
	 */
	public CezanneWindowTitlePane() {
		super();
		// Installing the delegate here means getTitlePaneUI has one to return as soon as the
		// constructor finishes.
		updateUI();
	}
	
	/**
	 * @see javax.swing.JComponent#getUIClassID()
	 */
	@Override
	public String getUIClassID() {
		return uiClassId;
	}
	
	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() {
		setUI(CezanneWindowTitlePaneUI.createUI(this));
	}
	
	/**
	 * Return the title pane UI delegate.
	 * 
	 * @return The title pane UI delegate
	 */
	public CezanneWindowTitlePaneUI getTitlePaneUI() {
		// The cast holds only while the installed delegate is a CezanneWindowTitlePaneUI; setUI
		// with any other type makes this throw ClassCastException.
		return (CezanneWindowTitlePaneUI) ui;
	}
	
	/**
	 * Decode an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so index 7 takes the case-2 key, 39.
			switch (i % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
}
