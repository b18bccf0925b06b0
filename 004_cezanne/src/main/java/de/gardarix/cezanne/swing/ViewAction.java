package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.ChooserView;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Switches a {@link ChooserView} to a view mode and sub mode.
 */
@CodeGroup("cezanne-core")
public class ViewAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	protected final ChooserView view;
	protected final int viewMode;
	protected final int subMode;

	public ViewAction(ChooserView view, int viewMode, int subMode) {
		this.view = view;
		this.viewMode = viewMode;
		this.subMode = subMode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.setViewMode(viewMode, subMode);
	}
}
