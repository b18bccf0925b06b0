/*
 * Applies opacity changes for the root-pane watcher it extends, asking the owning controller to
 * replace the window's surface for non-opaque requests. Work is done only when the requested
 * opacity differs from the current one or the surface was replaced. In that case it logs, sets the
 * JVM-level opacity and, for non-opaque windows, schedules a repaint.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.util.ComponentUtil;
import de.gardarix.cezanne.util.WindowRepainter;
import de.gardarix.cezanne.util.WindowRootPaneWatcher;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;

@CodeGroup("cezanne-win32")
public class Win32WindowVisibility extends WindowRootPaneWatcher {

	protected static final CezanneLogger logger;

	/**
	 * Controller given at construction; its replaceSurface is called on every non-opaque request.
	 */
	protected Win32WindowController owner;

	private static final String debugMessage;

	static {
		debugMessage = descramble("");
		logger = CezanneLogger.getLogger(Win32WindowVisibility.class);
	}

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
	 */
	private static String descramble (String pScrambled) {
		// Keys repeat every five characters by index modulo 5, so index 5 reuses the index-0 key
		// 61.
		char[] chars = pScrambled.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 6;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public Win32WindowVisibility (Win32WindowController pController) {
		this.owner = pController;
	}

	/*
	 * (non-Javadoc)
	 * @see de.gardarix.cezanne.util.WindowRootPaneWatcher#applyOpaque(java.awt.Window, boolean)
	 */
	@Override
	protected void applyOpaque(Window pWindow, boolean pOpaque) {
		CezanneJVMInternals jvm = CezanneJVMInternals.get();
		// For example, requesting non-opaque for a window that is already non-opaque leaves notify
		// false unless the surface gets replaced below.
		boolean notify = (jvm.isWindowOpaque(pWindow) != pOpaque);
		// Because of the short-circuit, replaceSurface runs only for non-opaque requests; it
		// returns false when the window has no peer.
		if (!pOpaque && owner.replaceSurface(pWindow)) {
			/*
			 * a replaced surface always needs the update
			 */
			notify = true;
		}
		if (!notify) {
			return;
		}
		logger.debug(this, debugMessage, pOpaque, //$NON-NLS-1$
		                ComponentUtil.describe((Object) pWindow));
		// The repaint is scheduled only after the opacity change and only for non-opaque windows.
		jvm.setWindowOpaque(pWindow, pOpaque);
		if (!pOpaque) {
			new WindowRepainter(pWindow).scheduleRepaint();
		}
	}

}
