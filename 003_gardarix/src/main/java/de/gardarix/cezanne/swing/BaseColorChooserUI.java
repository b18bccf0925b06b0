package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.plaf.basic.BasicColorChooserUI;

/**
 * Base of the color chooser UI of the look and feel: the chooser panels come from {@link #getChooserPanels()}, and
 * colors can be dragged and dropped through the default transfer handler.
 */
@CodeGroup("cezanne-core")
public class BaseColorChooserUI extends BasicColorChooserUI {

	/** Transfers the color of the chooser. */
	protected TransferHandler defaultTransferHandler = new TransferHandler("color");

	/**
	 * Delegates so subclasses only need to override getChooserPanels.
	 */
	@Override
	protected AbstractColorChooserPanel[] createDefaultChoosers() {
		return getChooserPanels();
	}

	/**
	 * @return The chooser panels to show; by default those of Swing.
	 */
	protected AbstractColorChooserPanel[] getChooserPanels() {
		// A fresh set of panels on each call.
		return ColorChooserComponentFactory.getDefaultChooserPanels();
	}

	/**
	 * @return A new panel for parts of the chooser.
	 */
	protected JComponent createPanel() {
		// A new panel on every call, never shared between parts.
		return new JPanel();
	}

}
