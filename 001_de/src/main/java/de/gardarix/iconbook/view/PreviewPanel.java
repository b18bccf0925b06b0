package de.gardarix.iconbook.view;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Panel of icon previews; each preview is drawn with a padding around the icon
 * (see {@link SizedPreviewBinding}).
 */
public class PreviewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The default padding is 8 pixels each way. The getter returns this same instance.
	 */
	protected Dimension iconPadding = new Dimension(8, 8);
	/**
	 * This is declared after iconPadding, so the padding is already set when the binding gets this
	 * panel.
	 */
	protected final SizedPreviewBinding binding = new SizedPreviewBinding(this);

	public Dimension getIconPadding() {
		return iconPadding;
	}

	public SizedPreviewBinding getBinding() {
		return binding;
	}
}
