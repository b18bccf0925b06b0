package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

/**
 * TabContainerListener updates the tabbed pane UI when components that are not
 * UI resources are added to or removed from the tabbed pane.
 */
public class TabContainerListener implements ContainerListener {

	private CezanneTabbedPaneUI ui;
	
	/**
	 * Client property of the tabbed pane holding an Integer tab index.
	 */
	private static final String CLIENT_PROPERTY_KEY = decode("");

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a listener for the given UI.
	 */
	public TabContainerListener(CezanneTabbedPaneUI cezanneTabbedPaneUI) {
		ui = cezanneTabbedPaneUI;
	}

	/**
	 * Updates the UI when a component that is not a UI resource is added.
	 */
	@Override
	public void componentAdded(ContainerEvent e) {
		Component tab = e.getChild();
		
		if(!(tab instanceof UIResource)) {
			ui.insertHtmlView(((JTabbedPane) e.getContainer()).indexOfComponent(tab));
			ui.installMnemonics();
			ui.resetBaseline();
		}
	}

	/**
	 * Updates the UI when a component that is not a UI resource is removed,
	 * and clears the stored tab index.
	 */
	@Override
	public void componentRemoved(ContainerEvent e) {

		if (!(e.getChild() instanceof UIResource)) {
			
			JTabbedPane cont = (JTabbedPane) e.getContainer();
			Integer tabIndex = (Integer)cont.getClientProperty(CLIENT_PROPERTY_KEY);
			if (tabIndex != null) {
				ui.removeHtmlView(tabIndex);
				cont.putClientProperty(CLIENT_PROPERTY_KEY, null);
			}


			ui.installMnemonics();
			ui.resetBaseline();
			ui.refreshScroller();
		}
	}
}
