/*
 * Stand-in for com.sun.awt.AWTUtilities (removed from the JDK); it has only the members
 * the project calls, handed on to the java.awt.Window / GraphicsConfiguration API.
 */
package com.sun.awt;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

public final class AWTUtilities {

	private AWTUtilities() {
	}

	public static void setWindowOpaque(Window window, boolean isOpaque) {
		if (window == null) {
			throw new NullPointerException();
		}
		Color bg = window.getBackground();
		if (bg == null) {
			bg = new Color(0, 0, 0, 0);
		}
		window.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), isOpaque ? 255 : 0));
	}

	public static boolean isWindowOpaque(Window window) {
		if (window == null) {
			throw new NullPointerException();
		}
		return window.isOpaque();
	}

	public static boolean isTranslucencyCapable(GraphicsConfiguration gc) {
		if (gc == null) {
			throw new NullPointerException();
		}
		return gc.isTranslucencyCapable();
	}
}
