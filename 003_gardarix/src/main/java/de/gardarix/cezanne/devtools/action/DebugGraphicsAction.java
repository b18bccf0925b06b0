/*
 * Toggles Swing debug-graphics flashing on the root panes of windows that CezanneUtil recognizes,
 * but only after AgentLoader reports an attached agent. When enabling, it saves the repaint
 * manager's double-buffering setting and turns buffering off. When disabling, it restores that
 * saved value, so `enabled` and `savedDoubleBuffering` must always change together. A timed
 * notification then reports the new state.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.devtools.AgentLoader;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DebugGraphics;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;

/**
 * Debugging action to toggle debug graphics flashing on and off.
 */
@CodeGroup("cezanne-devtools")
public class DebugGraphicsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	protected static final CezanneLogger LOG;
	
	/** true if debug graphics have been enabled */
	protected boolean enabled;
	/** the user's double buffering before toggling this feature on. */
	protected boolean savedDoubleBuffering;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// If attaching fails, only a warning is logged and the toggle state stays unchanged.
		if (!AgentLoader.ensureAttached()) {
			LOG.warn(this, texts[0]);
			return;
		}
		enabled = !enabled;
		
		RepaintManager repaintManager = RepaintManager.currentManager(null);
		if (enabled) {
			// DebugGraphics flashing is visible only when painting is not double buffered, so
			// buffering stays off while the feature is enabled.
			savedDoubleBuffering = repaintManager.isDoubleBufferingEnabled();
			repaintManager.setDoubleBufferingEnabled(false);
		} else {
			// This restores whatever was saved on the previous enable, not necessarily the current
			// setting.
			repaintManager.setDoubleBufferingEnabled(savedDoubleBuffering);
		}
		int graphicsOption = enabled ? DebugGraphics.FLASH_OPTION : DebugGraphics.NONE_OPTION;
		
		Window[] windows = Window.getWindows();
		
		for (int index = 0; index < windows.length; index++) {
			Window window = windows[index];
			// Windows failing either check keep their current debug options.
			if (CezanneUtil.isCezanneWindow(window) && window instanceof RootPaneContainer) {
				JRootPane rootpane = ((RootPaneContainer)window).getRootPane();
				rootpane.setDebugGraphicsOptions(graphicsOption);
				rootpane.repaint();
			}
		}
		
		// Each debug-painted operation flashes once.
		DebugGraphics.setFlashCount(1);
		
		showMessage(texts[1] + (enabled ? texts[2] : texts[3]) + "");
	}

	/**
	 * Message display method for debugging only.
	 * 
	 * @param text
	 *            the message text.
	 */
	protected void showMessage(String text) {
		Notifier.show(new FontTransform(null, text, 3000));
	}

	private static final String[] texts;

	// decodes the XOR-encoded message texts
	static {
		String[] decoded = new String[] { "", "", "", "" };
		for (int index = 0; index < decoded.length; index++) {
			char[] chars = decoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 85;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		// `texts` is assigned only after all four entries are processed, so `actionPerformed` can
		// index 0 to 3.
		texts = decoded;
		LOG = CezanneLogger.getLogger(de.gardarix.cezanne.devtools.action.DebugGraphicsAction.class);
	}
}
