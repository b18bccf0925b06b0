package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The title label of an internal frame title pane; it is enabled while the frame is selected.
 */
@CodeGroup("cezanne-core")
public class TitleLabel extends EnablingLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * The host decides whether the label is enabled.
	 */
	public TitleLabel(InternalFrameHost host) {
		super(host);
	}
}
