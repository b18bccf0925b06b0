package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Repaints a whole window later on the event thread, after its drawing surface changed.
 */
@CodeGroup("cezanne-util")
public class WindowRepainter implements Runnable {

	protected final Window window;

	public WindowRepainter(Window window) {
		this.window = window;
	}

	public void scheduleRepaint() {
		SwingUtilities.invokeLater(this);
	}

	@Override
	public void run() {
		if (window == null || !window.isDisplayable()) {
			return;
		}
		if (window instanceof RootPaneContainer) {
			JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
			if (rootPane != null) {
				rootPane.revalidate();
				rootPane.repaint();
			}
		}
		window.repaint();
	}

}
