package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.ChooserView;
import de.gardarix.cezanne.jvm.FileChooserUI2;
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
	/** The chooser panel to switch when this action was made for a {@link FileChooserUI2}, else null. */
	protected final FileChooserUI2 panel;

	public ViewAction(ChooserView view, int viewMode, int subMode) {
		this.view = view;
		// Exactly one of view and panel is set, and actionPerformed chooses by whether view is
		// null.
		this.panel = null;
		this.viewMode = viewMode;
		this.subMode = subMode;
	}

	/** Switches a {@link FileChooserUI2} panel, whose {@code setSelectionRange} sets the view mode and sub mode. */
	public ViewAction(FileChooserUI2 panel, int viewMode, int subMode) {
		this.view = null;
		this.panel = panel;
		this.viewMode = viewMode;
		this.subMode = subMode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With view null, including a null passed to the first constructor, panel is used and must
		// not be null.
		if (view != null) {
			view.setViewMode(viewMode, subMode);
		} else {
			panel.setSelectionRange(viewMode, subMode);
		}
	}
}
