/*
 * Wraps a controller and one WindowData captured at construction, so the controller's
 * processWindowData call can be handed to anything accepting a Runnable.
 */
package de.gardarix.cezanne.win32;

class WindowDataRunnable implements Runnable {

	final Win32WindowController.WindowData windowData;

	final Win32WindowController controller;

	WindowDataRunnable (Win32WindowController pController,
	                final Win32WindowController.WindowData pWindowData) {
		this.controller = pController;
		this.windowData = pWindowData;
	}

	@Override
	public void run() {
		controller.processWindowData(windowData);
	}

}
