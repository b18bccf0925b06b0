/*
 * Shows an HTML licence file in a scrolling pane with one button that closes the dialog. The file
 * lives in the data directory and its name comes from the settings. Both are read through the
 * service locator when the dialog is built.
 */
package de.gardarix.iconbook.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import de.gardarix.iconbook.DataDirectoryProvider;
import de.gardarix.iconbook.ServiceLocator;
import de.gardarix.iconbook.app.settings.IconBookSettings;

/**
 * Modal dialog that shows the licence terms file of the data folder.
 */
public class LicenseTermsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected HtmlPane pane;

	public LicenseTermsDialog(Window owner) {
		// Application modality blocks input to every other window of the application while the
		// dialog is open.
		super(owner, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pane = new HtmlPane();
		JScrollPane scroller = new JScrollPane(pane);
		scroller.setPreferredSize(new Dimension(600, 400));
		// The button text comes from the look-and-feel defaults, so it follows the current locale.
		JButton close = new JButton(UIManager.getString("OptionPane.okButtonText"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(close);
		getContentPane().add(scroller, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter closes the dialog.
		getRootPane().setDefaultButton(close);
		// The dialog is sized from the scroller's fixed preferred size of 600 by 400 before any
		// text is loaded.
		pack();
		loadTerms();
	}

	protected void loadTerms() {
		File folder = ServiceLocator.getService(DataDirectoryProvider.class).getDirectory();
		String name = ServiceLocator.getService(IconBookSettings.class).getValue(IconBookSettings.LICENSE_FILE_NAME);
		try {
			// Only a malformed URL is caught here. Its message is shown in place of the terms.
			new PageLoader(pane, new File(folder, name).toURI().toURL());
		} catch (MalformedURLException e) {
			pane.setText(e.getLocalizedMessage());
		}
	}
}
