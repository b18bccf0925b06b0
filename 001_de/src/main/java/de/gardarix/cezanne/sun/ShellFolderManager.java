package de.gardarix.cezanne.sun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Makes the shown file choosers read their directories again after the
 * shell folders changed; a {@link ShellFolderRefresher} runs the refresh
 * once on the event dispatch thread.
 */
public class ShellFolderManager {

	protected static boolean refreshScheduled;

	/**
	 * Synchronized on the ShellFolderManager class object.
	 */
	public static synchronized void setRefreshScheduled(boolean scheduled) {
		refreshScheduled = scheduled;
	}

	/**
	 * Rescans the current directory of every shown file chooser.
	 */
	public static void refresh() {
		// Window.getWindows also returns hidden windows; only the showing ones are rescanned.
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				rescan(window);
			}
		}
	}

	protected static void rescan(Container container) {
		for (Component c : container.getComponents()) {
			// Recursion stops at a chooser, so its own children are not searched.
			if (c instanceof JFileChooser) {
				((JFileChooser) c).rescanCurrentDirectory();
			} else if (c instanceof Container) {
				rescan((Container) c);
			}
		}
	}
}
