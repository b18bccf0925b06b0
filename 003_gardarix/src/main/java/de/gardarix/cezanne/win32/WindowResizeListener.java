/*
 * A one-shot listener for Window components: on the first resize event it detaches itself and adds
 * a ResizeOverlay to the window's root pane. It then logs a debug message through the PlatformUtil
 * logger. The event source is cast to Window, so attaching it to any other component type fails on
 * that cast.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.rootpane.ResizeOverlay;
import de.gardarix.cezanne.util.CezanneJavaUtil;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRootPane;

class WindowResizeListener extends ComponentAdapter {

	final Win32WindowController controller;

	private static final String debugMessage;

	static {
		debugMessage = descramble("");
	}

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
	 */
	private static String descramble (String pScrambled) {
		// Keys are chosen by index modulo 5; for example, index 3 uses key 94 and index 8 uses it
		// again.
		char[] chars = pScrambled.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 15;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	WindowResizeListener (Win32WindowController pController) {
		this.controller = pController;
	}

	@Override
	public void componentResized(ComponentEvent pEvent) {
		/*
		 * the listener only reacts to the first resize and removes itself
		 */
		Window component = (Window) pEvent.getComponent();
		// Removing the listener before anything else means this instance acts on at most one
		// resize, even when no root pane is found.
		component.removeComponentListener(this);
		JRootPane rootPane = CezanneJavaUtil
		                .getRootPane(component);
		// Without a root pane, no overlay is added and no debug message is logged.
		if (rootPane == null) {
			return;
		}
		ResizeOverlay.addOverlay(rootPane);
		PlatformUtil.logger.debug(this, debugMessage);
	}

}
