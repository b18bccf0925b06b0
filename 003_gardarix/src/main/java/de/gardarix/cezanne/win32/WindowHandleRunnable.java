/*
 * Defers the controller's processWindow call for a window handle fixed at construction, packaged
 * as a Runnable.
 */
package de.gardarix.cezanne.win32;

class WindowHandleRunnable implements Runnable {

	final long windowHandle;

	final Win32WindowController controller;

	WindowHandleRunnable (Win32WindowController pController,
	                final long pBufferedWindowHandle) {
		this.controller = pController;
		this.windowHandle = pBufferedWindowHandle;
	}

	@Override
	public void run() {
		controller.processWindow(windowHandle);
	}

}
